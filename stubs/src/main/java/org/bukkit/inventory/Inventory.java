// Stand-in for Paper's API: a fixed number of item slots.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public final class Inventory {
    private final InventoryType type;
    private ItemStack[] contents;

    public Inventory(InventoryType type, int size) {
        this.type = type;
        this.contents = new ItemStack[size];
    }

    public int getSize() {
        return contents.length;
    }

    public InventoryType getType() {
        return type;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] items) {
        // Longer arrays are cut to size here; Paper throws for them.
        contents = Arrays.copyOf(items, contents.length);
    }
}
