// Stand-in for Paper's API: the state of a block that holds items. getInventory is the block's own inventory;
// getSnapshotInventory is a copy taken with the state, which update writes back onto the block.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Container extends BlockState {
    private final Inventory inventory;
    private final Inventory snapshot;

    public Container(Block block, Inventory inventory) {
        super(block);
        this.inventory = inventory;
        this.snapshot = new Inventory(inventory.getType(), inventory.getSize());
        snapshot.setContents(inventory.getContents());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getSnapshotInventory() {
        return snapshot;
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        if (!super.update(force, applyPhysics)) {
            return false;
        }
        ((Container) getBlock().getState()).getInventory().setContents(snapshot.getContents());
        return true;
    }
}
