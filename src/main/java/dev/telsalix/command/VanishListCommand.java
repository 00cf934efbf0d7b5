/*
 * Handles the vanish list command: it tells the sender how many online players are vanished and
 * who they are, or that nobody is.
 */
package dev.telsalix.command;

import dev.telsalix.service.MessageService;
import dev.telsalix.service.VanishManager;

import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.NotNull;

/**
 * Both services come in through the constructor and are never replaced, so the command keeps no
 * state of its own between calls.
 */
public final class VanishListCommand implements CommandExecutor {

    private final VanishManager vanishManager;
    private final MessageService messageService;

    public VanishListCommand(VanishManager vanishManager, MessageService messageService) {
        this.vanishManager = vanishManager;
        this.messageService = messageService;
    }

    /**
     * Nothing is read from args or label, so extra words after the command change nothing.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
                             @NotNull String[] args) {
        int count = vanishManager.getVanishedOnlineCount();
        // With nobody vanished it sends vanish-list-empty instead, so vanish-list is never filled
        // in with a count of 0.
        if (count == 0) {
            messageService.send(sender, "vanish-list-empty");
            return true;
        }

        // Fills %count% and %players%; with Alex and Bea vanished, the tests read back Vanished
        // (2): Alex, Bea.
        messageService.send(sender, "vanish-list",
            Map.of("count", String.valueOf(count), "players", vanishManager.listVanishedNames()));
        // Both branches return true, so Bukkit never falls back to printing the command's usage.
        return true;
    }
}
