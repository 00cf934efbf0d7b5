// Stand-in for Paper's API: an online player. What others it sees and lists is kept per viewer, and every
// message or action bar it receives is kept and printed with its name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerExpCooldownChangeEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private final String name;
    private final Set<String> permissions;
    private final Set<UUID> hidden = new HashSet<>();
    private final Set<UUID> unlisted = new HashSet<>();
    private final List<String> received = new ArrayList<>();
    private final Map<PotionEffectType, PotionEffect> potionEffects = new HashMap<>();
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private final Set<String> scoreboardTags = new HashSet<>();
    private boolean canPickupItems = true;
    private boolean collidable = true;
    private boolean sleepingIgnored;
    private boolean allowFlight;
    private boolean flying;
    private int expCooldown;

    // The id is derived from the name, as an offline-mode server does, so it stays the same across joins.
    public Player(String name, Set<String> permissions, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Here "*" grants every permission, which Bukkit's own permission check does not do, and
        // being an operator is not considered.
        return permissions.contains(permission) || permissions.contains("*");
    }

    @Override
    public void sendMessage(Component message) {
        receive(PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void sendActionBar(Component message) {
        receive("[action bar] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    private void receive(String text) {
        received.add(text);
        System.out.println(name + ": " + text);
    }

    public List<String> getReceived() {
        return received;
    }

    /**
     * The plugin is ignored, so any plugin's showPlayer undoes every hide; Paper keeps the player
     * hidden until each plugin that hid it shows it again.
     */
    public void hidePlayer(Plugin plugin, Player other) {
        hidden.add(other.getUniqueId());
    }

    public void showPlayer(Plugin plugin, Player other) {
        hidden.remove(other.getUniqueId());
    }

    public boolean canSee(Player other) {
        return !hidden.contains(other.getUniqueId());
    }

    public boolean listPlayer(Player other) {
        return unlisted.remove(other.getUniqueId());
    }

    public boolean unlistPlayer(Player other) {
        return unlisted.add(other.getUniqueId());
    }

    public boolean isListed(Player other) {
        return !unlisted.contains(other.getUniqueId());
    }

    public boolean getCanPickupItems() {
        return canPickupItems;
    }

    public void setCanPickupItems(boolean canPickupItems) {
        this.canPickupItems = canPickupItems;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public void setSleepingIgnored(boolean sleepingIgnored) {
        this.sleepingIgnored = sleepingIgnored;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    /**
     * Any value is taken here, while Paper throws when flying is set true and flight is not
     * allowed.
     */
    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isFlying() {
        return flying;
    }

    // As on Paper, a change of the cooldown goes through PlayerExpCooldownChangeEvent, whose handlers may alter it.
    public void setExpCooldown(int ticks) {
        expCooldown = Bukkit.getPluginManager().callEvent(new PlayerExpCooldownChangeEvent(this, ticks)).getNewCooldown();
    }

    public int getExpCooldown() {
        return expCooldown;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        potionEffects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return potionEffects.containsKey(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        potionEffects.remove(type);
    }

    /**
     * One value is kept per key, so a second plugin's value replaces the first; Paper keeps one
     * value per plugin under the same key.
     */
    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    /**
     * The plugin is ignored, so the key goes whatever plugin set it, whereas Paper removes only
     * that plugin's value.
     */
    public void removeMetadata(String key, Plugin plugin) {
        metadata.remove(key);
    }

    public boolean addScoreboardTag(String tag) {
        return scoreboardTags.add(tag);
    }

    public boolean removeScoreboardTag(String tag) {
        return scoreboardTags.remove(tag);
    }

    public Set<String> getScoreboardTags() {
        return scoreboardTags;
    }
}
