/*
 * Tracks which players are hidden from others and keeps that state in memory and in vanished.yml
 * in the plugin data folder. Vanishing or revealing goes through setVanished. It updates the
 * in-memory and persisted UUID sets, applies or clears per-player side effects (visibility, tab
 * listing, pickup, flight, potion effect, metadata, tags, experience cooldown), sends feedback,
 * fake join or quit lines and console hooks, then saves. Join and permission-change handlers
 * recompute what one viewer may see. Three optional repeating tasks refresh action bars, keep the
 * Essentials plugin from marking vanished players as away, and freeze experience orbs near
 * vanished players.
 */
package dev.telsalix.service;

import dev.telsalix.TelsalixPlugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public final class VanishManager {

    /**
     * Holders of this permission still see and list vanished players, are skipped by fake join and
     * quit broadcasts, and may target vanished players with commands.
     */
    private static final String SEE_PERMISSION = "telsalix.see";
    /**
     * Short.MAX_VALUE is 32767 ticks; while the attraction task runs it sets this value again
     * every tick, so the cooldown stays near its maximum for vanished players.
     */
    public static final int VANISHED_EXP_COOLDOWN_TICKS = Short.MAX_VALUE;
    private final TelsalixPlugin plugin;
    private final MessageService messageService;
    /**
     * Identifies who issued a vanish change; a null actor stands for the console, which receives
     * no separate feedback message.
     */
    public record CommandSource(Player actor) {

        public static CommandSource console() {
            return new CommandSource(null);
        }

        public static CommandSource player(Player actor) {
            return new CommandSource(actor);
        }
    }

    /**
     * UUIDs hidden right now; this set alone drives isVanished and is filled again from the
     * persisted set on join or load.
     */
    private final Set<UUID> vanishedPlayers = new HashSet<>();
    /**
     * UUIDs written to vanished.yml; an entry is added only when persist-vanish-on-restart is on
     * at vanish time, but it is always removed on reveal.
     */
    private final Set<UUID> persistedVanishedPlayers = new HashSet<>();
    /**
     * Records whom this class gave the invisibility effect, so reveal removes that effect only
     * from those players; players never given it here keep any invisibility they had.
     */
    private final Set<UUID> bluemapCompatibilityPlayers = new HashSet<>();
    /**
     * Same bookkeeping for the experience cooldown, so reveal resets the cooldown only for players
     * whose cooldown was raised here.
     */
    private final Set<UUID> experienceCooldownPlayers = new HashSet<>();
    /**
     * Repeating tasks assigned by the start methods; each stays null when its feature is off,
     * which is why shutdown checks each before cancelling.
     */
    private BukkitTask reminderTask;
    private BukkitTask essentialsAfkTask;
    private BukkitTask experienceAttractionTask;

    public VanishManager(TelsalixPlugin plugin, MessageService messageService) {
        this.plugin = plugin;
        this.messageService = messageService;
    }

    /**
     * Flips the current in-memory state; the returned value is the new state, true when the player
     * is now vanished.
     */
    public boolean toggle(Player player, CommandSource source) {
        return setVanished(player, !isVanished(player.getUniqueId()), source);
    }

    /**
     * applyVanish runs even when the player was already vanished, reapplying its side effects,
     * while feedback, fake quit and hooks fire only on an actual change. The file is saved on
     * every call, including calls that change nothing.
     */
    public boolean setVanished(Player player, boolean vanish, CommandSource source) {
        if (vanish) {
            final boolean changed = this.vanishedPlayers.add(player.getUniqueId());
            // With persistence off the UUID is not stored, so neither shouldBeVanishedOnJoin nor
            // loadPersistentState will bring this player back hidden.
            if (plugin.getConfig().getBoolean("settings.persist-vanish-on-restart", true)) {
                persistedVanishedPlayers.add(player.getUniqueId());
            }
            applyVanish(player);
            if (changed) {
                // Runs only for a fresh vanish, in this order: away status cleared, feedback, fake
                // quit line, then the configured hook commands.
                clearEssentialsAfk(player);
                sendFeedback(player, source, true);
                broadcastFakeQuit(player);
                runIntegrationHooks("settings.integration-hooks.on-vanish", player);
            }
            savePersistentState();
            return true;
        }

        // Removal from both sets happens whatever the persistence setting, so a reveal always
        // drops the player from the saved file.
        final boolean changed = this.vanishedPlayers.remove(player.getUniqueId());
        persistedVanishedPlayers.remove(player.getUniqueId());
        // Runs even when the player was not vanished, resetting pickup, collision, sleep and
        // flight to the revealed defaults.
        applyReveal(player);
        if (changed) {
            sendFeedback(player, source, false);
            broadcastFakeJoin(player);
            runIntegrationHooks("settings.integration-hooks.on-reveal", player);
        }
        savePersistentState();
        return false;
    }

    public boolean isVanished(UUID uuid) {
        return this.vanishedPlayers.contains(uuid);
    }

    /**
     * Reads only the persisted set, so a player vanished with persistence off is not vanished
     * again on join.
     */
    public boolean shouldBeVanishedOnJoin(UUID uuid) {
        return persistedVanishedPlayers.contains(uuid);
    }
    /**
     * First fixes how the joining player sees each vanished player already online, then silently
     * re-vanishes the joiner if persisted. No feedback, broadcast or hook runs for that automatic
     * vanish, and visible players are left untouched.
     */
    public void handleJoin(Player joinedPlayer) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.equals(joinedPlayer)) {
                continue;
            }
            // Viewers without the see permission lose sight of the vanished player; whether that
            // player also leaves their tab list follows hide-from-tab-list.
            if (isVanished(online.getUniqueId()) && !canSee(joinedPlayer)) {
                joinedPlayer.hidePlayer(plugin, online);
                if (shouldHideFromTabList()) {
                    joinedPlayer.unlistPlayer(online);
                } else {
                    joinedPlayer.listPlayer(online);
                }
            } else if (isVanished(online.getUniqueId())) {
                joinedPlayer.showPlayer(plugin, online);
                joinedPlayer.listPlayer(online);
            }
        }
        if (shouldBeVanishedOnJoin(joinedPlayer.getUniqueId())) {
            // Added to the in-memory set before applyVanish so that refreshEssentialsActivity
            // inside it sees the player as vanished.
            vanishedPlayers.add(joinedPlayer.getUniqueId());
            applyVanish(joinedPlayer);
        }
    }

    /**
     * Call after a viewer's permissions change; only vanished targets are re-evaluated against the
     * viewer's current see permission, using the same rules as applyVanish.
     */
    public void handleViewerPermissionRefresh(Player viewer) {
        for (Player target : Bukkit.getOnlinePlayers()) {
            if (target.equals(viewer) || !isVanished(target.getUniqueId())) {
                continue;
            }
            if (canSee(viewer)) {
                viewer.showPlayer(plugin, target);
                viewer.listPlayer(target);
            } else {
                viewer.hidePlayer(plugin, target);
                if (shouldHideFromTabList()) {
                    viewer.unlistPlayer(target);
                } else {
                    viewer.listPlayer(target);
                }
            }
        }
    }

    /**
     * Filters the live online list on each call, so the result is a fresh snapshot and vanished
     * UUIDs of offline players never appear.
     */
    public List<? extends Player> getVanishedOnlinePlayers() {
        return Bukkit.getOnlinePlayers().stream()
                .filter(player -> isVanished(player.getUniqueId()))
                .toList();
    }

    /**
     * A missing file leaves the persisted set as it is. Otherwise the set is replaced by the
     * file's list, entries that are not valid UUIDs are dropped, and each matching online player
     * is vanished again without feedback, broadcasts or hooks.
     */
    public void loadPersistentState() {
        File file = persistentFile();
        if (!file.exists()) {
            return;
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        // Expects a top-level vanished list of UUID strings, the same layout savePersistentState
        // writes.
        List<String> stored = config.getStringList("vanished");
        persistedVanishedPlayers.clear();
        for (String uuid : stored) {
            try {
                persistedVanishedPlayers.add(UUID.fromString(uuid));
            } catch (IllegalArgumentException ignored) {
            }
        }
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (persistedVanishedPlayers.contains(player.getUniqueId())) {
                vanishedPlayers.add(player.getUniqueId());
                applyVanish(player);
            }
        }
    }

    /**
     * Writes the whole persisted set each time, sorted so the same set always yields the same
     * file; a write failure is only logged and in-memory state stays as it was.
     */
    public void savePersistentState() {
        File file = persistentFile();
        YamlConfiguration config = new YamlConfiguration();
        config.set("vanished", persistedVanishedPlayers.stream()
                .map(UUID::toString)
                .sorted()
                .toList());
        try {
            config.save(file);
        } catch (IOException exception) {
            plugin.getLogger().warning("Failed to save vanished.yml: " + exception.getMessage());
        }
    }

    public void startReminderTask() {
        if (!plugin.getConfig().getBoolean("settings.show-actionbar-reminder", true)) {
            return;
        }
        // Interval is clamped to at least 20 ticks: a configured 10 becomes 20, while the default
        // 40 stays 40. The first run is also delayed by one interval.
        long interval = Math.max(20L, plugin.getConfig().getLong("settings.actionbar-interval-ticks", 40L));
        reminderTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            // The component is built once per run and sent to every vanished online player.
            Component actionbar = messageService.rawMessage("actionbar");
            for (Player player : getVanishedOnlinePlayers()) {
                player.sendActionBar(actionbar);
            }
        }, interval, interval);
    }

    public void startEssentialsAfkProtectionTask() {
        // Needs both the config switch and a plugin registered as Essentials at start time;
        // otherwise nothing is scheduled and the field stays null.
        if (!shouldPreventEssentialsAfkWhileVanished() || Bukkit.getPluginManager().getPlugin("Essentials") == null) {
            return;
        }

        // Same 20-tick floor as the reminder, with a default of 100 ticks.
        long interval = Math.max(20L, plugin.getConfig().getLong("settings.essentialsx-compatibility.afk-check-interval-ticks", 100L));
        this.essentialsAfkTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : getVanishedOnlinePlayers()) {
                refreshEssentialsActivity(player);
            }
        }, interval, interval);
    }

    public void startExperienceAttractionProtectionTask() {
        if (!shouldBlockExperienceAttraction()) {
            return;
        }

        // Runs every tick, renewing the cooldown and resetting nearby orb velocities each time.
        this.experienceAttractionTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : getVanishedOnlinePlayers()) {
                player.setExpCooldown(VANISHED_EXP_COOLDOWN_TICKS);
                stopNearbyExperienceAttraction(player);
            }
        }, 1L, 1L);
    }

    /**
     * Cancels whichever tasks were started and writes the persisted set a final time.
     */
    public void shutdown() {
        if (reminderTask != null) {
            reminderTask.cancel();
        }
        if (essentialsAfkTask != null) {
            essentialsAfkTask.cancel();
        }
        if (experienceAttractionTask != null) {
            experienceAttractionTask.cancel();
        }
        savePersistentState();
    }

    public boolean canSee(Player player) {
        return player.hasPermission(SEE_PERMISSION);
    }

    /**
     * These accessors read the plugin config on every call with the defaults shown, so a changed
     * value is seen on the next call; only the start methods check their switches once at start
     * time.
     */
    public boolean shouldSuppressJoinQuitMessages() {
        return plugin.getConfig().getBoolean("settings.suppress-join-quit-messages", true);
    }

    public boolean shouldBlockItemPickup() {
        return plugin.getConfig().getBoolean("settings.block-item-pickup", true);
    }

    public boolean shouldBlockExperiencePickup() {
        return plugin.getConfig().getBoolean("settings.block-experience-pickup", true);
    }

    public boolean shouldBlockExperienceAttraction() {
        return plugin.getConfig().getBoolean("settings.block-experience-attraction", true);
    }

    public boolean shouldBlockAdvancementProgress() {
        return plugin.getConfig().getBoolean("settings.block-advancement-progress", true);
    }

    public boolean shouldBlockHungerLoss() {
        return plugin.getConfig().getBoolean("settings.block-hunger-loss", true);
    }

    public boolean shouldBlockItemDrop() {
        return plugin.getConfig().getBoolean("settings.block-item-drop", false);
    }

    public boolean shouldBlockMobTargeting() {
        return plugin.getConfig().getBoolean("settings.block-mob-targeting", true);
    }

    public boolean shouldBlockDamageToVanished() {
        return plugin.getConfig().getBoolean("settings.block-damage-to-vanished", true);
    }

    public boolean shouldBlockDamageFromVanished() {
        return plugin.getConfig().getBoolean("settings.block-damage-from-vanished", false);
    }

    public boolean shouldHideFromTabList() {
        return plugin.getConfig().getBoolean("settings.hide-from-tab-list", true);
    }

    public boolean shouldHideFromServerList() {
        return plugin.getConfig().getBoolean("settings.hide-from-server-list", true);
    }

    public boolean shouldAllowSilentContainerAccess() {
        return plugin.getConfig().getBoolean("settings.silent-container-access", true);
    }

    public boolean shouldAllowSilentDoorPassThrough() {
        return plugin.getConfig().getBoolean("settings.silent-door-pass-through", true);
    }

    public boolean shouldBlockExternalBlockTriggersWhileVanished() {
        return plugin.getConfig().getBoolean("settings.block-external-block-triggers-while-vanished", true);
    }

    public boolean shouldEnableFlightOnVanish() {
        return plugin.getConfig().getBoolean("settings.auto-fly.enable-on-vanish", true);
    }

    public boolean shouldDisableFlightOnReveal() {
        return plugin.getConfig().getBoolean("settings.auto-fly.disable-on-reveal", true);
    }

    public boolean shouldInspectPlayerOnRightClick() {
        return plugin.getConfig().getBoolean("settings.inspect-player-on-right-click.enabled", true);
    }

    /**
     * Returns the command template with its %player% placeholder still in place.
     */
    public String inspectPlayerCommand() {
        return plugin.getConfig().getString("settings.inspect-player-on-right-click.command", "inv %player%");
    }

    public boolean shouldProtectCommands() {
        return plugin.getConfig().getBoolean("settings.command-protection.enabled", true);
    }

    public boolean shouldApplyBlueMapCompatibility() {
        return plugin.getConfig().getBoolean("settings.bluemap-compatibility.apply-invisibility-effect", true);
    }

    public boolean shouldSetVanishedMetadata() {
        return plugin.getConfig().getBoolean("settings.plugin-compatibility.set-vanished-metadata", true);
    }

    public boolean shouldPreventEssentialsAfkWhileVanished() {
        return plugin.getConfig().getBoolean("settings.essentialsx-compatibility.prevent-afk-while-vanished", true);
    }

    public String vanishedMetadataKey() {
        return plugin.getConfig().getString("settings.plugin-compatibility.vanished-metadata-key", "vanished");
    }

    public boolean shouldAddScoreboardTag() {
        return plugin.getConfig().getBoolean("settings.plugin-compatibility.add-scoreboard-tag", true);
    }

    public String vanishedScoreboardTag() {
        return plugin.getConfig().getString("settings.plugin-compatibility.scoreboard-tag", "telsalix:vanished");
    }

    public boolean shouldPreventStealthCombatReveal() {
        return plugin.getConfig().getBoolean("settings.stealth-combat.prevent-pvp-tag-reveal", true);
    }

    public boolean shouldBroadcastFakeQuitOnVanish() {
        return plugin.getConfig().getBoolean("settings.fake-connection-messages.broadcast-fake-quit-on-vanish", true);
    }

    public boolean shouldBroadcastFakeJoinOnReveal() {
        return plugin.getConfig().getBoolean("settings.fake-connection-messages.broadcast-fake-join-on-unvanish", true);
    }

    public boolean shouldRunIntegrationHooks() {
        return plugin.getConfig().getBoolean("settings.integration-hooks.enabled", true);
    }

    /**
     * Compares case-insensitively by full equality: with Inv listed, the label inv matches but
     * inventory does not. Returns false when protection is off or the list is empty.
     */
    public boolean isProtectedCommand(String commandLabel) {
        if (!shouldProtectCommands()) {
            return false;
        }
        List<String> commands = plugin.getConfig().getStringList("settings.command-protection.protected-commands");
        return commands.stream()
                .map(command -> command.toLowerCase(Locale.ROOT))
                .anyMatch(command -> command.equals(commandLabel.toLowerCase(Locale.ROOT)));
    }

    /**
     * Visible targets and non-player senders such as the console are always allowed; a player
     * sender needs the see permission to target a vanished player.
     */
    public boolean canTargetVanished(CommandSender sender, Player target) {
        if (!isVanished(target.getUniqueId())) {
            return true;
        }
        if (sender instanceof Player player) {
            return canSee(player);
        }
        return true;
    }

    public void sendPlayerNotFound(CommandSender sender) {
        messageService.send(sender, "player-not-found");
    }

    public void sendHiddenPlayerNotFound(CommandSender sender, String playerName) {
        sender.sendMessage(messageService.rawMessage("hidden-player-not-found", Map.of("player", playerName)));
    }

    public Component formatRawMessage(String path, Map<String, String> placeholders) {
        return messageService.rawMessage(path, placeholders);
    }

    public int getVanishedOnlineCount() {
        return getVanishedOnlinePlayers().size();
    }

    /**
     * Sorted case-insensitively and joined with a comma and space, so Bob and alice give "alice,
     * Bob"; an empty string comes back when nobody vanished is online.
     */
    public String listVanishedNames() {
        List<String> names = getVanishedOnlinePlayers().stream()
                .map(Player::getName)
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
        return names.isEmpty() ? "" : String.join(", ", names);
    }

    /**
     * Sets the player-side flags first, then hides the player from each viewer lacking the see
     * permission. Viewers with it get an explicit show and list, which also undoes an earlier
     * hide. Item pickup stays enabled when block-item-pickup is off.
     */
    private void applyVanish(Player player) {
        player.setCanPickupItems(!shouldBlockItemPickup());
        player.setCollidable(false);
        player.setSleepingIgnored(true);
        applyFlight(player);
        applyExperienceProtection(player);
        applyBlueMapCompatibility(player);
        applyPluginCompatibility(player);
        refreshEssentialsActivity(player);

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(player)) {
                continue;
            }
            if (canSee(viewer)) {
                viewer.showPlayer(plugin, player);
                viewer.listPlayer(player);
            } else {
                viewer.hidePlayer(plugin, player);
                if (shouldHideFromTabList()) {
                    viewer.unlistPlayer(player);
                } else {
                    viewer.listPlayer(player);
                }
            }
        }
    }

    /**
     * Resets player flags to their defaults, then shows the player to each viewer that currently
     * cannot see them and lists them for all. The loop does not skip the player themself.
     */
    private void applyReveal(Player player) {
        player.setCanPickupItems(true);
        player.setCollidable(true);
        player.setSleepingIgnored(false);
        clearFlight(player);
        clearExperienceProtection(player);
        clearBlueMapCompatibility(player);
        clearPluginCompatibility(player);

        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.canSee(player)) {
                viewer.showPlayer(plugin, player);
            }
            // Listing is done for every viewer even if the player was never unlisted for them.
            viewer.listPlayer(player);
        }
    }

    /**
     * The target always gets its own message; the actor gets the other-player variant only when it
     * is a different player, so a console source or a self-toggle yields a single message.
     */
    private void sendFeedback(Player target, CommandSource source, boolean vanished) {
        if (source.actor() != null && !source.actor().getUniqueId().equals(target.getUniqueId())) {
            messageService.send(
                    source.actor(),
                    vanished ? "vanish-enabled-other" : "vanish-disabled-other",
                    Collections.singletonMap("player", target.getName())
            );
        }

        messageService.send(target, vanished ? "vanish-enabled" : "vanish-disabled");
    }

    private File persistentFile() {
        return new File(plugin.getDataFolder(), "vanished.yml");
    }

    /**
     * Both fake broadcasts use the quit and join message keys with a player placeholder and reach
     * only viewers without the see permission, plus the console.
     */
    private void broadcastFakeQuit(Player player) {
        if (!shouldBroadcastFakeQuitOnVanish()) {
            return;
        }
        broadcastToPlayersWithoutSeePermission(formatRawMessage("quit", Map.of("player", player.getName())));
    }

    private void broadcastFakeJoin(Player player) {
        if (!shouldBroadcastFakeJoinOnReveal()) {
            return;
        }
        broadcastToPlayersWithoutSeePermission(formatRawMessage("join", Map.of("player", player.getName())));
    }

    private void broadcastToPlayersWithoutSeePermission(Component message) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (canSee(online)) {
                continue;
            }
            online.sendMessage(message);
        }
        Bukkit.getConsoleSender().sendMessage(message);
    }

    /**
     * Each configured line has %player% replaced and is trimmed; blank lines are skipped and one
     * leading slash is removed before the line runs as the console. For a player named Steve,
     * "/say %player% hid" runs "say Steve hid".
     */
    private void runIntegrationHooks(String path, Player player) {
        if (!shouldRunIntegrationHooks()) {
            return;
        }

        for (String command : plugin.getConfig().getStringList(path)) {
            String resolved = command.replace("%player%", player.getName()).trim();
            if (resolved.isEmpty()) {
                continue;
            }
            if (resolved.startsWith("/")) {
                resolved = resolved.substring(1);
            }
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), resolved);
        }
    }

    private void applyBlueMapCompatibility(Player player) {
        if (!shouldApplyBlueMapCompatibility()) {
            return;
        }

        bluemapCompatibilityPlayers.add(player.getUniqueId());
        // Infinite duration, amplifier 0, with ambient, particles and icon all off, so the effect
        // shows no particles or icon.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, PotionEffect.INFINITE_DURATION, 0, false, false, false));
    }

    private void clearBlueMapCompatibility(Player player) {
        // Only players recorded in the set lose invisibility, and the same check removes them from
        // the set.
        if (!bluemapCompatibilityPlayers.remove(player.getUniqueId())) {
            return;
        }

        if (player.hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            player.removePotionEffect(PotionEffectType.INVISIBILITY);
        }
    }

    /**
     * Apply and clear both read the metadata key and tag name from config each time, so they match
     * only while those settings stay the same.
     */
    private void applyPluginCompatibility(Player player) {
        if (shouldSetVanishedMetadata()) {
            player.setMetadata(vanishedMetadataKey(), new FixedMetadataValue(plugin, true));
        }
        if (shouldAddScoreboardTag()) {
            player.addScoreboardTag(vanishedScoreboardTag());
        }
    }

    private void clearPluginCompatibility(Player player) {
        if (shouldSetVanishedMetadata()) {
            player.removeMetadata(vanishedMetadataKey(), plugin);
        }
        if (shouldAddScoreboardTag()) {
            player.removeScoreboardTag(vanishedScoreboardTag());
        }
    }

    /**
     * Looks the user up through reflection so there is no compile-time dependency on the other
     * plugin; away status is unset only when isAfk returns Boolean true, and any reflection
     * failure is ignored.
     */
    private void clearEssentialsAfk(Player player) {
        if (!shouldPreventEssentialsAfkWhileVanished()) {
            return;
        }

        try {
            Object user = getEssentialsUser(player);
            if (user == null) {
                return;
            }

            Object isAfk = user.getClass().getMethod("isAfk").invoke(user);
            if (Boolean.TRUE.equals(isAfk)) {
                user.getClass().getMethod("setAfk", boolean.class).invoke(user, false);
            }
        } catch (ReflectiveOperationException ignored) {
            // EssentialsX is optional and method signatures may vary across versions.
        }
    }

    /**
     * Acts only for vanished players with the option on. Each activity variant is invoked only if
     * a public method with that name and matching argument types exists, so whichever ones the
     * user class has are called, then away status is cleared.
     */
    public void refreshEssentialsActivity(Player player) {
        if (!shouldPreventEssentialsAfkWhileVanished() || !isVanished(player.getUniqueId())) {
            return;
        }

        try {
            Object user = getEssentialsUser(player);
            if (user == null) {
                return;
            }

            invokeIfPresent(user, "updateActivity");
            invokeIfPresent(user, "updateActivity", true);
            invokeIfPresent(user, "updateActivity", false);
            invokeIfPresent(user, "setLastActivity", System.currentTimeMillis());
            clearEssentialsAfk(player);
        } catch (ReflectiveOperationException ignored) {
            // EssentialsX versions expose slightly different user APIs.
        }
    }

    /**
     * Returns null when no plugin named Essentials is loaded; otherwise it calls that plugin's
     * public getUser(Player), and a missing method surfaces as NoSuchMethodException.
     */
    private Object getEssentialsUser(Player player) throws ReflectiveOperationException {
        Object essentialsPlugin = Bukkit.getPluginManager().getPlugin("Essentials");
        if (essentialsPlugin == null) {
            return null;
        }
        return essentialsPlugin.getClass().getMethod("getUser", Player.class).invoke(essentialsPlugin, player);
    }

    /**
     * A missing method is skipped silently, but an exception thrown by a found method still
     * propagates as a ReflectiveOperationException.
     */
    private void invokeIfPresent(Object target, String methodName, Object... arguments) throws ReflectiveOperationException {
        Method method = findMethod(target.getClass(), methodName, arguments);
        if (method == null) {
            return;
        }
        method.invoke(target, arguments);
    }

    /**
     * Scans public methods, inherited ones included, and returns the first whose name, parameter
     * count and every parameter type accept the given arguments; null when none do.
     */
    private Method findMethod(Class<?> type, String methodName, Object... arguments) {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != arguments.length) {
                continue;
            }

            Class<?>[] parameterTypes = method.getParameterTypes();
            boolean matches = true;
            for (int index = 0; index < parameterTypes.length; index++) {
                if (!isCompatibleParameter(parameterTypes[index], arguments[index])) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                return method;
            }
        }
        return null;
    }

    /**
     * Null fits any reference parameter but no primitive one; otherwise a primitive parameter is
     * compared through its wrapper, so a Long argument fits a long parameter and a Boolean fits
     * boolean.
     */
    private boolean isCompatibleParameter(Class<?> parameterType, Object argument) {
        if (argument == null) {
            return !parameterType.isPrimitive();
        }

        Class<?> normalizedType = wrapPrimitive(parameterType);
        return normalizedType.isInstance(argument);
    }

    /**
     * Maps each primitive to its wrapper; void falls through and is returned unchanged.
     */
    private Class<?> wrapPrimitive(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        if (type == char.class) {
            return Character.class;
        }
        return type;
    }

    private void applyFlight(Player player) {
        if (!shouldEnableFlightOnVanish()) {
            return;
        }
        player.setAllowFlight(true);
        player.setFlying(true);
    }

    /**
     * Creative and spectator players keep flight on reveal; the game mode is compared by enum
     * name.
     */
    private void clearFlight(Player player) {
        if (!shouldDisableFlightOnReveal()) {
            return;
        }
        if (player.getGameMode().name().equals("CREATIVE") || player.getGameMode().name().equals("SPECTATOR")) {
            return;
        }
        player.setFlying(false);
        player.setAllowFlight(false);
    }

    /**
     * Tied to the attraction setting rather than block-experience-pickup; orbs are not picked up
     * while the cooldown is above zero.
     */
    private void applyExperienceProtection(Player player) {
        if (!shouldBlockExperienceAttraction()) {
            return;
        }

        experienceCooldownPlayers.add(player.getUniqueId());
        player.setExpCooldown(VANISHED_EXP_COOLDOWN_TICKS);
    }

    private void clearExperienceProtection(Player player) {
        if (!experienceCooldownPlayers.remove(player.getUniqueId())) {
            return;
        }

        player.setExpCooldown(0);
    }

    /**
     * Stops each experience orb within 8 blocks on every axis unless a visible player in the same
     * world is nearer to it, so orbs heading for someone else keep moving.
     */
    private void stopNearbyExperienceAttraction(Player player) {
        double radius = 8.0D;
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (!(entity instanceof ExperienceOrb orb)) {
                continue;
            }
            if (hasCloserVisiblePlayer(orb, player)) {
                continue;
            }

            orb.setVelocity(new Vector(0.0D, 0.0D, 0.0D));
        }
    }

    /**
     * Compares squared distances; 64.0 is 8 squared, matching the scan radius. An orb 5 blocks
     * from the vanished player (25) and 3 from a visible one (9) counts as having a closer player,
     * but a visible player 9 blocks away (81) does not, so that orb is stopped.
     */
    private boolean hasCloserVisiblePlayer(ExperienceOrb orb, Player vanishedPlayer) {
        double vanishedDistance = orb.getLocation().distanceSquared(vanishedPlayer.getLocation());
        for (Player candidate : Bukkit.getOnlinePlayers()) {
            // Other vanished players and players in other worlds never count as candidates.
            if (candidate.equals(vanishedPlayer) || isVanished(candidate.getUniqueId()) || !candidate.getWorld().equals(orb.getWorld())) {
                continue;
            }
            double candidateDistance = candidate.getLocation().distanceSquared(orb.getLocation());
            if (candidateDistance < vanishedDistance && candidateDistance <= 64.0D) {
                return true;
            }
        }
        return false;
    }
}
