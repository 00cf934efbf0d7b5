/*
 * Applies a player's vanish state to Paper server events by asking VanishManager whether the
 * player involved is vanished and whether the matching option is enabled, then cancelling,
 * clearing or rewriting the event. Join and quit also register and unregister the player with
 * PatroulService and may replace the broadcast messages. Right-clicks by a vanished player try, in
 * order, a silent container view, a teleport through a door or fence gate, and a general block-use
 * denial. Commands and tab completions are filtered so that senders who may not target a vanished
 * player do not see or reach that player by exact name.
 */
package dev.telsalix.listener;

import com.destroystokyo.paper.event.player.PlayerAdvancementCriterionGrantEvent;
import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import com.destroystokyo.paper.event.server.PaperServerListPingEvent;

import dev.telsalix.TelsalixPlugin;
import dev.telsalix.service.PatroulService;
import dev.telsalix.service.SilentContainerService;
import dev.telsalix.service.VanishManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.audience.Audience;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Tag;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Door;
import org.bukkit.block.data.type.Gate;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExhaustionEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerExpCooldownChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.util.Vector;

public final class VanishListener implements Listener {
    private final TelsalixPlugin plugin;
    private final VanishManager vanishManager;
    private final PatroulService patroulService;
    /**
     * Built here rather than passed in, so the one instance that opens views in onInteract is the
     * same one that receives the closes in onInventoryClose.
     */
    private final SilentContainerService silentContainerService;

    public VanishListener(TelsalixPlugin plugin, VanishManager vanishManager, PatroulService patroulService) {
        this.plugin = plugin;
        this.vanishManager = vanishManager;
        this.patroulService = patroulService;
        this.silentContainerService = new SilentContainerService();
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Registration with the patrol service comes before the vanish join handling, and the
        // viewer permission refresh runs last.
        patroulService.addPlayer(player);
        vanishManager.handleJoin(player);
        vanishManager.handleViewerPermissionRefresh(player);
        // With suppression off, the server's default join message stays as it is.
        if (!vanishManager.shouldSuppressJoinQuitMessages()) {
            return;
        }
        // A vanished player gets no join message (null), and anyone else gets the "join" template
        // with their name, which replaces the default.
        event.joinMessage(vanishManager.isVanished(player.getUniqueId()) ? null : vanishManager.formatRawMessage("join", Map.of("player", player.getName())));
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        patroulService.removePlayer(event.getPlayer());
        if (!vanishManager.shouldSuppressJoinQuitMessages()) {
            return;
        }
        // Same rule as on join, using the "quit" template. The player is removed from the patrol
        // service before the message check, so removal happens whatever the option says.
        event.quitMessage(vanishManager.isVanished(event.getPlayer().getUniqueId()) ? null : vanishManager.formatRawMessage("quit", Map.of("player", event.getPlayer().getName())));
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (event.getEntity() instanceof Player player && vanishManager.shouldBlockItemPickup()
                && vanishManager.isVanished(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onExperiencePickup(PlayerPickupExperienceEvent event) {
        if (vanishManager.shouldBlockExperiencePickup() && vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onAdvancementCriterionGrant(PlayerAdvancementCriterionGrantEvent event) {
        if (vanishManager.shouldBlockAdvancementProgress() && vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onExperienceCooldownChange(PlayerExpCooldownChangeEvent event) {
        if (vanishManager.shouldBlockExperienceAttraction() && vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            // The cooldown is rewritten rather than the event cancelled, so while vanished the
            // player's orb pickup delay becomes VanishManager.VANISHED_EXP_COOLDOWN_TICKS.
            event.setNewCooldown(VanishManager.VANISHED_EXP_COOLDOWN_TICKS);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onExhaustion(EntityExhaustionEvent event) {
        if (event.getEntity() instanceof Player player && vanishManager.shouldBlockHungerLoss()
                && vanishManager.isVanished(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onFoodLevelChange(FoodLevelChangeEvent event) {
        // Only decreases are blocked: a change from 18 to 17 is cancelled, while eating from 17 to
        // 20 still goes through.
        if (event.getEntity() instanceof Player player && vanishManager.shouldBlockHungerLoss()
                && vanishManager.isVanished(player.getUniqueId())
                && event.getFoodLevel() < player.getFoodLevel()) {
            event.setCancelled(true);
        }
    }

    /**
     * LOWEST priority lets this handler decide before listeners at higher priorities, and
     * ignoreCancelled skips clicks that are already cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        // Only main-hand right-clicks on an actual block pass, so the off-hand copy of the same
        // click is not handled a second time.
        if (event.getHand() != EquipmentSlot.HAND
                || event.getAction() != Action.RIGHT_CLICK_BLOCK
                || event.getClickedBlock() == null
                || !vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            return;
        }

        vanishManager.refreshEssentialsActivity(event.getPlayer());

        Block clickedBlock = event.getClickedBlock();
        // When the service reports that it opened the container, the real block use and item use
        // are denied and nothing further is tried.
        if (vanishManager.shouldAllowSilentContainerAccess()
                && silentContainerService.openSilentContainer(event.getPlayer(), clickedBlock)) {
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            event.setCancelled(true);
            return;
        }

        // The door path runs only for door or gate blocks and only if a teleport actually
        // succeeded. Otherwise control falls through to the general denial.
        if (vanishManager.shouldAllowSilentDoorPassThrough() && isSilentDoor(clickedBlock)
                && tryPassThroughDoor(event.getPlayer(), clickedBlock)) {
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            event.setCancelled(true);
            return;
        }

        // This is the fallback for any other block, or for a container or door attempt that
        // failed. When the option is on, the block does not react to the vanished player.
        if (vanishManager.shouldBlockExternalBlockTriggersWhileVanished()) {
            event.setUseInteractedBlock(Event.Result.DENY);
            event.setUseItemInHand(Event.Result.DENY);
            event.setCancelled(true);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlayerInteractAtEntity(PlayerInteractAtEntityEvent event) {
        // Requires a main-hand click, the option enabled, a vanished clicker and a player as the
        // clicked entity.
        if (event.getHand() != EquipmentSlot.HAND
                || !vanishManager.shouldInspectPlayerOnRightClick()
                || !vanishManager.isVanished(event.getPlayer().getUniqueId())
                || !(event.getRightClicked() instanceof Player target)) {
            return;
        }

        vanishManager.refreshEssentialsActivity(event.getPlayer());

        // Example: the template "/inspect %player%" with target Steve becomes "/inspect Steve",
        // and after the slash is stripped "inspect Steve" is dispatched as the clicking player.
        String command = vanishManager.inspectPlayerCommand().replace("%player%", target.getName()).trim();
        if (command.isEmpty()) {
            return;
        }
        if (command.startsWith("/")) {
            command = command.substring(1);
        }

        // The click is cancelled only when a command will really run, so an empty template leaves
        // the event alone.
        event.setCancelled(true);
        plugin.getServer().dispatchCommand(event.getPlayer(), command);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (vanishManager.shouldBlockItemDrop() && vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            vanishManager.refreshEssentialsActivity(event.getPlayer());
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAsyncChat(AsyncChatEvent event) {
        if (!vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            return;
        }

        // Removes every player audience for whom canSee is false. Audiences that are not players,
        // such as the console, keep receiving the message.
        event.viewers().removeIf(this::cannotSeeVanishedChat);
    }

    @EventHandler(ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!vanishManager.isVanished(event.getPlayer().getUniqueId()) || event.getTo() == null) {
            return;
        }

        Location from = event.getFrom();
        Location to = event.getTo();
        // Small moves inside one block without turning are ignored. Going from x=10.2 to 10.8 with
        // the same yaw and pitch returns here, while reaching x=11.1 or turning the head refreshes
        // activity.
        if (from.getBlockX() == to.getBlockX()
                && from.getBlockY() == to.getBlockY()
                && from.getBlockZ() == to.getBlockZ()
                && Float.compare(from.getYaw(), to.getYaw()) == 0
                && Float.compare(from.getPitch(), to.getPitch()) == 0) {
            return;
        }

        vanishManager.refreshEssentialsActivity(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetLivingEntityEvent event) {
        if (!vanishManager.shouldBlockMobTargeting()) {
            return;
        }
        if (event.getTarget() instanceof Player target && vanishManager.isVanished(target.getUniqueId())) {
            event.setCancelled(true);
            // The target is cleared as well as the event cancelled, so the mob is not left aimed
            // at the vanished player.
            event.setTarget(null);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        Player damagedPlayer = asPlayer(event.getEntity());
        Player attacker = asPlayer(event.getDamager());

        // The three checks run in order and the first match cancels. Only direct Player entities
        // count, because asPlayer turns any other entity into null.
        if (damagedPlayer != null && vanishManager.shouldBlockDamageToVanished() && vanishManager.isVanished(damagedPlayer.getUniqueId())) {
            event.setCancelled(true);
            return;
        }
        if (attacker != null && vanishManager.shouldBlockDamageFromVanished() && vanishManager.isVanished(attacker.getUniqueId())) {
            event.setCancelled(true);
            return;
        }
        // This applies only to player-versus-player hits by a vanished attacker. It is reached
        // when the broader block-damage-from-vanished option is off.
        if (attacker != null && damagedPlayer != null && vanishManager.shouldPreventStealthCombatReveal()
                && vanishManager.isVanished(attacker.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        if (!vanishManager.isVanished(event.getPlayer().getUniqueId())) {
            return;
        }

        // One tick later, the join handling is rerun on the respawned player, outside the respawn
        // event itself.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> vanishManager.handleJoin(event.getPlayer()), 1L);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (event.getPlayer() instanceof Player player) {
            silentContainerService.handleClose(player, event.getView());
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onServerListPing(PaperServerListPingEvent event) {
        if (!vanishManager.shouldHideFromServerList()) {
            return;
        }

        // Clamped at zero: a reported count of 5 with 7 vanished players online shows 0, not -2.
        int visiblePlayers = Math.max(0, event.getNumPlayers() - vanishManager.getVanishedOnlineCount());
        event.setNumPlayers(visiblePlayers);
        // Sample entries without a profile id are kept, because only ids can be checked for
        // vanish.
        event.getPlayerSample().removeIf(profile -> profile.getId() != null && vanishManager.isVanished(profile.getId()));
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        // Activity is refreshed for every command, including ones blocked just below.
        vanishManager.refreshEssentialsActivity(event.getPlayer());
        if (blockHiddenTarget(event.getPlayer(), event.getMessage())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onServerCommand(ServerCommandEvent event) {
        // Console commands arrive without a slash. One is added so both command handlers pass the
        // same form, and parseCommand strips it again.
        if (blockHiddenTarget(event.getSender(), "/" + event.getCommand())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!event.isCommand()) {
            return;
        }

        // This first pass applies to every command completion, whatever its label.
        removeHiddenPlayerCompletions(event);

        // The buffer is trimmed before splitting, so "/msg " gives zero arguments and returns
        // here, while "/msg Ste" gives exactly one.
        ParsedCommand parsed = parseCommand(event.getBuffer());
        if (parsed == null || parsed.arguments().size() != 1 || !vanishManager.isProtectedCommand(parsed.label())) {
            return;
        }

        List<String> filtered = new ArrayList<>(event.getCompletions());
        filtered.removeIf(name -> {
            Player target = Bukkit.getPlayerExact(name);
            return target != null && !vanishManager.canTargetVanished(event.getSender(), target);
        });
        event.setCompletions(filtered);
    }

    private Player asPlayer(Entity entity) {
        return entity instanceof Player player ? player : null;
    }

    private boolean cannotSeeVanishedChat(Audience audience) {
        return audience instanceof Player player && !vanishManager.canSee(player);
    }

    /**
     * Bukkit.getPlayerExact matches full names only, so completions that are not an exact online
     * player name are always kept.
     */
    private void removeHiddenPlayerCompletions(TabCompleteEvent event) {
        List<String> filtered = new ArrayList<>(event.getCompletions());
        filtered.removeIf(completion -> {
            Player target = Bukkit.getPlayerExact(completion);
            return target != null && !vanishManager.canTargetVanished(event.getSender(), target);
        });
        event.setCompletions(filtered);
    }

    /**
     * Every argument is checked, not just the first. For "/tp Alice Bob" where only Bob is hidden
     * from the sender, the not-found message names Bob and the method returns true.
     */
    private boolean blockHiddenTarget(CommandSender sender, String rawCommand) {
        ParsedCommand parsed = parseCommand(rawCommand);
        if (parsed == null || parsed.arguments().isEmpty() || !vanishManager.isProtectedCommand(parsed.label())) {
            return false;
        }

        for (String argument : parsed.arguments()) {
            Player target = Bukkit.getPlayerExact(argument);
            if (target == null || vanishManager.canTargetVanished(sender, target)) {
                continue;
            }

            vanishManager.sendHiddenPlayerNotFound(sender, target.getName());
            return true;
        }

        return false;
    }

    private boolean isSilentDoor(Block block) {
        // Covers the DOORS and FENCE_GATES tags only. Other block types never take the
        // pass-through path.
        return Tag.DOORS.isTagged(block.getType()) || Tag.FENCE_GATES.isTagged(block.getType());
    }

    private boolean tryPassThroughDoor(Player player, Block doorBlock) {
        // Clicks on a door's top half are moved to the bottom half, so the centre and facing come
        // from the lower block.
        Block baseDoorBlock = normalizeDoorBlock(doorBlock);
        Location base = player.getLocation().clone();
        // The horizontal centre of the block at its base height, used as the origin for every
        // target offset.
        Location doorCenter = baseDoorBlock.getLocation().add(0.5, 0.0, 0.5);

        Vector axis = getDoorPassAxis(baseDoorBlock);
        if (axis.lengthSquared() < 0.01) {
            // When the block data gives no facing, the direction from the player to the door is
            // used instead. If the player stands on the centre, both axes are near zero and the
            // method gives up.
            axis = doorCenter.toVector().subtract(base.toVector()).setY(0);
        }
        if (axis.lengthSquared() < 0.01) {
            return false;
        }

        Vector throughDoor = axis.normalize();
        Vector playerOffset = base.toVector().setY(0).subtract(doorCenter.toVector().setY(0));
        double projection = playerOffset.dot(throughDoor);
        // The player's offset is projected onto the axis to pick the far side. Example: axis
        // (0,0,1) with the player at z offset -0.8 gives a projection of -0.8, so the primary
        // direction is +z.
        Vector primaryDirection = projection >= 0 ? throughDoor.clone().multiply(-1) : throughDoor.clone();

        // The far side is tried first at 1.15, 1.45 and 1.75 blocks from the centre, then the near
        // side. The player's own height, yaw and pitch are kept.
        Vector[] candidates = new Vector[]{primaryDirection, primaryDirection.clone().multiply(-1)};
        for (Vector candidate : candidates) {
            for (double distance : List.of(1.15D, 1.45D, 1.75D)) {
                Location target = new Location(
                        base.getWorld(),
                        doorCenter.getX() + (candidate.getX() * distance),
                        base.getY(),
                        doorCenter.getZ() + (candidate.getZ() * distance),
                        base.getYaw(),
                        base.getPitch()
                );
                if (isPassableForPlayer(target)) {
                    // The first clear spot wins, and the result of the teleport becomes the return
                    // value.
                    return player.teleport(target);
                }
            }
        }

        // As a last resort, the method steps along the player's horizontal look direction from the
        // player's own position. Looking straight up or down leaves almost no horizontal part, so
        // it fails.
        Vector lookDirection = base.getDirection().setY(0);
        if (lookDirection.lengthSquared() < 0.01) {
            return false;
        }
        Vector fallbackStep = lookDirection.normalize();
        for (double distance : List.of(1.2D, 1.6D, 2.0D)) {
            Location target = base.clone().add(fallbackStep.clone().multiply(distance));
            if (isPassableForPlayer(target)) {
                return player.teleport(target);
            }
        }

        return false;
    }

    private Block normalizeDoorBlock(Block block) {
        BlockData blockData = block.getBlockData();
        // Only doors are two blocks tall; fence gates stay a single block and are returned
        // unchanged.
        if (blockData instanceof Door door && door.getHalf() == Bisected.Half.TOP) {
            return block.getRelative(BlockFace.DOWN);
        }
        return block;
    }

    private Vector getDoorPassAxis(Block block) {
        BlockData blockData = block.getBlockData();
        if (blockData instanceof Door door) {
            return toHorizontalVector(door.getFacing());
        }
        if (blockData instanceof Gate gate) {
            return toHorizontalVector(gate.getFacing());
        }
        return new Vector();
    }

    private Vector toHorizontalVector(BlockFace face) {
        // Keeps only the horizontal offsets of the face, for example NORTH becomes (0,0,-1).
        return new Vector(face.getModX(), 0, face.getModZ());
    }

    private boolean isPassableForPlayer(Location location) {
        // Checks the feet block and the block above, because a player is two blocks tall.
        return location.getBlock().isPassable() && location.clone().add(0, 1, 0).getBlock().isPassable();
    }

    /**
     * Returns null for null, blank or slash-only input. The label is lowercased with Locale.ROOT,
     * while arguments keep their case for exact name lookup.
     */
    private ParsedCommand parseCommand(String rawCommand) {
        String trimmed = rawCommand == null ? "" : rawCommand.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        if (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.isEmpty()) {
            return null;
        }

        String[] parts = trimmed.split("\\s+");
        if (parts.length == 0) {
            return null;
        }

        String label = parts[0].toLowerCase(Locale.ROOT);
        List<String> arguments = new ArrayList<>();
        for (int index = 1; index < parts.length; index++) {
            arguments.add(parts[index]);
        }
        return new ParsedCommand(label, arguments);
    }

    /**
     * Holds the lowercase command label and the remaining whitespace-separated tokens, in order.
     */
    private record ParsedCommand(String label, List<String> arguments) {
    }
}
