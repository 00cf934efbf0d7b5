// Stand-in for Paper's API: the server console, which holds every permission and prints what it receives.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public final class ConsoleCommandSender implements CommandSender {
    private final List<String> received = new ArrayList<>();

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public void sendMessage(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        received.add(text);
        System.out.println(getName() + ": " + text);
    }

    /**
     * Paper's console sender has no such method; this stub returns each received message as plain
     * text.
     */
    public List<String> getReceived() {
        return received;
    }
}
