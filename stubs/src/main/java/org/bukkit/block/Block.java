// Stand-in for Paper's API: one block of a world; a chest, barrel or shulker box keeps its own inventory.
package org.bukkit.block;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;

public final class Block {
    private static final Set<Material> CONTAINERS = Set.of(Material.CHEST, Material.BARREL, Material.SHULKER_BOX);

    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    private BlockData blockData = new BlockData();
    private Inventory inventory;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        this.blockData = new BlockData();
        this.inventory = CONTAINERS.contains(type) ? new Inventory(InventoryType.valueOf(type.name()), 27) : null;
    }

    public BlockData getBlockData() {
        return blockData;
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData;
    }

    public BlockState getState() {
        return switch (type) {
            case CHEST -> new Chest(this, inventory);
            case BARREL -> new Barrel(this, inventory);
            case SHULKER_BOX -> new ShulkerBox(this, inventory);
            default -> new BlockState(this);
        };
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /**
     * Passable here just means not solid, so a door or gate never counts; Paper checks the
     * collision shape, so an open door or gate is passable there.
     */
    public boolean isPassable() {
        return !type.isSolid();
    }
}
