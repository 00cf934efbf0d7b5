// Stand-in for Paper's API: the state of a shulker box block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public final class ShulkerBox extends Container {
    public ShulkerBox(Block block, Inventory inventory) {
        super(block, inventory);
    }
}
