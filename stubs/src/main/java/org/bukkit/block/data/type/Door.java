// Stand-in for Paper's API: the data of one half of a door, with the way it faces.
package org.bukkit.block.data.type;

import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;

public final class Door extends BlockData implements Bisected {
    private final BlockFace facing;
    private final Half half;

    public Door(BlockFace facing, Half half) {
        this.facing = facing;
        this.half = half;
    }

    public BlockFace getFacing() {
        return facing;
    }

    @Override
    public Half getHalf() {
        return half;
    }
}
