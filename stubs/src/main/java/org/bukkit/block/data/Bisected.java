// Stand-in for Paper's API: a block made of a top and a bottom half.
package org.bukkit.block.data;

public interface Bisected {
    Half getHalf();

    enum Half {
        TOP, BOTTOM
    }
}
