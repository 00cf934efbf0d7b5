// Stand-in for Paper's API: an entity that lives, such as a mob or a player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class LivingEntity extends Entity {
    public LivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
