// Stand-in for EssentialsX: the plug-in named Essentials, with one user per player.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class Essentials implements Plugin {
    private final Map<UUID, User> users = new HashMap<>();

    @Override
    public String getName() {
        return "Essentials";
    }

    public User getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new User(player.getName()));
    }
}
