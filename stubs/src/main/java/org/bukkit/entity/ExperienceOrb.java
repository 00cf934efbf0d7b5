// Stand-in for Paper's API: an experience orb lying in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public final class ExperienceOrb extends Entity {
    public ExperienceOrb(Location location) {
        super(UUID.randomUUID(), location);
    }
}
