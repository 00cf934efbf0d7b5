/*
 * Exposes vanish state to PlaceholderAPI under the "telsalix" prefix. onRequest lowercases the key
 * and answers from VanishManager or from the online player list. Only "is_vanished" depends on the
 * requesting player; the other keys give the same server-wide value to everyone. persist()
 * returning true keeps the expansion registered when PlaceholderAPI reloads.
 */
package dev.telsalix.placeholder;

import dev.telsalix.TelsalixPlugin;
import dev.telsalix.service.VanishManager;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TelsalixPlaceholderExpansion extends PlaceholderExpansion {
    private final TelsalixPlugin plugin;
    private final VanishManager vanishManager;

    public TelsalixPlaceholderExpansion(TelsalixPlugin plugin, VanishManager vanishManager) {
        this.plugin = plugin;
        this.vanishManager = vanishManager;
    }

    @Override
    @NotNull
    public String getIdentifier() {
        return "telsalix";
    }

    @Override
    @NotNull
    public String getAuthor() {
        return String.join(", ", this.plugin.getDescription().getAuthors());
    }

    @Override
    @NotNull
    public String getVersion() {
        return this.plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    @Nullable
    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Locale.ROOT keeps the match independent of the server locale, so "IS_VANISHED" resolves
        // the same as "is_vanished".
        String key = params.toLowerCase(Locale.ROOT);
        switch (key) {
            case "list_vanished":
                return vanishManager.listVanishedNames();
            case "list_visible":
                return visiblePlayerNames();
            case "online_vanished":
                return String.valueOf(vanishManager.getVanishedOnlineCount());
            case "online_visible":
                // Visible count is the online total minus the vanished online count; for example,
                // 10 online with 3 vanished gives "7".
                return String.valueOf(Bukkit.getOnlinePlayers().size() - vanishManager.getVanishedOnlineCount());
            case "is_vanished":
                return isVanished(player);
            default:
                // Returning null tells PlaceholderAPI the key is unknown to this expansion.
                return null;
        }
    }

    @NotNull
    private String visiblePlayerNames() {
        // Builds the visible names sorted case-insensitively and joined with ", "; for example,
        // Steve and alex give "alex, Steve", and no visible players gives an empty string.
        return Bukkit.getOnlinePlayers().stream()
                .filter(player -> !vanishManager.isVanished(player.getUniqueId()))
                .map(Player::getName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .reduce((left, right) -> left + ", " + right)
                .orElse("");
    }

    @NotNull
    private String isVanished(OfflinePlayer player) {
        // A request without a player, or without a UUID, reports "false" instead of querying
        // VanishManager.
        if (player == null || player.getUniqueId() == null) {
            return "false";
        }
        return String.valueOf(vanishManager.isVanished(player.getUniqueId()));
    }
}
