/*
 * Checks the plugin's hooks into PlaceholderAPI and Essentials. Before each test the server is
 * restarted with both of those plug-ins loaded and three players joined.
 */
package dev.telsalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.earth2me.essentials.Essentials;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class IntegrationsTest extends StandInServerTest {
    Player admin;
    Player bob;

    @BeforeEach
    void restartWithPlaceholderApiAndEssentials() throws Exception {
        // JUnit has already run the base class's startServer, which loads neither plug-in, so that
        // server is stopped before starting again.
        server.stop();
        start("PlaceholderAPI", "Essentials");
        admin = server.join("Admin", "*");
        bob = server.join("Bob");
        server.join("Carl");
    }

    @Test
    void placeholdersShowTheVanishedAndTheVisible() {
        server.playerCommand(admin, "vanish");
        PlaceholderAPIPlugin placeholders = (PlaceholderAPIPlugin) server.getPluginManager().getPlugin("PlaceholderAPI");
        String text = "%telsalix_list_vanished%|%telsalix_list_visible%|%telsalix_online_vanished%|%telsalix_online_visible%|%telsalix_is_vanished%|%telsalix_unknown%";
        // Admin alone is vanished, so the lists give Admin and Bob, Carl, and the counts give 1
        // and 2; an unknown parameter is left as written.
        assertEquals("Admin|Bob, Carl|1|2|true|%telsalix_unknown%", placeholders.setPlaceholders(admin, text));
        assertEquals("false", placeholders.setPlaceholders(bob, "%telsalix_is_vanished%"));
    }

    @Test
    void theAfkTaskKeepsOnlyTheVanishedActive() {
        server.playerCommand(admin, "vanish");
        Essentials essentials = (Essentials) server.getPluginManager().getPlugin("Essentials");
        essentials.getUser(admin).setAfk(true);
        essentials.getUser(bob).setAfk(true);
        server.tick(99);
        assertTrue(essentials.getUser(admin).isAfk());
        // Admin is still AFK after 99 ticks and is cleared on the 100th, while Bob, who is
        // visible, stays AFK.
        server.tick(1);
        assertFalse(essentials.getUser(admin).isAfk());
        assertTrue(essentials.getUser(bob).isAfk());
    }
}
