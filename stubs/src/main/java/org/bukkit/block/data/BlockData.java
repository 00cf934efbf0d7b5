// Stand-in for Paper's API: the data of a block; doors and gates carry more.
package org.bukkit.block.data;

public class BlockData {
}
