// Stand-in for Paper's API: named groups of materials.
package org.bukkit;

import java.util.Set;

public final class Tag {
    /**
     * This tag holds only the oak door, while Paper's door tag lists every kind of door.
     */
    public static final Tag DOORS = new Tag(Material.OAK_DOOR);
    public static final Tag FENCE_GATES = new Tag(Material.OAK_FENCE_GATE);

    private final Set<Material> values;

    private Tag(Material... values) {
        this.values = Set.of(values);
    }

    public boolean isTagged(Material material) {
        return values.contains(material);
    }
}
