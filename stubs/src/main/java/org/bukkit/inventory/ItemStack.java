// Stand-in for Paper's API: a number of items of one type.
package org.bukkit.inventory;

import org.bukkit.Material;

public record ItemStack(Material type, int amount) {
}
