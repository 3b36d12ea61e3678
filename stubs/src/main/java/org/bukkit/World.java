// Stand-in for Bukkit's World: shows an item dropped at the player's feet.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {

    private final Server server;

    public World(Server server) {
        this.server = server;
    }

    /**
     * Ignores the location and spawns nothing, while Bukkit drops an item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        server.show("[drop] " + ChatColor.stripColor(item.toString()));
    }
}
