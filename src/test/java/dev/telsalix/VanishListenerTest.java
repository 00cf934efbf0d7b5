/*
 * Fires game events straight through the plugin manager at a vanished Admin. Bob, who has no
 * permissions, and Carl, who holds telsalix.see, look on. Each check reads which events come back
 * cancelled and what changed in the world. Helpers place blocks at height 64 and right-click them
 * with the main hand.
 */
package dev.telsalix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.player.PlayerAdvancementCriterionGrantEvent;
import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Container;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Gate;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExhaustionEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VanishListenerTest extends StandInServerTest {
    Player admin;
    Player bob;
    Player carl;

    @BeforeEach
    void vanishAdmin() {
        admin = server.join("Admin", "*");
        bob = server.join("Bob");
        carl = server.join("Carl", "telsalix.see");
        server.playerCommand(admin, "vanish");
    }

    /**
     * callEvent hands back the event after the listeners ran, so callers can read isCancelled from
     * it.
     */
    private PlayerInteractEvent rightClick(Block block) {
        return server.getPluginManager().callEvent(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND));
    }

    private Block place(int x, int z, Material type) {
        Block block = server.getWorld().getBlockAt(x, 64, z);
        block.setType(type);
        return block;
    }

    @Test
    void pickupsProgressAndHungerAreBlocked() {
        var events = server.getPluginManager();
        assertTrue(events.callEvent(new EntityPickupItemEvent(admin)).isCancelled());
        assertFalse(events.callEvent(new EntityPickupItemEvent(bob)).isCancelled());
        assertTrue(events.callEvent(new PlayerPickupExperienceEvent(admin)).isCancelled());
        assertTrue(events.callEvent(new PlayerAdvancementCriterionGrantEvent(admin)).isCancelled());
        assertTrue(events.callEvent(new EntityExhaustionEvent(admin)).isCancelled());
        admin.setFoodLevel(10);
        // From food level 10, a drop to 9 is cancelled but a rise to 11 is let through, so only
        // hunger loss is blocked.
        assertTrue(events.callEvent(new FoodLevelChangeEvent(admin, 9)).isCancelled());
        assertFalse(events.callEvent(new FoodLevelChangeEvent(admin, 11)).isCancelled());
        // A cooldown of 5 set on the vanished Admin reads back as 32767.
        admin.setExpCooldown(5);
        assertEquals(32767, admin.getExpCooldown());

        assertFalse(events.callEvent(new PlayerDropItemEvent(admin)).isCancelled());
        // The setting is changed on the live config without a reload and applies to the very next
        // drop, so it is read per event; left unset, drops pass.
        plugin.getConfig().set("settings.block-item-drop", true);
        assertTrue(events.callEvent(new PlayerDropItemEvent(admin)).isCancelled());
    }

    @Test
    void orbsStopUnlessAVisiblePlayerIsNearer() {
        // Both orbs move 0.1 along x. nearBob sits one block from the visible Bob and keeps its
        // speed (squared length 0.01), while the lone orb, nine blocks from Bob, is stopped after
        // one tick.
        bob.teleport(new Location(server.getWorld(), 6.5, 64, 0.5));
        ExperienceOrb lone = new ExperienceOrb(new Location(server.getWorld(), -2.5, 64, 0.5));
        ExperienceOrb nearBob = new ExperienceOrb(new Location(server.getWorld(), 5.5, 64, 0.5));
        lone.setVelocity(new Vector(0.1, 0, 0));
        nearBob.setVelocity(new Vector(0.1, 0, 0));
        server.tick(1);
        assertEquals(0, lone.getVelocity().lengthSquared());
        assertEquals(0.01, nearBob.getVelocity().lengthSquared(), 1e-9);
    }

    @Test
    void mobsAndDamageLeaveTheVanishedAlone() {
        LivingEntity zombie = new LivingEntity(UUID.randomUUID(), admin.getLocation());
        var events = server.getPluginManager();
        // Targeting Admin is cancelled and the target cleared. Damage is cancelled whether Admin
        // is hit or hits, but a zombie may still hurt Bob.
        EntityTargetLivingEntityEvent target = events.callEvent(new EntityTargetLivingEntityEvent(zombie, admin));
        assertTrue(target.isCancelled());
        assertNull(target.getTarget());
        assertTrue(events.callEvent(new EntityDamageByEntityEvent(zombie, admin)).isCancelled());
        assertTrue(events.callEvent(new EntityDamageByEntityEvent(admin, bob)).isCancelled());
        assertFalse(events.callEvent(new EntityDamageByEntityEvent(zombie, bob)).isCancelled());
    }

    @Test
    void containersOpenAsCopiesWrittenBackOnClose() {
        for (Material type : List.of(Material.CHEST, Material.BARREL, Material.SHULKER_BOX)) {
            Block block = place(5, 5, type);
            Inventory own = ((Container) block.getState()).getInventory();
            own.setContents(new ItemStack[] {new ItemStack(Material.STONE, 3)});

            // The click is cancelled and Admin is shown a separate inventory holding the same
            // items, not the container's own.
            assertTrue(rightClick(block).isCancelled());
            Inventory copy = admin.getOpenInventory().getTopInventory();
            assertNotSame(own, copy);
            assertEquals(new ItemStack(Material.STONE, 3), copy.getContents()[0]);
            copy.setContents(new ItemStack[] {null, new ItemStack(Material.STONE, 1)});
            // Closing writes the copy back in full: slot 1 gains the stone, and slot 0, emptied in
            // the copy, is emptied in the block too.
            admin.closeInventory();
            assertEquals(new ItemStack(Material.STONE, 1), ((Container) block.getState()).getInventory().getContents()[1]);
            assertNull(own.getContents()[0]);
        }
    }

    @Test
    void doorsAndGatesArePassedAndOtherBlocksDenied() {
        place(10, 10, Material.OAK_DOOR).setBlockData(new Door(BlockFace.NORTH, Bisected.Half.BOTTOM));
        Block top = server.getWorld().getBlockAt(10, 65, 10);
        top.setType(Material.OAK_DOOR);
        top.setBlockData(new Door(BlockFace.NORTH, Bisected.Half.TOP));
        // The door covers z 10 to 11 and Admin stands south of it at 11.5. Clicking its top half
        // moves him to 9.35, 0.65 past the north edge, with x unchanged.
        admin.teleport(new Location(server.getWorld(), 10.5, 64, 11.5));
        assertTrue(rightClick(top).isCancelled());
        assertEquals(9.35, admin.getLocation().getZ(), 1e-9);
        assertEquals(10.5, admin.getLocation().getX(), 1e-9);

        place(20, 10, Material.OAK_FENCE_GATE).setBlockData(new Gate(BlockFace.EAST));
        // The east-facing gate, covering x 20 to 21, likewise sends Admin from 21.5 to 19.35, 0.65
        // past its west edge.
        admin.teleport(new Location(server.getWorld(), 21.5, 64, 10.5));
        assertTrue(rightClick(server.getWorld().getBlockAt(20, 64, 10)).isCancelled());
        assertEquals(19.35, admin.getLocation().getX(), 1e-9);

        Location before = admin.getLocation();
        // Any other block is simply denied, and Admin does not move.
        assertTrue(rightClick(place(30, 10, Material.STONE)).isCancelled());
        assertEquals(0, before.distanceSquared(admin.getLocation()));
    }

    @Test
    void rightClickingAPlayerRunsTheInspectCommand() {
        assertTrue(server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(admin, bob, EquipmentSlot.HAND)).isCancelled());
        // No inv command is registered here, so the unknown-command reply shows the click was
        // turned into inv Bob run as Admin.
        assertEquals("Unknown command: inv Bob", last(admin));
    }

    @Test
    void chatAndServerListHideTheVanished() {
        server.chat(admin, "hello");
        // Carl, who may see the vanished, gets Admin's chat line; Bob does not.
        assertEquals("<Admin> hello", last(carl));
        assertFalse(bob.getReceived().contains("<Admin> hello"));

        PaperServerListPingEvent ping = server.ping();
        // Three players are online, but both the count and the sample leave out Admin.
        assertEquals(2, ping.getNumPlayers());
        assertEquals(List.of(bob.getUniqueId(), carl.getUniqueId()), ping.getPlayerSample().stream().map(profile -> profile.getId()).toList());
    }

    @Test
    void protectedCommandsAndCompletionsHideTheVanished() {
        server.playerCommand(bob, "msg Admin hi");
        // Bob's message to the vanished Admin is answered as if Admin were offline, with the
        // configured text and no prefix.
        assertEquals("No player was found.", last(bob));
        server.playerCommand(carl, "msg Admin hi");
        // Carl and the console get past the plugin to the server, which has no msg or tp command.
        assertEquals("Unknown command: msg Admin hi", last(carl));
        server.consoleCommand("tp Admin");
        assertEquals("Unknown command: tp Admin", lastOfConsole());

        assertEquals(List.of("Bob", "Carl"), server.tabComplete(bob, "/msg "));
        assertEquals(List.of("Admin", "Bob", "Carl"), server.tabComplete(carl, "/msg "));
    }

    @Test
    void remindersReachTheVanishedAndRespawnVanishesAgain() {
        server.tick(39);
        assertFalse(last(admin).startsWith("[action bar]"));
        server.tick(1);
        // The action bar reminder first arrives on the 40th tick, and only for the vanished Admin.
        assertEquals("[action bar] You are vanished", last(admin));
        assertFalse(last(bob).startsWith("[action bar]"));

        bob.showPlayer(plugin, admin);
        // The respawn does not hide Admin at once; he is hidden again one tick later.
        server.getPluginManager().callEvent(new PlayerRespawnEvent(admin));
        assertTrue(bob.canSee(admin));
        server.tick(1);
        assertFalse(bob.canSee(admin));
    }
}
