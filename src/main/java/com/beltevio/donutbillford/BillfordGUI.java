/*
 * Builds and runs a 54-slot chest menu for a single configured trade, and handles what players do
 * with it. open() fills every slot with a filler pane, clears the configured trading slots, then
 * places the saved ingredients, the result, a trade button and a summary book. onInventoryClick
 * cancels every click in a menu whose title matches the configured name. A click on the trade
 * button leads to processTrade, which checks the player's inventory on a cloned copy before
 * removing anything. It then hands over the result and sends the configured success or failure
 * feedback. The class also registers itself for join events and warns joining players when the
 * update checker reports an outdated build.
 */
package com.beltevio.donutbillford;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BillfordGUI implements Listener {

    private final DonutBillford plugin;

    public BillfordGUI(DonutBillford plugin) {
        this.plugin = plugin;
        // Registering in the constructor means one instance is enough to receive both the click
        // and the join events.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    public void open(Player player) {
        FileConfiguration cfg = plugin.getConfig();
        String rawTitle = cfg.getString("container-name", "&8ʙɪʟʟꜰᴏʀᴅ");

        // A null holder means the inventory is tied to no block or entity, so clicks are
        // recognised only by comparing view titles.
        Inventory inv = Bukkit.createInventory(null, 54, DonutBillford.colorizeStatic(rawTitle));

        // Fill all slots with empty-slot item
        Material glassMat = Material.matchMaterial(cfg.getString("empty-slot-item", "BLACK_STAINED_GLASS_PANE").toUpperCase(Locale.ROOT));
        // An unknown material name falls back to the black pane rather than failing.
        if (glassMat == null) glassMat = Material.BLACK_STAINED_GLASS_PANE;
        String glassName = cfg.getString("empty-slot-name", "");
        List<String> glassLore = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String line = cfg.getString("empty-slot-description.line-" + i, "");
            // Blank description lines are dropped here, unlike the trade button, which keeps all
            // three lines even when they are empty.
            if (line != null && !line.isBlank()) glassLore.add(line);
        }
        ItemStack glass = makeItem(glassMat, glassName, glassLore);
        // The same ItemStack is passed for all 54 slots.
        for (int i = 0; i < 54; i++) inv.setItem(i, glass);

        // Restore saved trade contents
        List<Integer> tradingSlots = getTradingSlots(cfg);
        for (int slot : tradingSlots) {
            inv.setItem(slot, null);
        }

        // The i-th saved content goes to the i-th valid trading slot, not to the slot configured
        // as "slot-i". If slot-2 is invalid, content 2 lands where slot-3 was configured, and
        // content 9 is not shown because only eight slots remain.
        for (int i = 1; i <= 9 && i <= tradingSlots.size(); i++) {
            TradeManager.TradeSlot ts = plugin.getTradeManager().getContent(i);
            if (ts != null) {
                inv.setItem(tradingSlots.get(i - 1), ts.getItemStack());
            }
        }

        // Trade button, result item and ingredients book
        int tradeButtonSlot = getSlotIndex(cfg, "trade-button", 3, 6);
        int resultSlot      = getSlotIndex(cfg, "result-item", 3, 8);
        int bookSlot        = getSlotIndex(cfg, "ingredients-book", 6, 5);

        // These three are placed after the trading slots, so if a position overlaps they overwrite
        // whatever ingredient was there.
        inv.setItem(tradeButtonSlot, buildTradeButton(cfg));
        inv.setItem(resultSlot,      buildResultItem());
        inv.setItem(bookSlot,        buildBook(cfg));

        player.openInventory(inv);
    }

    // Convert row/slot (1-6/1-9) to flat inventory index
    private int getSlotIndex(FileConfiguration cfg, String path, int defaultRow, int defaultSlot) {
        int row     = cfg.getInt(path + ".row",  defaultRow);
        int slot    = cfg.getInt(path + ".slot", defaultSlot);
        if (row  < 1 || row  > 6) row  = defaultRow;
        if (slot < 1 || slot > 9) slot = defaultSlot;
        return (row - 1) * 9 + (slot - 1);
    }

    // Up to nine configured trading slots; invalid positions are skipped
    private List<Integer> getTradingSlots(FileConfiguration cfg) {
        List<Integer> slots = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            String path = "trading-slots.slot-" + i;
            // A missing key reads as -1, which fails the range check, so unset slots are skipped
            // rather than placed at index 0.
            int row  = cfg.getInt(path + ".row",  -1);
            int slot = cfg.getInt(path + ".slot", -1);

            if (row >= 1 && row <= 6 && slot >= 1 && slot <= 9) {
                slots.add((row - 1) * 9 + (slot - 1));
            }
        }
        return slots;
    }

    private ItemStack buildTradeButton(FileConfiguration cfg) {
        String matName = cfg.getString("trade-button.item", "HOPPER").toUpperCase(Locale.ROOT);
        Material mat = Material.matchMaterial(matName);
        if (mat == null) mat = Material.HOPPER;
        String name = cfg.getString("trade-button.name", "&8ᴛʀᴀᴅᴇ");
        List<String> lore = new ArrayList<>();
        for (int i = 1; i <= 3; i++) lore.add(cfg.getString("trade-button.description.line-" + i, ""));
        return makeItem(mat, name, lore);
    }

    private ItemStack buildResultItem() {
        TradeManager.TradeSlot result = plugin.getTradeManager().getResult();
        // With no result configured, the result slot is left as air.
        return result != null ? result.getItemStack() : new ItemStack(Material.AIR);
    }

    private ItemStack buildBook(FileConfiguration cfg) {
        String matName     = cfg.getString("ingredients-book.item", "BOOK").toUpperCase(Locale.ROOT);
        Material mat       = Material.matchMaterial(matName);
        if (mat == null) mat = Material.BOOK;
        String name        = cfg.getString("ingredients-book.name", "&#10E336ʙɪʟʟꜰᴏʀᴅ's ᴛʀᴀᴅᴇ");
        String ingredientLineFormat = cfg.getString("ingredients-book.ingredients-line", "&7[amount]x [item]");
        String forLine = cfg.getString("ingredients-book.for-line", "&7for");
        String tradeLineFormat = cfg.getString("ingredients-book.billford-trade-line", "&7[amount]x [item]");

        List<String> lore = new ArrayList<>();
        // One lore line per stored ingredient, in the manager's order. The "for" line and the
        // result line are added only when a result exists.
        for (TradeManager.TradeSlot ts : plugin.getTradeManager().getContents()) {
            String line = ingredientLineFormat
                    .replace("[amount]", String.valueOf(ts.getAmount()))
                    .replace("[item]", DonutBillford.getTradeItemName(ts.getItemStack()));
            lore.add(line);
        }

        TradeManager.TradeSlot result = plugin.getTradeManager().getResult();
        if (result != null) {
            lore.add(forLine);
            String tradeLine = tradeLineFormat
                    .replace("[amount]", String.valueOf(result.getAmount()))
                    .replace("[item]", DonutBillford.getTradeItemName(result.getItemStack()));
            lore.add(tradeLine);
        }

        return makeItem(mat, name, lore);
    }

    private ItemStack makeItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // When the material has no meta (for example AIR), the bare stack is returned without name
        // or lore.
        if (meta == null) return item;
        if (name == null || name.isBlank()) {
            // Blank names are set as an empty display name instead of being passed through the
            // colour converter.
            meta.setDisplayName("");
        } else {
            meta.setDisplayName(DonutBillford.colorizeStatic(name));
        }
        if (lore != null && !lore.isEmpty()) {
            List<String> coloredLore = new ArrayList<>();
            for (String line : lore) coloredLore.add(DonutBillford.colorizeStatic(line));
            meta.setLore(coloredLore);
        }
        item.setItemMeta(meta);
        return item;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        UpdateChecker uc = plugin.getUpdateChecker();

        // Nothing is scheduled when there is no checker or the build is current.
        if (uc == null || !uc.isOutdated()) return;

        // The 60-tick delay is about three seconds at the normal 20 ticks per second. The online
        // check covers players who leave before it fires.
        scheduleMain(() -> {
            if (!player.isOnline()) return;
            player.sendMessage(DonutBillford.colorizeStatic(
                    "&#10E336[DonutBillford] &7is outdated"));
            player.sendMessage(DonutBillford.colorizeStatic(
                    "&#10E336modrinth.com/plugin/donutbillford"));
        }, 60L);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;

        Inventory clickedInv = e.getInventory();
        FileConfiguration cfg = plugin.getConfig();
        String rawTitle = cfg.getString("container-name", "&fʙɪʟʟꜰᴏʀᴅ");
        String title = DonutBillford.colorizeStatic(rawTitle);

        // Clicks are handled only when the event's inventory is the view's top inventory.
        if (!clickedInv.equals(e.getView().getTopInventory()))
            return;

        // The menu is identified by title alone, with colour codes stripped from both sides. Any
        // other inventory that shows the same plain text is treated as this menu.
        if (!ChatColor.stripColor(e.getView().getTitle()).equals(ChatColor.stripColor(title))) return;

        // Every click in the menu is cancelled, including clicks on the trading slots, so items
        // can't be taken out or put in.
        e.setCancelled(true);

        int tradeButtonSlot = getSlotIndex(cfg, "trade-button", 3, 6);
        if (e.getRawSlot() != tradeButtonSlot) return;
        if (e.getRawSlot() >= clickedInv.getSize()) return;

        // The button sound plays before the trade is attempted, so it is heard on both success and
        // failure.
        if (cfg.getBoolean("trade-button.sound.enabled", true)) {
            String soundName = cfg.getString("trade-button.sound.sound", "UI_BUTTON_CLICK");
            playSound(player, soundName);
        }

        processTrade(player);
    }

    private void processTrade(Player player) {
        List<ItemStack> requirements = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            TradeManager.TradeSlot slot = plugin.getTradeManager().getContent(i);
            if (slot != null) {
                requirements.add(slot.getItemStack());
            }
        }
        TradeManager.TradeSlot result = plugin.getTradeManager().getResult();

        // With no ingredients or no result, the click does nothing and no feedback is sent.
        if (requirements.isEmpty() || result == null) {
            return;
        }

        // Each requirement is taken from the same simulated copy in turn, so two requirements for
        // the same item must be covered together. Two requirements of 32 need 64 matching items.
        // Only when all pass is the real inventory touched.
        ItemStack[] simulated = cloneContents(player.getInventory().getContents());
        for (ItemStack required : requirements) {
            if (!consumeRequirement(simulated, required)) {
                sendFailed(player);
                return;
            }
        }

        for (ItemStack required : requirements) {
            removeItems(player, required);
        }

        // Items that don't fit are dropped at the player's location rather than lost.
        HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(result.getItemStack());
        if (!leftover.isEmpty()) {
            leftover.values().forEach(item -> player.getWorld().dropItemNaturally(player.getLocation(), item));
        }

        sendSuccess(player, result);
    }

    private ItemStack[] cloneContents(ItemStack[] source) {
        ItemStack[] clone = new ItemStack[source.length];
        for (int i = 0; i < source.length; i++) {
            clone[i] = source[i] != null ? source[i].clone() : null;
        }
        return clone;
    }

    /**
     * Matching stacks are drained in slot order until the amount is met. For a requirement of 10
     * against stacks of 6 and 8, the first is emptied to null and the second drops to 4. Returns
     * false when the matching items total less than the amount.
     */
    private boolean consumeRequirement(ItemStack[] contents, ItemStack requirement) {
        int remaining = requirement.getAmount();
        for (int i = 0; i < contents.length && remaining > 0; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) continue;
            if (!DonutBillford.matchesTradeItem(item, requirement)) continue;

            // Takes the smaller of the stack size and what is still needed, so a stack is never
            // driven below zero.
            int remove = Math.min(item.getAmount(), remaining);
            int newAmount = item.getAmount() - remove;
            remaining -= remove;

            if (newAmount <= 0) {
                contents[i] = null;
            } else {
                // This changes the stack inside the array it was given, which is why processTrade
                // passes clones.
                item.setAmount(newAmount);
            }
        }
        return remaining <= 0;
    }

    /**
     * Uses the same slot-order draining as consumeRequirement, but on the live contents. It is
     * called only after the simulation succeeded, so the full amount is expected to be found.
     */
    private void removeItems(Player player, ItemStack requirement) {
        int toRemove = requirement.getAmount();
        ItemStack[] contents = player.getInventory().getContents();
        for (int i = 0; i < contents.length && toRemove > 0; i++) {
            ItemStack item = contents[i];
            if (item == null || item.getType() == Material.AIR) continue;
            if (!DonutBillford.matchesTradeItem(item, requirement)) continue;
            int remove = Math.min(item.getAmount(), toRemove);
            int newAmount = item.getAmount() - remove;
            toRemove -= remove;
            if (newAmount <= 0) {
                contents[i] = null;
            } else {
                item.setAmount(newAmount);
            }
        }
        // The changed array is written back with setContents so that emptied slots and reduced
        // stacks take effect.
        player.getInventory().setContents(contents);
    }

    /**
     * Each channel is switched on or off separately. Chat, action bar and sound default to on, and
     * the title defaults to off. Failure messages have no [amount] or [item] placeholders.
     */
    private void sendFailed(Player player) {
        FileConfiguration cfg = plugin.getConfig();

        if (cfg.getBoolean("trade-failed.chat.enabled", true)) {
            String msg = cfg.getString("trade-failed.chat.message", "&cYou do not have all the required contents.");
            player.sendMessage(DonutBillford.colorizeStatic(msg));
        }

        if (cfg.getBoolean("trade-failed.actionbar.enabled", true)) {
            String msg = cfg.getString("trade-failed.actionbar.message", "&cYou do not have all the required contents.");
            sendActionBar(player, DonutBillford.colorizeStatic(msg));
        }

        if (cfg.getBoolean("trade-failed.title.enabled", false)) {
            String titleMsg = cfg.getString("trade-failed.title.message", "&cTrade Failed");
            String subtitle = cfg.getString("trade-failed.title.subtitle", "");
            int fadeIn = cfg.getInt("trade-failed.title.fade-in", 10);
            int stay = cfg.getInt("trade-failed.title.stay", 40);
            int fadeOut = cfg.getInt("trade-failed.title.fade-out", 10);
            sendTitle(player, DonutBillford.colorizeStatic(titleMsg), DonutBillford.colorizeStatic(subtitle), fadeIn, stay, fadeOut);
        }

        if (cfg.getBoolean("trade-failed.sound.enabled", true)) {
            String soundName = cfg.getString("trade-failed.sound.sound", "ENTITY_VILLAGER_NO");
            playSound(player, soundName);
        }
    }

    /**
     * The [amount] and [item] placeholders are filled in for chat, action bar, title and subtitle,
     * using the result's amount and display name. Unlike failure, the sound defaults to off here.
     */
    private void sendSuccess(Player player, TradeManager.TradeSlot result) {
        FileConfiguration cfg = plugin.getConfig();
        String itemName = DonutBillford.getTradeItemName(result.getItemStack());
        String amountStr = String.valueOf(result.getAmount());

        if (cfg.getBoolean("trade-success.chat.enabled", true)) {
            String msg = cfg.getString("trade-success.chat.message", "&7Traded for [amount]x [item]")
                    .replace("[amount]", amountStr)
                    .replace("[item]", itemName);
            player.sendMessage(DonutBillford.colorizeStatic(msg));
        }

        if (cfg.getBoolean("trade-success.actionbar.enabled", true)) {
            String msg = cfg.getString("trade-success.actionbar.message", "&7Traded for [amount]x [item]")
                    .replace("[amount]", amountStr)
                    .replace("[item]", itemName);
            sendActionBar(player, DonutBillford.colorizeStatic(msg));
        }

        if (cfg.getBoolean("trade-success.title.enabled", false)) {
            String titleMsg = cfg.getString("trade-success.title.message", "&aTrade Success")
                    .replace("[amount]", amountStr)
                    .replace("[item]", itemName);
            String subtitle = cfg.getString("trade-success.title.subtitle", "")
                    .replace("[amount]", amountStr)
                    .replace("[item]", itemName);
            int fadeIn = cfg.getInt("trade-success.title.fade-in", 10);
            int stay = cfg.getInt("trade-success.title.stay", 40);
            int fadeOut = cfg.getInt("trade-success.title.fade-out", 10);
            sendTitle(player, DonutBillford.colorizeStatic(titleMsg), DonutBillford.colorizeStatic(subtitle), fadeIn, stay, fadeOut);
        }

        if (cfg.getBoolean("trade-success.sound.enabled", false)) {
            String soundName = cfg.getString("trade-success.sound.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
            playSound(player, soundName);
        }
    }

    private void playSound(Player player, String soundName) {
        try {
            // Names are upper-cased before the enum lookup, so "ui_button_click" also works. An
            // unknown name only logs a warning and plays nothing.
            Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT));
            player.playSound(player.getLocation(), sound, 1f, 1f);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Unknown sound: " + soundName);
        }
    }

    private void sendActionBar(Player player, String msg) {
        // Legacy colour codes in the already-coloured text are turned into components for the
        // action bar.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(msg));
    }

    /**
     * Null title parts become empty strings. The fade values are in ticks, and any exception from
     * the call is ignored, so a title failure never stops the rest of the feedback.
     */
    private void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        try {
            player.sendTitle(
                    title != null ? title : "",
                    subtitle != null ? subtitle : "",
                    fadeIn, stay, fadeOut
            );
        } catch (Exception ignored) {}
    }

    private void scheduleMain(Runnable task, long delayTicks) {
        Bukkit.getScheduler().runTaskLater(plugin, task, delayTicks);
    }
}
