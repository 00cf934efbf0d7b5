// Stand-in for Paper's API: something in a world with a place and a velocity; it joins the world it is made in.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId;
    private Location location;
    private Vector velocity = new Vector();

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
        location.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        this.location = destination.clone();
        return true;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /**
     * This measures from each entity's location point on each axis, where Paper grows this
     * entity's bounding box by the given distances.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getEntities().stream()
                .filter(entity -> entity != this)
                .filter(entity -> Math.abs(entity.location.getX() - location.getX()) <= x
                        && Math.abs(entity.location.getY() - location.getY()) <= y
                        && Math.abs(entity.location.getZ() - location.getZ()) <= z)
                .toList();
    }
}
