// Stand-in for the Paper server's start and console: loads the plug-in jar and reads console lines from standard input.
package standin;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Usage: java -jar paper-stand-in.jar PLUGIN.jar [PLUGINS_FOLDER] [--placeholderapi] [--essentials]
 * Console lines: join NAME [PERMISSION ...] | quit NAME | cmd NAME COMMAND LINE | chat NAME TEXT |
 * tab NAME|console /BUFFER | tick N | ping | papi NAME TEXT | afk NAME | place X Y Z TYPE | click NAME X Y Z |
 * put NAME SLOT TYPE AMOUNT (into the open inventory) | close NAME | items X Y Z | stop | any other line: a console command.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        List<String> standIns = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (String arg : args) {
            switch (arg) {
                case "--placeholderapi" -> standIns.add("PlaceholderAPI");
                case "--essentials" -> standIns.add("Essentials");
                default -> paths.add(arg);
            }
        }
        Server server = new Server(new File(paths.size() > 1 ? paths.get(1) : "plugins"));
        URL jar = new File(paths.get(0)).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, Main.class.getClassLoader()), standIns);
        System.out.println("Server started; type stop to stop it.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        // A stop line ends the loop before run sees it, so it never reaches consoleCommand as
        // Paper's stop command would.
        for (String line = console.readLine(); line != null && !line.trim().equals("stop"); line = console.readLine()) {
            try {
                run(server, line);
            } catch (RuntimeException exception) {
                System.out.println("Cannot run \"" + line + "\": " + exception);
            }
        }
        server.stop();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ", 3);
        String rest = words.length > 2 ? words[2] : "";
        String[] all = line.trim().split("\\s+");
        // Unlike Paper's console, where each line is a command, the first word may name a
        // simulated player or world action, and only a line matching none of them reaches
        // consoleCommand.
        switch (words[0]) {
            case "join" -> server.join(words[1], Arrays.copyOfRange(all, 2, all.length));
            case "quit" -> server.quit(player(server, words[1]));
            case "cmd" -> server.playerCommand(player(server, words[1]), rest);
            case "chat" -> server.chat(player(server, words[1]), rest);
            case "tab" -> {
                CommandSender sender = words[1].equals("console") ? server.getConsoleSender() : player(server, words[1]);
                System.out.println("completions: " + String.join(", ", server.tabComplete(sender, rest)));
            }
            case "tick" -> server.tick(Integer.parseInt(words[1]));
            case "ping" -> {
                var ping = server.ping();
                System.out.println("ping: " + ping.getNumPlayers() + " online, sample: "
                        + String.join(", ", ping.getPlayerSample().stream().map(profile -> profile.getName()).toList()));
            }
            case "papi" -> System.out.println(((PlaceholderAPIPlugin) standIn(server, "PlaceholderAPI"))
                    .setPlaceholders(player(server, words[1]), rest));
            case "afk" -> ((Essentials) standIn(server, "Essentials")).getUser(player(server, words[1])).setAfk(true);
            case "place" -> block(server, all, 1).setType(Material.valueOf(all[4]));
            case "click" -> {
                Player player = player(server, words[1]);
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(server, all, 2), EquipmentSlot.HAND));
                InventoryView open = player.getOpenInventory();
                System.out.println(words[1] + (open == null ? " has nothing open" : " has open: " + items(open.getTopInventory())));
            }
            case "put" -> {
                Inventory open = player(server, words[1]).getOpenInventory().getTopInventory();
                ItemStack[] contents = open.getContents();
                contents[Integer.parseInt(all[2])] = new ItemStack(Material.valueOf(all[3]), Integer.parseInt(all[4]));
                open.setContents(contents);
            }
            case "close" -> player(server, words[1]).closeInventory();
            case "items" -> System.out.println(items(((Container) block(server, all, 1).getState()).getInventory()));
            default -> server.consoleCommand(line.trim());
        }
    }

    private static Player player(Server server, String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private static Block block(Server server, String[] words, int first) {
        return server.getWorld().getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]),
                Integer.parseInt(words[first + 2]));
    }

    private static String items(Inventory inventory) {
        List<String> items = new ArrayList<>();
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                items.add(slot + "=" + contents[slot].type() + " x" + contents[slot].amount());
            }
        }
        return items.isEmpty() ? "(empty)" : String.join(", ", items);
    }

    private static Object standIn(Server server, String name) {
        Object plugin = server.getPluginManager().getPlugin(name);
        if (plugin == null) {
            throw new IllegalStateException(name + " is not loaded; start the server with --" + name.toLowerCase());
        }
        return plugin;
    }
}
