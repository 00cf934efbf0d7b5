// Stand-in for Paper's API: the state of a barrel block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public final class Barrel extends Container {
    public Barrel(Block block, Inventory inventory) {
        super(block, inventory);
    }
}
