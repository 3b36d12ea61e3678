/*
 * Holds nine trade input slots and one result item loaded from the plugin's trade configuration.
 * load clears every slot, then reads each "trade-contents.slot-N" path and the "billford-trade"
 * path. A serialized ".stack" entry is preferred, with ".item" and ".amount" as a fallback, and
 * slots with no usable item stay null. TradeSlot clones its stack on construction and on every
 * get, so callers cannot change stored items.
 */
package com.beltevio.donutbillford;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class TradeManager {
    private final DonutBillford plugin;
    /**
     * Index 0 to 8 holds slot-1 to slot-9; null marks an empty slot.
     */
    private final TradeSlot[] contents;
    private TradeSlot result;

    public TradeManager(DonutBillford plugin) {
        this.plugin = plugin;
        this.contents = new TradeSlot[9];
        load();
    }

    public void reload() {
        load();
    }

    private void load() {
        // Slots are reset first so an entry removed from the config since the last load does not
        // survive a reload.
        for (int i = 0; i < contents.length; i++) {
            contents[i] = null;
        }

        FileConfiguration trade = this.plugin.getTradeConfig();

        for (int i = 1; i <= 9; i++) {
            String path = "trade-contents.slot-" + i;
            ItemStack stack = loadItemStack(trade, path);
            if (stack != null) {
                contents[i - 1] = new TradeSlot(stack);
            }
        }

        ItemStack resultStack = loadItemStack(trade, "billford-trade");
        this.result = resultStack != null ? new TradeSlot(resultStack) : null;
    }

    private ItemStack loadItemStack(FileConfiguration trade, String path) {
        // The serialized stack is rejected when it is null, AIR or has a non-positive amount, and
        // then the name/amount entries are tried.
        ItemStack stack = trade.getItemStack(path + ".stack");
        if (isValidStack(stack)) {
            return stack.clone();
        }

        // Fall back to the plain item name and amount entries
        String itemName = trade.getString(path + ".item", "");
        int amount = trade.getInt(path + ".amount", 0);
        if (itemName == null || itemName.isBlank()) {
            return null;
        }

        // The name is uppercased before matching; an unknown name or AIR yields null.
        Material material = Material.matchMaterial(itemName.toUpperCase());
        if (material == null || material == Material.AIR) {
            return null;
        }

        // For example, item "diamond" with no amount entry reads the default 0 and leaves the slot
        // empty.
        if (amount <= 0) {
            return null;
        }

        return new ItemStack(material, amount);
    }

    private boolean isValidStack(ItemStack stack) {
        return stack != null && stack.getType() != Material.AIR && stack.getAmount() > 0;
    }

    public TradeSlot getContent(int slotNumber) {
        if (slotNumber < 1 || slotNumber > 9) {
            return null;
        }
        return contents[slotNumber - 1];
    }

    /**
     * Only filled slots are returned, in order, so list positions do not match slot numbers: with
     * slots 1 and 3 filled, slot 3 sits at index 1.
     */
    public List<TradeSlot> getContents() {
        List<TradeSlot> list = new ArrayList<>();
        for (TradeSlot slot : contents) {
            if (slot != null) {
                list.add(slot);
            }
        }
        return list;
    }

    public TradeSlot getResult() {
        return result;
    }

    public static class TradeSlot {
        private final ItemStack itemStack;

        public TradeSlot(ItemStack itemStack) {
            // Cloning here means later changes to the caller's stack do not alter the stored item.
            this.itemStack = itemStack.clone();
        }

        public ItemStack getItemStack() {
            return itemStack.clone();
        }

        public Material getMaterial() {
            return itemStack.getType();
        }

        public int getAmount() {
            return itemStack.getAmount();
        }
    }
}
