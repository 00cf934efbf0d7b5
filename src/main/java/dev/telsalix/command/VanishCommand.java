/*
 * Handles the vanish command for the sender or for another player. With no argument it toggles the
 * sender. A first argument is looked up as an online player name, and only if no such player
 * exists is it read as a mode word applied to the sender. A second argument sets the mode for the
 * named player. Visibility and permission checks run before any state change.
 */
package dev.telsalix.command;

import dev.telsalix.service.MessageService;
import dev.telsalix.service.VanishManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VanishCommand implements CommandExecutor, TabCompleter {

    private final VanishManager vanishManager;
    private final MessageService messageService;

    public VanishCommand(VanishManager vanishManager, MessageService messageService) {
        this.vanishManager = vanishManager;
        this.messageService = messageService;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        if (args.length == 0) {
            if (!(sender instanceof Player player)) {
                messageService.send(sender, "no-console-target");
                return true;
            }

            vanishManager.toggle(player, VanishManager.CommandSource.player(player));
            return true;
        }

        // The player lookup comes before the mode check, so while an online player is named on,
        // off or toggle, that word targets the player rather than setting the sender's own mode.
        Player target = Bukkit.getPlayerExact(args[0]);
        // Computed before the null check. With a null target, equals returns false, so selfTarget
        // is false; it is only read once the target is known to exist.
        boolean selfTarget = sender instanceof Player player && player.equals(target);
        if (target == null) {
            if (sender instanceof Player senderPlayer) {
                String mode = args[0].toLowerCase(Locale.ROOT);
                if (isMode(mode)) {
                    boolean vanished = resolveMode(senderPlayer, mode);
                    vanishManager.setVanished(senderPlayer, vanished, VanishManager.CommandSource.player(senderPlayer));
                    return true;
                }
                messageService.send(sender, "player-not-found");
                return true;
            }
            messageService.send(sender, "player-not-found");
            return true;
        }
        // A target the sender may not see is reported exactly like a missing player, and this
        // check runs before the others-permission check, so the permission reply cannot reveal
        // them.
        if (!vanishManager.canTargetVanished(sender, target)) {
            messageService.send(sender, "player-not-found");
            return true;
        }
        // Acting on oneself by name needs no extra permission; any other target needs
        // telsalix.command.others.
        if (!selfTarget && !sender.hasPermission("telsalix.command.others")) {
            messageService.send(sender, "no-permission-others");
            return true;
        }

        boolean newState;
        if (args.length >= 2) {
            // resolveMode treats any unknown second word like toggle, so a name followed by a word
            // such as xyz flips that player's current state.
            newState = resolveMode(target, args[1].toLowerCase(Locale.ROOT));
        } else {
            newState = !vanishManager.isVanished(target.getUniqueId());
        }

        // Console senders are recorded as a console source, and players as themselves.
        vanishManager.setVanished(target, newState,
            sender instanceof Player actor
                ? VanishManager.CommandSource.player(actor)
                : VanishManager.CommandSource.console());
        return true;
    }

    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                                @NotNull String alias, @NotNull String[] args) {
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (!vanishManager.canTargetVanished(sender, player)) {
                    continue;
                }

                if (player.getName().toLowerCase(Locale.ROOT).startsWith(args[0].toLowerCase(Locale.ROOT))) {
                    suggestions.add(player.getName());
                }
            }

            // Mode words are offered only to players, since onCommand applies them to the sender
            // and rejects a console.
            if (sender instanceof Player && "toggle".startsWith(args[0].toLowerCase(Locale.ROOT))) {
                suggestions.add("toggle");
            }
            if (sender instanceof Player && "on".startsWith(args[0].toLowerCase(Locale.ROOT))) {
                suggestions.add("on");
            }
            if (sender instanceof Player && "off".startsWith(args[0].toLowerCase(Locale.ROOT))) {
                suggestions.add("off");
            }

            return suggestions;
        }

        if (args.length == 2) {
            return List.of("on", "off", "toggle").stream()
                .filter(option -> option.startsWith(args[1].toLowerCase(Locale.ROOT)))
                .toList();
        }

        return List.of();
    }

    private boolean isMode(String input) {
        return input.equals("on") || input.equals("off") || input.equals("toggle");
    }

    /**
     * Maps on to true and off to false. Toggle and any other word give the inverse of the target's
     * current state; for example, a vanished target with toggle gives false.
     */
    private boolean resolveMode(Player target, String mode) {
        return switch (mode) {
            case "on" -> true;
            case "off" -> false;
            case "toggle" -> !vanishManager.isVanished(target.getUniqueId());
            default -> !vanishManager.isVanished(target.getUniqueId());
        };
    }
}
