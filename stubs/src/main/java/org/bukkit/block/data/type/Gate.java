// Stand-in for Paper's API: the data of a fence gate, with the way it faces.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;

public final class Gate extends BlockData {
    private final BlockFace facing;

    public Gate(BlockFace facing) {
        this.facing = facing;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
