// Stand-in for Bukkit's ItemMeta: an item's display name, lore and enchantments.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {

    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants;

    // Reads the serialized form that an ItemStack keeps
    @SuppressWarnings("unchecked")
    public ItemMeta(Map<String, Object> data) {
        displayName = (String) data.get("display-name");
        lore = data.get("lore") instanceof List<?> saved ? new ArrayList<>((List<String>) saved) : null;
        enchants = enchantments(data.get("enchants"));
    }

    static Map<Enchantment, Integer> enchantments(Object saved) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        if (saved instanceof Map<?, ?> names) names.forEach((name, level) -> map.put(Enchantment.valueOf((String) name), ((Number) level).intValue()));
        return map;
    }

    static void putEnchantments(Map<String, Object> data, String key, Map<Enchantment, Integer> enchantments) {
        Map<String, Integer> names = new LinkedHashMap<>();
        enchantments.forEach((enchantment, level) -> names.put(enchantment.name(), level));
        if (!names.isEmpty()) data.put(key, names);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> data = new LinkedHashMap<>();
        if (displayName != null) data.put("display-name", displayName);
        if (lore != null) data.put("lore", new ArrayList<>(lore));
        putEnchantments(data, "enchants", enchants);
        return data;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Ignores the level limit and always returns true; Bukkit checks the level unless told not
        // to and returns whether the enchantment changed.
        enchants.put(enchantment, level);
        return true;
    }
}
