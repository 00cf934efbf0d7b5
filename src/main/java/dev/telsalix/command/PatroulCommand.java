/*
 * Handles the patrol command, which teleports a player to another online player. With no argument
 * PatroulService picks the next target; with a name, that player is used. Either way, the sender
 * is vanished first if needed and is told whom they reached.
 */
package dev.telsalix.command;

import dev.telsalix.service.MessageService;
import dev.telsalix.service.PatroulService;
import dev.telsalix.service.VanishManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PatroulCommand implements CommandExecutor, TabCompleter {

    private final VanishManager vanishManager;
    private final MessageService messageService;
    private final PatroulService patroulService;

    public PatroulCommand(VanishManager vanishManager, MessageService messageService, PatroulService patroulService) {
        this.vanishManager = vanishManager;
        this.messageService = messageService;
        this.patroulService = patroulService;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        // Only a player can be teleported, so the console gets a refusal.
        if (!(sender instanceof Player player)) {
            messageService.send(sender, "no-console-target");
            return true;
        }

        Player target = args.length == 0
            ? patroulService.nextTarget(player, vanishManager)
            : Bukkit.getPlayerExact(args[0]);
        // A self-target, a missing player and a player the sender may not see all get the same
        // reply, so a hidden player looks offline. The reply key depends on whether the target was
        // picked automatically or named.
        if (target == null || target.equals(player) || !vanishManager.canTargetVanished(player, target)) {
            messageService.send(player, args.length == 0 ? "patroul-no-targets" : "player-not-found");
            return true;
        }

        // Only an explicitly named target is passed to patroulService.jumpTo; an automatic pick
        // already came from nextTarget.
        if (args.length > 0) {
            patroulService.jumpTo(target);
        }

        // Vanishing happens before the teleport, so the player arrives already hidden; a player
        // who is already vanished is left as is rather than toggled.
        if (!vanishManager.isVanished(player.getUniqueId())) {
            vanishManager.setVanished(player, true, VanishManager.CommandSource.player(player));
        }

        player.teleport(target.getLocation());
        messageService.send(player, "patroul-teleported", Map.of("player", target.getName()));
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                                @NotNull String alias, @NotNull String[] args) {
        if (args.length != 1) {
            return List.of();
        }

        String input = args[0].toLowerCase(Locale.ROOT);
        List<String> suggestions = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Suggestions skip the sender and any player canTargetVanished rejects, matching what
            // onCommand would accept. Names match by case-insensitive prefix.
            if (sender instanceof Player senderPlayer && senderPlayer.equals(player)) {
                continue;
            }

            if (!vanishManager.canTargetVanished(sender, player)) {
                continue;
            }

            if (player.getName().toLowerCase(Locale.ROOT).startsWith(input)) {
                suggestions.add(player.getName());
            }
        }

        return suggestions;
    }
}
