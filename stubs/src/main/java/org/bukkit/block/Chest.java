// Stand-in for Paper's API: the state of a chest block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public final class Chest extends Container {
    public Chest(Block block, Inventory inventory) {
        super(block, inventory);
    }
}
