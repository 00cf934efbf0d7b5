// Stand-in for Paper's API: the kind of an inventory.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, BARREL, SHULKER_BOX
}
