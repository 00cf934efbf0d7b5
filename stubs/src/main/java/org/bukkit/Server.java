// Stand-in for the Paper server: loads a plug-in from its plugin.yml, and runs players, commands, chat,
// tab completion, server list pings and ticks as Paper does, on one world.
package org.bukkit;

import com.destroystokyo.paper.event.server.PaperServerListPingEvent;
import com.destroystokyo.paper.profile.PlayerProfile;
import com.earth2me.essentials.Essentials;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Unlike Paper's Server, which is an interface, this is a concrete class that owns the players,
 * commands, plug-ins, scheduler and its single world, and that is driven through join, quit,
 * playerCommand, consoleCommand, chat, tabComplete, ping and tick rather than by network traffic.
 */
public final class Server {
    private final File pluginsFolder;
    private final World world = new World();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /**
     * Reads plugin.yml from the loader, loads the stand-ins it soft-depends on that are asked for,
     * declares its commands, then creates the main class and enables it.
     */
    public JavaPlugin load(ClassLoader loader, Collection<String> standIns) throws Exception {
        PluginDescriptionFile description;
        try (InputStream stream = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(stream);
        }
        for (String name : description.getSoftDepend()) {
            if (standIns.contains(name)) {
                pluginManager.addPlugin(name.equals("Essentials") ? new Essentials() : new PlaceholderAPIPlugin());
            }
        }
        JavaPlugin plugin = loader.loadClass(description.getMain()).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        description.getCommands().forEach((name, values) -> commands.put(name, new PluginCommand(
                String.valueOf(values.get("usage")), (String) values.get("permission"), plugin)));
        plugin.init(this, description, new File(pluginsFolder, description.getName()));
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        for (Plugin plugin : pluginManager.getPlugins()) {
            if (plugin instanceof JavaPlugin javaPlugin) {
                javaPlugin.onDisable();
            }
        }
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        // This returns a fixed copy taken at the call, whereas Paper returns an unmodifiable view
        // that follows later joins and quits.
        return List.copyOf(players.values());
    }

    public Player getPlayer(UUID uniqueId) {
        return players.get(uniqueId);
    }

    public Player getPlayerExact(String name) {
        return players.values().stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    // A player joins at the spawn, (0.5, 64, 0.5), holding just the permissions given ("*" for all).
    public Player join(String name, String... permissions) {
        Player player = new Player(name, Set.of(permissions), new Location(world, 0.5, 64, 0.5));
        players.put(player.getUniqueId(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        broadcast(pluginManager.callEvent(event).joinMessage());
        return player;
    }

    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        players.remove(player.getUniqueId());
        world.getEntities().remove(player);
        broadcast(event.quitMessage());
    }

    private void broadcast(Component message) {
        if (message == null) {
            return;
        }
        for (Player player : players.values()) {
            player.sendMessage(message);
        }
        console.sendMessage(message);
    }

    public void playerCommand(Player player, String commandLine) {
        PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, "/" + commandLine));
        if (!event.isCancelled()) {
            dispatchCommand(player, event.getMessage().substring(1));
        }
    }

    public void consoleCommand(String commandLine) {
        ServerCommandEvent event = pluginManager.callEvent(new ServerCommandEvent(console, commandLine));
        if (!event.isCancelled()) {
            dispatchCommand(console, event.getCommand());
        }
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + commandLine.trim(), NamedTextColor.RED));
            return false;
        }
        if (command.getPermission() != null && !sender.hasPermission(command.getPermission())) {
            sender.sendMessage(Component.text("You do not have permission to use /" + words[0] + ".", NamedTextColor.RED));
            return true;
        }
        if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(Component.text(command.getUsage().replace("<command>", words[0])));
        }
        return true;
    }

    // Chat reaches every player and the console, less the viewers that the event's handlers removed.
    public void chat(Player player, String text) {
        Set<Audience> viewers = new LinkedHashSet<>(players.values());
        viewers.add(console);
        // The event runs at once on the caller's thread, while Paper fires AsyncChatEvent for
        // player chat off the main thread.
        AsyncChatEvent event = pluginManager.callEvent(new AsyncChatEvent(player, viewers, Component.text(text)));
        Component line = Component.text("<" + player.getName() + "> ").append(event.message());
        for (Audience viewer : event.viewers()) {
            viewer.sendMessage(line);
        }
    }

    /**
     * Completes the last word of a buffer such as "/vanish A": through the command's TabCompleter, or
     * with the names of online players where it has none, then through TabCompleteEvent.
     */
    public List<String> tabComplete(CommandSender sender, String buffer) {
        String[] words = buffer.substring(1).split(" ", -1);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = getPluginCommand(words[0]);
        List<String> completions = new ArrayList<>();
        if (command != null && command.getTabCompleter() != null) {
            completions.addAll(command.getTabCompleter().onTabComplete(sender, command, words[0], args));
        } else if (args.length > 0) {
            String prefix = args[args.length - 1].toLowerCase(Locale.ROOT);
            players.values().stream().map(Player::getName)
                    .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(prefix)).forEach(completions::add);
        }
        return pluginManager.callEvent(new TabCompleteEvent(sender, buffer, completions)).getCompletions();
    }

    public PaperServerListPingEvent ping() {
        List<PlayerProfile> sample = new ArrayList<>();
        for (Player player : players.values()) {
            sample.add(new PlayerProfile(player.getUniqueId(), player.getName()));
        }
        return pluginManager.callEvent(new PaperServerListPingEvent(players.size(), sample));
    }

    public void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            // Only scheduled tasks advance here; unlike a Paper tick, no world, block or entity
            // changes.
            scheduler.tick();
        }
    }
}
