/*
 * Keeps a rotation queue of player UUIDs so a requester can step through players one at a time.
 * The front of the list is the next candidate, and each examined online entry moves to the back.
 * nextTarget and jumpTo both drop entries whose player is no longer online.
 */
package dev.telsalix.service;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public final class PatroulService {
    private final List<UUID> playerOrder = new ArrayList<>();

    public void loadOnlinePlayers() {
        playerOrder.clear();
        for (Player player : Bukkit.getOnlinePlayers()) {
            addPlayer(player);
        }
    }

    public void addPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // The contains check keeps each UUID at most once in the queue.
        if (!playerOrder.contains(uuid)) {
            playerOrder.add(uuid);
        }
    }

    public void removePlayer(Player player) {
        playerOrder.remove(player.getUniqueId());
    }

    @Nullable
    public Player nextTarget(Player requester, VanishManager vanishManager) {
        if (playerOrder.isEmpty()) {
            return null;
        }

        // Bounding the loop by the starting size examines each entry at most once per call.
        // Offline UUIDs are removed and not re-added. For example, with [A,B,C], requester A and B
        // targetable, A moves to the back and is skipped, then B is returned and the queue becomes
        // [C,A,B].
        int attempts = playerOrder.size();
        for (int index = 0; index < attempts; index++) {
            UUID candidateId = playerOrder.remove(0);
            Player candidate = Bukkit.getPlayer(candidateId);
            if (candidate == null) {
                continue;
            }

            playerOrder.add(candidateId);
            if (candidate.equals(requester)) {
                continue;
            }
            // A candidate the requester may not target stays rotated to the back, and the search
            // moves on.
            if (vanishManager.canTargetVanished(requester, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    public Player jumpTo(Player target) {
        UUID targetId = target.getUniqueId();
        int targetIndex = playerOrder.indexOf(targetId);
        if (targetIndex == -1) {
            addPlayer(target);
            return target;
        }

        // Rotates the queue so the target ends up last, which makes the next nextTarget start just
        // after it. For example, [A,B,C,D] with target C at index 2 becomes [D,A,B,C]. A target
        // not in the queue is simply appended.
        for (int index = 0; index <= targetIndex; index++) {
            UUID candidateId = playerOrder.remove(0);
            Player candidate = Bukkit.getPlayer(candidateId);
            if (candidate != null) {
                playerOrder.add(candidateId);
            }
        }
        return target;
    }
}
