// Stand-in for Bukkit's Inventory: item slots, with the title of the menu that shows them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] items;
    final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        // Shorter arrays throw here and longer ones are cut; Bukkit empties the remaining slots
        // and rejects longer ones.
        System.arraycopy(contents, 0, items, 0, items.length);
    }

    // Tops up like stacks to 64 first, then fills empty slots; returns what did not fit, by argument index
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack rest = stacks[i].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < items.length && rest.getAmount() > 0; slot++) {
                    boolean empty = items[slot] == null || items[slot].getType() == Material.AIR;
                    if (pass == 0 ? empty || !items[slot].isSimilar(rest) : !empty) continue;
                    if (empty) {
                        items[slot] = rest.clone();
                        items[slot].setAmount(0);
                    }
                    // Every stack caps at 64 here, unlike Bukkit's per-material maximum, such as 1
                    // for swords.
                    int moved = Math.min(64 - items[slot].getAmount(), rest.getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    rest.setAmount(rest.getAmount() - moved);
                }
            }
            if (rest.getAmount() > 0) leftover.put(i, rest);
        }
        return leftover;
    }
}
