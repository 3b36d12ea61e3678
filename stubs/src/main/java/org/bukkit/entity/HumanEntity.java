// Stand-in for Bukkit's HumanEntity: a player's inventory and the menu they have open.
package org.bukkit.entity;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity {

    protected final Server server;
    private final PlayerInventory inventory = new PlayerInventory();
    private InventoryView openInventory;

    public HumanEntity(Server server) {
        this.server = server;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openInventory;
    }

    public InventoryView openInventory(Inventory inventory) {
        // No open or close events fire here, unlike Bukkit, when a menu opens or replaces another.
        openInventory = new InventoryView(this, inventory);
        server.show("[menu] " + ChatColor.stripColor(openInventory.getTitle()));
        server.show("[menu] ", inventory.getContents());
        return openInventory;
    }
}
