// Stand-in for Bukkit's Player: shows what the player is sent on the stand-in server's console.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    private final Map<String, Boolean> attachments = new HashMap<>();
    private final World world;
    private boolean op;

    public Player(Server server) {
        super(server);
        world = new World(server);
    }

    @Override
    public void sendMessage(String message) {
        server.show("[chat] " + ChatColor.stripColor(message));
    }

    // A permission set for this player alone, else plugin.yml's default
    @Override
    public boolean hasPermission(String name) {
        return attachments.getOrDefault(name, server.hasPermission(name, op));
    }

    public void addAttachment(Plugin plugin, String name, boolean value) {
        // Returns nothing and can't be undone here; Bukkit returns a PermissionAttachment that can
        // be removed.
        attachments.put(name, value);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return true;
    }

    public Location getLocation() {
        return new Location();
    }

    public World getWorld() {
        return world;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // The location, volume and pitch are ignored; only the sound's name is shown.
        server.show("[sound] " + sound);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        server.show("[title] " + ChatColor.stripColor(title) + " | " + ChatColor.stripColor(subtitle));
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {

        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            server.show("[" + position.name().toLowerCase(Locale.ROOT).replace("_", "") + "] " + BaseComponent.toPlainText(components));
        }
    }
}
