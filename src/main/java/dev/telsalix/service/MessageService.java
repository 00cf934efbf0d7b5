/*
 * Turns the config's messages into chat components. Each message is read from messages.<key>, its
 * %name% placeholders are filled in and its & colour codes applied. send puts the configured prefix
 * in front; the raw forms carry none, so they can pass for the server's own lines.
 */
package dev.telsalix.service;

import dev.telsalix.TelsalixPlugin;

import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;

public final class MessageService {
    private final TelsalixPlugin plugin;

    public MessageService(TelsalixPlugin plugin) {
        this.plugin = plugin;
    }

    public Component rawMessage(String key) {
        return rawMessage(key, Map.of());
    }

    public Component rawMessage(String key, Map<String, String> placeholders) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text(key, placeholders));
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        sender.sendMessage(LegacyComponentSerializer.legacyAmpersand()
                .deserialize(text("prefix", Map.of()) + text(key, placeholders)));
    }

    // A message missing from the file comes from the bundled config.yml.
    private String text(String key, Map<String, String> placeholders) {
        String text = Objects.requireNonNullElse(plugin.getConfig().getString("messages." + key), "");
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace("%" + placeholder.getKey() + "%", placeholder.getValue());
        }
        return text;
    }
}
