/*
 * Acts as the plugin's entry point and holds the shared configuration and helpers. On enable it
 * records the server brand, makes sure config.yml and trade.yml exist, loads both and regenerates
 * either one that can't be read. It then creates the trade manager, binds the command, hooks
 * placeholders when that plugin is present and starts an update check. reloadPlugin repeats the
 * load and validate steps and then reloads the manager. The static helpers handle colour
 * conversion, readable item names and the item comparison that the menu uses when it takes
 * ingredients.
 */
package com.beltevio.donutbillford;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class DonutBillford extends JavaPlugin {

    /**
     * Matches hex colours written as &#RRGGBB. The six hex digits are captured as group 1.
     */
    private static final Pattern HEX_PATTERN =
            Pattern.compile("&#([A-Fa-f0-9]{6})");

    /**
     * Set in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static DonutBillford instance;
    private FileConfiguration tradeConfig;
    private File tradeFile;
    private UpdateChecker updateChecker;
    private TradeManager tradeManager;
    private String serverVersion;

    @Override
    public void onEnable() {
        instance = this;
        detectServerVersion();

        saveDefaultConfig();

        loadTradeConfig();

        validateConfig();
        validateTradeConfig();

        tradeManager = new TradeManager(this);

        String commandName = getConfig().getString("billford-command", "billford");
        BillfordCommand commandExecutor = new BillfordCommand(this);

        // Only commands declared in the plugin descriptor can be found. If the configured name
        // isn't one of them, it falls back to "billford", and if neither exists no executor is
        // bound.
        if (getCommand(commandName) != null) {
            getCommand(commandName).setExecutor(commandExecutor);
            getCommand(commandName).setTabCompleter(commandExecutor);
        } else if (getCommand("billford") != null) {
            getCommand("billford").setExecutor(commandExecutor);
            getCommand("billford").setTabCompleter(commandExecutor);
        }

        registerPlaceholders();

        updateChecker = new UpdateChecker(this);
        updateChecker.check();

        getLogger().info("DonutBillford enabled on " + serverVersion);
    }

    @Override
    public void onDisable() {
        getLogger().info("DonutBillford disabled.");
    }

    private void detectServerVersion() {
        String version = Bukkit.getVersion();
        String bukkitVersion = Bukkit.getBukkitVersion();

        // The brand comes from simple substring checks, tried in this order. Anything unrecognised
        // is reported as Bukkit.
        if (version.contains("Paper")) {
            serverVersion = "Paper " + bukkitVersion;
        } else if (version.contains("Purpur")) {
            serverVersion = "Purpur " + bukkitVersion;
        } else if (version.contains("Spigot")) {
            serverVersion = "Spigot " + bukkitVersion;
        } else {
            serverVersion = "Bukkit " + bukkitVersion;
        }

        if (version.contains("SNAPSHOT") || bukkitVersion.contains("SNAPSHOT")) {
            serverVersion += " (SNAPSHOT)";
            getLogger().warning("Running on experimental snapshot version!");
            getLogger().warning("Some features may not work correctly.");
        }
    }

    private void registerPlaceholders() {
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            return;
        }

        try {
            new DonutBillfordPlaceholders(this).register();
            getLogger().info("Hooked into PlaceholderAPI.");
        } catch (NoClassDefFoundError error) {
            getLogger().warning("PlaceholderAPI was found but could not be hooked.");
        }
    }

    public void reloadPlugin() {
        reloadConfig();
        loadTradeConfig();
        validateConfig();
        validateTradeConfig();
        // The manager reloads last, after both files have been reread and validated.
        tradeManager.reload();
    }

    private void loadTradeConfig() {
        tradeFile = new File(getDataFolder(), "trade.yml");
        if (!tradeFile.exists()) {
            // The bundled trade.yml is copied only when the file is absent, so an edited file is
            // never overwritten here.
            saveResource("trade.yml", false);
        }
        tradeConfig = YamlConfiguration.loadConfiguration(tradeFile);
    }

    private void validateConfig() {
        // Reading a key serves as a probe. If it throws, the file is deleted first because
        // saveDefaultConfig won't replace an existing file.
        try {
            getConfig().getString("billford-command");
        } catch (Exception e) {
            getLogger().severe("config.yml is broken — regenerating defaults.");
            File cfg = new File(getDataFolder(), "config.yml");
            if (cfg.exists()) cfg.delete();
            saveDefaultConfig();
            reloadConfig();
        }
    }

    private void validateTradeConfig() {
        try {
            tradeConfig.getString("billford-trade.item");
        } catch (Exception e) {
            getLogger().severe("trade.yml is broken — regenerating defaults.");
            if (tradeFile.exists()) tradeFile.delete();
            saveResource("trade.yml", false);
            tradeConfig = YamlConfiguration.loadConfiguration(tradeFile);
        }
    }

    public void saveTradeConfig() {
        try {
            tradeConfig.save(tradeFile);
        } catch (IOException e) {
            getLogger().warning("Could not save trade.yml: " + e.getMessage());
        }
    }

    /**
     * Each hex match is rewritten as §x followed by each digit prefixed with §, so "&#12AB34"
     * becomes "§x§1§2§A§B§3§4". Then every & code is translated. quoteReplacement keeps the § and
     * digits from being read as group references. Null input returns an empty string.
     */
    static String colorizeStatic(String input) {
        if (input == null) return "";
        Matcher matcher = HEX_PATTERN.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            StringBuilder code = new StringBuilder("§x");
            for (char c : matcher.group(1).toCharArray()) code.append('§').append(c);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(code.toString()));
        }
        matcher.appendTail(sb);
        return ChatColor.translateAlternateColorCodes('&', sb.toString());
    }

    // Public utility methods
    public static String getTradeItemName(ItemStack item) {
        // Null and air both give "Invalid". A custom display name is returned as it is, colours
        // included.
        if (item == null || item.getType() == Material.AIR) return "Invalid";
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) return meta.getDisplayName();
        // Otherwise the material name is title-cased word by word, so DIAMOND_SWORD becomes
        // "Diamond Sword".
        String name = item.getType().name().replace('_', ' ');
        String[] words = name.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String word : words)
            if (!word.isEmpty())
                sb.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase())
                        .append(' ');
        return sb.toString().trim();
    }

    /**
     * Two stacks match when they have the same material, the same display name, the same lore, the
     * same enchantments and the same stored enchantments. Missing meta, name or lore counts as
     * equal to missing. Amount is not compared, and neither is any meta beyond these checks, so a
     * renamed or enchanted item never stands in for a plain one.
     */
    public static boolean matchesTradeItem(ItemStack candidate, ItemStack requirement) {
        if (candidate == null || requirement == null) return false;
        if (candidate.getType() == Material.AIR || requirement.getType() == Material.AIR) return false;
        if (candidate.getType() != requirement.getType()) return false;

        ItemMeta candidateMeta = candidate.hasItemMeta() ? candidate.getItemMeta() : null;
        ItemMeta requirementMeta = requirement.hasItemMeta() ? requirement.getItemMeta() : null;
        String candidateName = candidateMeta != null && candidateMeta.hasDisplayName() ? candidateMeta.getDisplayName() : null;
        String requirementName = requirementMeta != null && requirementMeta.hasDisplayName() ? requirementMeta.getDisplayName() : null;
        if (!Objects.equals(candidateName, requirementName)) return false;

        List<String> candidateLore = candidateMeta != null && candidateMeta.hasLore() ? candidateMeta.getLore() : null;
        List<String> requirementLore = requirementMeta != null && requirementMeta.hasLore() ? requirementMeta.getLore() : null;
        if (!Objects.equals(candidateLore, requirementLore)) return false;

        Map<Enchantment, Integer> candidateEnchants = candidateMeta != null ? candidateMeta.getEnchants() : Collections.emptyMap();
        Map<Enchantment, Integer> requirementEnchants = requirementMeta != null ? requirementMeta.getEnchants() : Collections.emptyMap();
        if (!Objects.equals(candidateEnchants, requirementEnchants)) return false;

        Map<Enchantment, Integer> candidateStored = getStoredEnchants(candidateMeta);
        Map<Enchantment, Integer> requirementStored = getStoredEnchants(requirementMeta);
        return Objects.equals(candidateStored, requirementStored);
    }

    /**
     * Stored enchantments exist only on enchantment-storage meta, such as enchanted books. Every
     * other meta, and null, gives an empty map, so plain items compare equal here.
     */
    private static Map<Enchantment, Integer> getStoredEnchants(ItemMeta meta) {
        if (meta instanceof EnchantmentStorageMeta storageMeta) {
            return storageMeta.getStoredEnchants();
        }
        return Collections.emptyMap();
    }

    public static DonutBillford getInstance()       { return instance; }
    public FileConfiguration getTradeConfig()       { return tradeConfig; }
    public TradeManager getTradeManager()           { return tradeManager; }
    public UpdateChecker getUpdateChecker()         { return updateChecker; }
    public String getServerVersion()                { return serverVersion; }
}
