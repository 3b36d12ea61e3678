/*
 * Handles the /billford command and its tab completion. With no arguments, or an unrecognized
 * first argument, it opens the trading menu for a player who holds the use permission. The reload,
 * credits, set-trade-result and set-trade-required subcommands each have their own permission
 * checks. The two set subcommands copy the item in the admin's main hand into the trade
 * configuration, or blank that entry. They then save the configuration and reload the trade
 * manager from it. Reload feedback can go out by chat, action bar and sound, and each is switched
 * on or off in the main config.
 */
package com.beltevio.donutbillford;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BillfordCommand implements CommandExecutor, TabCompleter {

    private final DonutBillford plugin;
    /**
     * One menu instance is built with the handler and reused for every open call.
     */
    private final BillfordGUI gui;

    public BillfordCommand(DonutBillford plugin) {
        this.plugin = plugin;
        this.gui = new BillfordGUI(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // With no arguments the menu opens, but console senders are turned away before the
        // permission check because the menu needs a player.
        if (args.length == 0) {
            if (!(sender instanceof Player player)) { sender.sendMessage(DonutBillford.colorizeStatic("&cOnly players can open the Billford menu.")); return true; }
            if (!player.hasPermission("donutbillford.use")) { player.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission to use this command.")); return true; }
            gui.open(player);
            return true;
        }

        // Subcommand names are matched case-insensitively, so "RELOAD" also works.
        if (args[0].equalsIgnoreCase("reload")) {
            if (!canAdmin(sender)) { sender.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission to reload DonutBillford.")); return true; }
            // The reload runs first, so sendReload reads its reload.* settings from the config
            // after reloadPlugin has run.
            plugin.reloadPlugin();
            sendReload(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("credits")) {
            if (!sender.hasPermission("donutbillford.credits")) { sender.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission.")); return true; }
            sendCredits(sender);
            return true;
        }

        if (args[0].equalsIgnoreCase("set-trade-result")) {
            // The admin check comes before the player check, so a console without admin rights
            // gets the permission message rather than the player-only one.
            if (!canAdmin(sender)) { sender.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission.")); return true; }
            if (!(sender instanceof Player player)) { sender.sendMessage(DonutBillford.colorizeStatic("&cOnly players can use this command.")); return true; }
            // A second argument is accepted only as "air" and anything else is a usage error;
            // arguments past the second are ignored.
            if (args.length >= 2 && !args[1].equalsIgnoreCase("air")) { sender.sendMessage(DonutBillford.colorizeStatic("&cUsage: /billford set-trade-result [air]")); return true; }
            boolean clear = args.length >= 2 && args[1].equalsIgnoreCase("air");
            ItemStack held = player.getInventory().getItemInMainHand();
            // Clearing happens on an explicit "air" or on an empty hand, so "/billford
            // set-trade-result" with nothing held clears the result just as "air" does.
            if (clear || held == null || held.getType() == Material.AIR) clearTradeResult(player);
            else setTradeResult(player, held);
            return true;
        }

        if (args[0].equalsIgnoreCase("set-trade-required")) {
            if (!canAdmin(sender)) { sender.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission.")); return true; }
            if (!(sender instanceof Player player)) { sender.sendMessage(DonutBillford.colorizeStatic("&cOnly players can use this command.")); return true; }
            if (args.length < 2) { sender.sendMessage(DonutBillford.colorizeStatic("&cUsage: /billford set-trade-required <slot-1..slot-9> [air]")); return true; }
            // parseSlotNumber returns -1 for every invalid form, for example "slot-0", "slot-10",
            // "slot-x" or a bare "7".
            int slotNumber = parseSlotNumber(args[1]);
            if (slotNumber == -1) { sender.sendMessage(DonutBillford.colorizeStatic("&cInvalid slot. Use slot-1 to slot-9.")); return true; }
            if (args.length >= 3 && !args[2].equalsIgnoreCase("air")) { sender.sendMessage(DonutBillford.colorizeStatic("&cUsage: /billford set-trade-required <slot-1..slot-9> [air]")); return true; }
            boolean clear = args.length >= 3 && args[2].equalsIgnoreCase("air");
            ItemStack held = player.getInventory().getItemInMainHand();
            if (clear || held == null || held.getType() == Material.AIR) clearTradeRequired(player, slotNumber);
            else setTradeRequired(player, slotNumber, held);
            return true;
        }

        // Any other first argument falls through to opening the menu, so "/billford foo" behaves
        // like "/billford".
        if (!(sender instanceof Player player)) { sender.sendMessage(DonutBillford.colorizeStatic("&cOnly players can open the Billford menu.")); return true; }
        if (!player.hasPermission("donutbillford.use")) { player.sendMessage(DonutBillford.colorizeStatic("&cYou do not have permission to use this command.")); return true; }
        gui.open(player);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        // For the first word, only subcommands the sender may use are offered; opening the menu
        // needs no argument, so it has no suggestion.
        if (args.length == 1) {
            if (sender.hasPermission("donutbillford.credits")) completions.add("credits");
            if (canAdmin(sender)) { completions.add("reload"); completions.add("set-trade-result"); completions.add("set-trade-required"); }
            return filterCompletions(completions, args[0]);
        }
        // Past the first word non-admins get an empty list, and only the two set subcommands
        // produce further suggestions.
        if (!canAdmin(sender)) return completions;
        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("set-trade-result")) completions.add("air");
            else if (args[0].equalsIgnoreCase("set-trade-required")) { for (int i = 1; i <= 9; i++) completions.add("slot-" + i); }
            return filterCompletions(completions, args[1]);
        }
        if (args.length == 3 && args[0].equalsIgnoreCase("set-trade-required")) {
            completions.add("air");
            return filterCompletions(completions, args[2]);
        }
        return completions;
    }

    /**
     * Operators pass even without the admin permission node.
     */
    private boolean canAdmin(CommandSender sender) { return sender.isOp() || sender.hasPermission("donutbillford.admin"); }

    private int parseSlotNumber(String input) {
        if (input == null) return -1;
        String normalized = input.toLowerCase(Locale.ROOT);
        if (!normalized.startsWith("slot-")) return -1;
        // substring(5) drops the "slot-" prefix, so "SLOT-3" becomes "slot-3" and then 3, and
        // "slot-+3" also gives 3 because parseInt accepts a leading plus. Values out of range and
        // parse failures, such as "slot-99999999999", both give -1.
        try { int slot = Integer.parseInt(normalized.substring(5)); return (slot >= 1 && slot <= 9) ? slot : -1; } catch (NumberFormatException ex) { return -1; }
    }

    private List<String> filterCompletions(List<String> values, String input) {
        List<String> filtered = new ArrayList<>();
        // A null prefix counts as empty and matches every value; matching ignores case, but the
        // returned values keep their own casing.
        String search = input == null ? "" : input.toLowerCase(Locale.ROOT);
        for (String value : values) if (value.toLowerCase(Locale.ROOT).startsWith(search)) filtered.add(value);
        return filtered;
    }

    private void setTradeResult(Player player, ItemStack held) {
        // The held stack is cloned so the stored value is separate from the live item in the
        // player's inventory.
        ItemStack toSave = held.clone();
        FileConfiguration trade = plugin.getTradeConfig();
        // The full stack, including its item meta, goes under .stack, while the type name and
        // amount are also written as plain keys.
        trade.set("billford-trade.stack", toSave);
        trade.set("billford-trade.item", toSave.getType().name());
        trade.set("billford-trade.amount", toSave.getAmount());
        // The file is saved first and the trade manager is then reloaded from it, so the new
        // result takes effect without a full plugin reload.
        plugin.saveTradeConfig();
        plugin.getTradeManager().reload();
        player.sendMessage(DonutBillford.colorizeStatic("&aTrade result set to &f" + DonutBillford.getTradeItemName(toSave) + " &7x" + toSave.getAmount()));
    }

    private void clearTradeResult(Player player) {
        FileConfiguration trade = plugin.getTradeConfig();
        // Setting .stack to null removes that key from the Bukkit configuration, while item and
        // amount stay present as "" and 0.
        trade.set("billford-trade.stack", null);
        trade.set("billford-trade.item", "");
        trade.set("billford-trade.amount", 0);
        plugin.saveTradeConfig();
        plugin.getTradeManager().reload();
        player.sendMessage(DonutBillford.colorizeStatic("&aTrade result cleared."));
    }

    private void setTradeRequired(Player player, int slotNumber, ItemStack held) {
        ItemStack toSave = held.clone();
        // Each slot number maps to its own section; for example, slot 4 writes
        // trade-contents.slot-4.stack, .item and .amount.
        String path = "trade-contents.slot-" + slotNumber;
        FileConfiguration trade = plugin.getTradeConfig();
        trade.set(path + ".stack", toSave);
        trade.set(path + ".item", toSave.getType().name());
        trade.set(path + ".amount", toSave.getAmount());
        plugin.saveTradeConfig();
        plugin.getTradeManager().reload();
        player.sendMessage(DonutBillford.colorizeStatic("&aTrade required slot-" + slotNumber + " set to &f" + DonutBillford.getTradeItemName(toSave) + " &7x" + toSave.getAmount()));
    }

    private void clearTradeRequired(Player player, int slotNumber) {
        String path = "trade-contents.slot-" + slotNumber;
        FileConfiguration trade = plugin.getTradeConfig();
        // Clearing a slot follows the same pattern as clearing the result: the stack key is
        // removed and placeholder item and amount values are written.
        trade.set(path + ".stack", null);
        trade.set(path + ".item", "");
        trade.set(path + ".amount", 0);
        plugin.saveTradeConfig();
        plugin.getTradeManager().reload();
        player.sendMessage(DonutBillford.colorizeStatic("&aTrade required slot-" + slotNumber + " cleared."));
    }

    private void sendCredits(CommandSender sender) {
        // The version shown in the header line is read from the plugin description.
        String ver = plugin.getDescription().getVersion();
        sender.sendMessage("");
        sender.sendMessage(DonutBillford.colorizeStatic("&#10E336&lD&#15E530&lo&#1AE52A&ln&#1FE524&lu&#24E51E&lt&#29E518&lB&#2EE512&li&#33E50C&ll&#38E506&ll&#3DE500&lf&#42E400&lo&#47E300&lr&#4CE300&ld &8| &7v" + ver + " &8| &#ECB172PluginMaker"));
        sender.sendMessage(DonutBillford.colorizeStatic("&7Running on: &f" + plugin.getServerVersion()));
        sender.sendMessage("");
        sender.sendMessage(DonutBillford.colorizeStatic("&7/billford &8- &7Open the Billford trading menu"));
        // Admin subcommands are listed only for senders who pass canAdmin, matching what tab
        // completion offers.
        if (canAdmin(sender)) {
            sender.sendMessage(DonutBillford.colorizeStatic("&7/billford reload &8- &7Reload config.yml and trade.yml"));
            sender.sendMessage(DonutBillford.colorizeStatic("&7/billford set-trade-result [air] &8- &7Set or clear the trade result"));
            sender.sendMessage(DonutBillford.colorizeStatic("&7/billford set-trade-required <slot-1..slot-9> [air] &8- &7Set or clear a required trade slot"));
        }
        sender.sendMessage(DonutBillford.colorizeStatic("&7/billford credits &8- &7View plugin credits"));
        sender.sendMessage("");
        sender.sendMessage(DonutBillford.colorizeStatic("&#10E336plugins.example/donutbillford"));
        sender.sendMessage("");
    }

    private void sendReload(CommandSender sender) {
        FileConfiguration cfg = plugin.getConfig();
        // Each feedback channel defaults to enabled, with the default message, when its key is
        // absent from the config.
        if (cfg.getBoolean("reload.chat.enabled", true)) {
            String msg = cfg.getString("reload.chat.message", "&aReloaded Trade.yml and Config.yml");
            sender.sendMessage(DonutBillford.colorizeStatic(msg));
        }
        // The action bar and sound need a player, so a console sender gets at most the chat line.
        if (sender instanceof Player player) {
            if (cfg.getBoolean("reload.actionbar.enabled", true)) {
                String msg = cfg.getString("reload.actionbar.message", "&aReloaded Trade.yml and Config.yml");
                sendActionBar(player, DonutBillford.colorizeStatic(msg));
            }
            if (cfg.getBoolean("reload.sound.enabled", true)) {
                String soundName = cfg.getString("reload.sound.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
                playSound(player, soundName);
            }
        }
    }

    private void playSound(Player player, String soundName) {
        // The name is upper-cased with the root locale, so "entity_experience_orb_pickup" in the
        // config resolves; an unknown name makes valueOf throw IllegalArgumentException, which
        // only logs a warning and does not stop the reload.
        try { Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT)); player.playSound(player.getLocation(), sound, 1.0f, 1.0f); } catch (IllegalArgumentException e) { plugin.getLogger().warning("Unknown reload sound: " + soundName); }
    }

    /**
     * The action bar takes components, so legacy color codes are converted with fromLegacyText
     * before sending.
     */
    private void sendActionBar(Player player, String msg) { player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(msg)); }
}
