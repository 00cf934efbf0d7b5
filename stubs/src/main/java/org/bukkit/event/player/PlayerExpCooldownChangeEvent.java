// Stand-in for Paper's API: a player's experience pickup cooldown is about to change.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public final class PlayerExpCooldownChangeEvent extends PlayerEvent {
    private int newCooldown;

    public PlayerExpCooldownChangeEvent(Player player, int newCooldown) {
        super(player);
        this.newCooldown = newCooldown;
    }

    public int getNewCooldown() {
        return newCooldown;
    }

    public void setNewCooldown(int newCooldown) {
        this.newCooldown = newCooldown;
    }
}
