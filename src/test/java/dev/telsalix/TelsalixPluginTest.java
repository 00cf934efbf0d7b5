/*
 * Checks what survives a restart in the same folder. That covers the config the plugin writes,
 * including an old file brought up to date, and a player's vanish.
 */
package dev.telsalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class TelsalixPluginTest extends StandInServerTest {

    @Test
    void startWritesTheConfigAndMigratesAnOldOne() throws Exception {
        File config = new File(folder.toFile(), "Telsalix/config.yml");
        assertTrue(config.isFile());
        assertNull(server.getPluginManager().getPlugin("PlaceholderAPI"));
        // The server is stopped before the file is rewritten, so the next start reads the
        // old-style config.
        server.stop();

        Files.writeString(config.toPath(), """
                settings:
                  block-hunger-loss: false
                messages:
                  hidden-player-not-found: '&8[&6ChatManager&8] &7The player &c%player% &7cannot be found.'
                  vanish-enabled: '&aPoof'
                """);
        start();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(config);
        // This customised message is replaced by the current default, while the custom
        // vanish-enabled text is kept.
        assertEquals("&cNo player was found.", saved.getString("messages.hidden-player-not-found"));
        assertEquals("&aPoof", saved.getString("messages.vanish-enabled"));
        // Absent keys are filled in. The fallbacks passed here (false) and below (true) show that
        // the values were written to the file, not supplied by getBoolean.
        assertTrue(saved.getBoolean("settings.block-experience-attraction", false));
        assertTrue(saved.getBoolean("settings.block-advancement-progress", false));
        assertFalse(saved.getBoolean("settings.block-hunger-loss", true));
        assertEquals("&7Patrouling &f%player%&7.", saved.getString("messages.patroul-teleported"));
        assertTrue(saved.isSet("messages.patroul-no-targets"));
    }

    @Test
    void vanishIsKeptAcrossRestartAndRejoinWithoutConnectionLines() throws Exception {
        server.playerCommand(server.join("Admin", "*"), "vanish");
        server.stop();
        start();

        Player bob = server.join("Bob");
        Player admin = server.join("Admin", "*");
        assertFalse(bob.canSee(admin));
        server.quit(admin);
        admin = server.join("Admin", "*");
        assertFalse(bob.canSee(admin));
        // Bob joined first, so his own join line being his last shows that Admin's join, quit and
        // rejoin after the restart sent him no connection lines.
        assertEquals("Bob joined the game", last(bob));
    }
}
