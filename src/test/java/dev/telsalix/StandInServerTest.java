/*
 * Gives every test a server in its own temporary folder, plus two helpers that read the last line
 * a player or the console received.
 */
package dev.telsalix;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Starts the stand-in Paper server on a fresh plugins folder and loads the plugin from its plugin.yml.
abstract class StandInServerTest {
    @TempDir
    Path folder;
    Server server;
    JavaPlugin plugin;

    @BeforeEach
    void startServer() throws Exception {
        start();
    }

    /**
     * Tests may stop the server and call this again on the same folder, so files the plugin wrote
     * survive the restart.
     */
    void start(String... standIns) throws Exception {
        server = new Server(folder.toFile());
        plugin = server.load(getClass().getClassLoader(), List.of(standIns));
    }

    static String last(Player player) {
        List<String> received = player.getReceived();
        return received.isEmpty() ? "" : received.get(received.size() - 1);
    }

    /**
     * Unlike last, an empty console history throws IndexOutOfBoundsException instead of giving an
     * empty string.
     */
    String lastOfConsole() {
        List<String> received = server.getConsoleSender().getReceived();
        return received.get(received.size() - 1);
    }
}
