// Stand-in for Paper's API: a player is about to pick up an experience orb.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerPickupExperienceEvent extends PlayerEvent implements Cancellable {
    public PlayerPickupExperienceEvent(Player player) {
        super(player);
    }
}
