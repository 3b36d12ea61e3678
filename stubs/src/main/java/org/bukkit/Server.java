// Stand-in for a Minecraft server with the Bukkit/Spigot API: loads the plug-in from plugin.yml, lets one player
// join, passes on commands, tab completion, clicks and ticks, and shows what the player is sent, one line each.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final List<String> shown = new ArrayList<>();
    public final PluginManager pluginManager = new PluginManager();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    public final Player player = new Player(this);
    public final JavaPlugin plugin;
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            show(ChatColor.stripColor(message));
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    // Creates plugin.yml's main class with its data folder plugins/<name>/ under the server's folder, and enables it
    public Server(File folder) throws Exception {
        Bukkit.server = this;
        PluginDescriptionFile description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(new Yaml().load(in));
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(description, new File(folder, "plugins/" + description.getName()));
        pluginManager.addPlugin("PlaceholderAPI", new Plugin() { });
        pluginManager.addPlugin(description.getName(), plugin);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public void show(String line) {
        shown.add(line);
        System.out.println(line);
    }

    public void show(String prefix, ItemStack[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() != Material.AIR) show(prefix + i + ": " + ChatColor.stripColor(items[i].toString()));
        }
    }

    // plugin.yml's permission default: true for everyone, op for operators; undeclared, operators only
    public boolean hasPermission(String name, boolean op) {
        // Only the values true, op and not op are matched here, while Bukkit also accepts other
        // spellings such as notop or !op.
        Object def = plugin.getDescription().getPermissions().getOrDefault(name, Map.of()).getOrDefault("default", "op");
        return def.equals(true) || def.equals(op ? "op" : "not op");
    }

    public void join() {
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.getUsage().replace("<command>", words[0]));
        }
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null || words.length == 1) return List.of();
        // A missing tab completer fails here, and a null result isn't replaced with player names
        // as Bukkit does.
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // The player clicks a raw slot of the menu they have open; true when the click was cancelled
    public boolean click(int rawSlot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), rawSlot);
        pluginManager.callEvent(event);
        return event.isCancelled();
    }

    // One line typed at the start's console
    public void type(String line) {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "console" -> dispatch(console, line.substring(8).replaceFirst("^/", ""));
            case "tab" -> show("[tab] " + tabComplete(player, line.substring(4).replaceFirst("^/", "")));
            case "click" -> show(player.getOpenInventory() == null ? "No menu is open."
                    : "[click] " + (click(Integer.parseInt(words[1])) ? "cancelled" : "not cancelled"));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(words[1].toUpperCase(Locale.ROOT)),
                    words.length > 2 ? Integer.parseInt(words[2]) : 1));
            case "clear" -> player.getInventory().setContents(new ItemStack[36]);
            case "inv" -> show("[inv] ", player.getInventory().getContents());
            case "op", "deop" -> player.setOp(words[0].equals("op"));
            case "join" -> join();
            case "parse" -> show("[parse] " + PlaceholderAPI.setPlaceholders(player, line.substring(6)));
            default -> {
                if (line.startsWith("/")) dispatch(player, line.substring(1));
                else if (!line.isEmpty()) show("Unknown verb: " + words[0]);
            }
        }
    }

    // The start: the server in the working directory, one player joined, then a line at a time until stop
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
        Server server = thread.submit(() -> new Server(new File("."))).get();
        thread.submit(server::join).get();
        thread.scheduleAtFixedRate(() -> server.scheduler.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String typed = line;
            try {
                thread.submit(() -> server.type(typed)).get();
            } catch (ExecutionException e) {
                e.getCause().printStackTrace();
            }
        }
        thread.submit(server::stop).get();
        thread.shutdownNow();
    }
}
