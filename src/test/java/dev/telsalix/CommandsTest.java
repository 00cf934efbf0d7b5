/*
 * Drives the vanish, vlist and patroul commands through the test server. Players join with chosen
 * permissions, and commands run as a player or as the console. Each check reads either the last
 * line a recipient got or the state of a player. The base class starts a fresh server before every
 * test, so no vanish carries over between tests.
 */
package dev.telsalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class CommandsTest extends StandInServerTest {

    @Test
    void vanishHidesFromThoseWithoutSeeUntilRevealed() {
        Player admin = server.join("Admin", "telsalix.command.vanish", "telsalix.see");
        Player bob = server.join("Bob");
        Player carl = server.join("Carl", "telsalix.see");

        // Without arguments the command toggles the sender. Bob, who lacks telsalix.see, loses
        // both sight and the tab-list entry, while Carl keeps both.
        server.playerCommand(admin, "vanish");
        assertEquals("[Telsalix] You are now vanished.", last(admin));
        assertFalse(bob.canSee(admin));
        assertFalse(bob.isListed(admin));
        assertTrue(carl.canSee(admin));
        assertTrue(carl.isListed(admin));
        // Bob is shown a leave line for Admin, but Carl's last line is still his own join, so only
        // players who lose sight get it.
        assertEquals("Admin left the game", last(bob));
        assertEquals("Carl joined the game", last(carl));
        assertTrue(admin.isFlying() && !admin.getCanPickupItems() && admin.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertTrue(admin.hasMetadata("vanished") && admin.getScoreboardTags().contains("telsalix:vanished"));

        // on while already vanished leaves Admin vanished instead of toggling.
        server.playerCommand(admin, "vanish on");
        assertFalse(bob.canSee(admin));
        server.playerCommand(admin, "vanish off");
        assertEquals("[Telsalix] You are now visible.", last(admin));
        assertTrue(bob.canSee(admin));
        assertTrue(bob.isListed(admin));
        assertEquals("Admin joined the game", last(bob));
        assertFalse(admin.isFlying() || !admin.getCanPickupItems() || admin.hasPotionEffect(PotionEffectType.INVISIBILITY));
        assertFalse(admin.hasMetadata("vanished") || admin.getScoreboardTags().contains("telsalix:vanished"));
    }

    @Test
    void vanishOnAnotherPlayerNeedsOthersAndSight() {
        Player mod = server.join("Mod", "telsalix.command.vanish");
        Player admin = server.join("Admin", "*");
        Player bob = server.join("Bob");

        // Mod holds only telsalix.command.vanish, which is not enough to name another player.
        server.playerCommand(mod, "vanish Bob");
        assertEquals("[Telsalix] You may not change the vanish of other players.", last(mod));
        server.playerCommand(admin, "vanish Bob on");
        assertEquals("[Telsalix] Bob is now vanished.", last(admin));
        assertTrue(bob.getReceived().contains("[Telsalix] You are now vanished."));
        // Once Bob is vanished, Mod, who lacks telsalix.see, is told Bob is not online, as if he
        // had left.
        server.playerCommand(mod, "vanish Bob");
        assertEquals("[Telsalix] That player is not online.", last(mod));

        server.consoleCommand("vanish");
        assertEquals("[Telsalix] The console must name a player.", lastOfConsole());
        // From the console a named player is toggled, so Bob becomes visible again.
        server.consoleCommand("vanish Bob");
        assertTrue(mod.canSee(bob));
    }

    @Test
    void vanishListCountsTheVanished() {
        server.consoleCommand("vlist");
        assertEquals("[Telsalix] Nobody is vanished.", lastOfConsole());
        server.join("Bea");
        server.join("Alex");
        server.join("Carl");
        server.consoleCommand("vanish Bea on");
        server.consoleCommand("vanish Alex on");
        server.consoleCommand("vlist");
        // Bea joined before Alex, yet the list reads Alex, Bea, so names are not in join order;
        // Carl, still visible, is neither counted nor listed.
        assertEquals("[Telsalix] Vanished (2): Alex, Bea", lastOfConsole());
    }

    @Test
    void patroulGoesThroughTheOtherPlayersInTurn() {
        Player admin = server.join("Admin", "*");
        server.playerCommand(admin, "patroul");
        assertEquals("[Telsalix] There are no players to patroul right now.", last(admin));
        Player bob = server.join("Bob");
        // Bob is moved away so that a distance of 0 afterwards proves Admin was teleported to him.
        bob.teleport(new Location(server.getWorld(), 100, 64, 0));
        server.join("Carl");

        server.playerCommand(admin, "patroul");
        assertEquals("[Telsalix] Patrouling Bob.", last(admin));
        assertEquals(0, admin.getLocation().distanceSquared(bob.getLocation()));
        assertFalse(bob.canSee(admin));
        server.playerCommand(admin, "patroul");
        assertEquals("[Telsalix] Patrouling Carl.", last(admin));
        server.playerCommand(admin, "patroul");
        // After Carl the turn wraps back to Bob, and naming Carl jumps straight to him.
        assertEquals("[Telsalix] Patrouling Bob.", last(admin));
        server.playerCommand(admin, "patroul Carl");
        assertEquals("[Telsalix] Patrouling Carl.", last(admin));
    }
}
