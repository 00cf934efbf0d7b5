// Stand-in for Paper's API: a player is about to be granted an advancement criterion.
package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

public final class PlayerAdvancementCriterionGrantEvent extends PlayerEvent implements Cancellable {
    public PlayerAdvancementCriterionGrantEvent(Player player) {
        super(player);
    }
}
