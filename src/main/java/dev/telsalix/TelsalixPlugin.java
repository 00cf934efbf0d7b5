/*
 * Bootstraps the plugin. It writes and upgrades the config first, then builds one MessageService,
 * VanishManager and PatroulService and hands those same instances to the commands, the event
 * listener and, when present, the placeholder expansion. Saved vanish state is loaded and the
 * repeating tasks started only after everything is wired. Shutdown is left entirely to
 * VanishManager.
 */
package dev.telsalix;

import dev.telsalix.command.PatroulCommand;
import dev.telsalix.command.VanishCommand;
import dev.telsalix.command.VanishListCommand;
import dev.telsalix.listener.VanishListener;
import dev.telsalix.placeholder.TelsalixPlaceholderExpansion;
import dev.telsalix.service.MessageService;
import dev.telsalix.service.PatroulService;
import dev.telsalix.service.VanishManager;

import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class TelsalixPlugin extends JavaPlugin {

    /**
     * Exact text of an older default message; migrateConfig replaces it only on a full string
     * match, so any edited wording is kept.
     */
    private static final String LEGACY_HIDDEN_PLAYER_NOT_FOUND_MESSAGE =
        "&8[&6ChatManager&8] &7The player &c%player% &7cannot be found.";
    private static final String DEFAULT_HIDDEN_PLAYER_NOT_FOUND_MESSAGE = "&cNo player was found.";

    private VanishManager vanishManager;
    private MessageService messageService;
    private PatroulService patroulService;

    @Override
    public void onEnable() {
        // Writes the bundled config only when no file exists yet, so migrateConfig below always
        // has a config to upgrade.
        saveDefaultConfig();
        migrateConfig();

        this.messageService = new MessageService(this);
        this.vanishManager = new VanishManager(this, messageService);
        this.patroulService = new PatroulService();
        patroulService.loadOnlinePlayers();

        VanishCommand vanishCommand = new VanishCommand(vanishManager, messageService);
        // getCommand returns null when the command is not declared in the plugin descriptor;
        // requireNonNull turns that into an exception that names the command.
        Objects.requireNonNull(getCommand("vanish"), "vanish command not defined").setExecutor(vanishCommand);
        Objects.requireNonNull(getCommand("vanish"), "vanish command not defined").setTabCompleter(vanishCommand);
        Objects.requireNonNull(getCommand("vlist"), "vlist command not defined")
            .setExecutor(new VanishListCommand(vanishManager, messageService));
        PatroulCommand patroulCommand = new PatroulCommand(vanishManager, messageService, patroulService);
        Objects.requireNonNull(getCommand("patroul"), "patroul command not defined").setExecutor(patroulCommand);
        Objects.requireNonNull(getCommand("patroul"), "patroul command not defined").setTabCompleter(patroulCommand);

        Bukkit.getPluginManager().registerEvents(new VanishListener(this, vanishManager, patroulService), this);

        // The expansion is built only when PlaceholderAPI is loaded, so the plugin still enables
        // without it.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new TelsalixPlaceholderExpansion(this, vanishManager).register();
        }

        vanishManager.loadPersistentState();
        vanishManager.startReminderTask();
        vanishManager.startEssentialsAfkProtectionTask();
        vanishManager.startExperienceAttractionProtectionTask();
    }

    @Override
    public void onDisable() {
        // vanishManager is still null if onEnable threw before assigning it, for example during
        // config migration.
        if (vanishManager != null) {
            vanishManager.shutdown();
        }
    }

    // Replaces an outdated default message and fills in settings and messages missing from older configs.
    private void migrateConfig() {
        String path = "messages.hidden-player-not-found";
        boolean changed = false;

        if (LEGACY_HIDDEN_PLAYER_NOT_FOUND_MESSAGE.equals(getConfig().getString(path))) {
            getConfig().set(path, DEFAULT_HIDDEN_PLAYER_NOT_FOUND_MESSAGE);
            changed = true;
        }

        // Each flag is added as true only when its key is absent; an explicit false in an existing
        // config is left alone.
        if (!getConfig().isSet("settings.block-experience-attraction")) {
            getConfig().set("settings.block-experience-attraction", true);
            changed = true;
        }
        if (!getConfig().isSet("settings.block-advancement-progress")) {
            getConfig().set("settings.block-advancement-progress", true);
            changed = true;
        }
        if (!getConfig().isSet("settings.block-hunger-loss")) {
            getConfig().set("settings.block-hunger-loss", true);
            changed = true;
        }

        // The non-short-circuit |= makes both messages get checked and added even when changed is
        // already true.
        changed |= setDefaultMessage("patroul-teleported", "&7Patrouling &f%player%&7.");
        changed |= setDefaultMessage("patroul-no-targets", "&cThere are no players to patroul right now.");

        // Saving only on change avoids rewriting an up-to-date config file on every startup.
        if (changed) {
            saveConfig();
        }
    }

    /**
     * Returns true only when it wrote the default, which tells migrateConfig a save is needed; an
     * existing value is never replaced.
     */
    private boolean setDefaultMessage(String key, String value) {
        String path = "messages." + key;
        if (getConfig().isSet(path)) {
            return false;
        }

        getConfig().set(path, value);
        return true;
    }
}
