// Stand-in for Paper's API: the few block and item types a stand-in world needs.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), CHEST(true), BARREL(true), SHULKER_BOX(true), OAK_DOOR(true), OAK_FENCE_GATE(true);

    private final boolean solid;

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
