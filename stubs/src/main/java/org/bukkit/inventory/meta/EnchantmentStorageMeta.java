// Stand-in for Bukkit's EnchantmentStorageMeta: the enchantments that an enchanted book stores.
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {

    private final Map<Enchantment, Integer> stored;

    public EnchantmentStorageMeta(Map<String, Object> data) {
        super(data);
        stored = enchantments(data.get("stored-enchants"));
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> data = super.serialize();
        putEnchantments(data, "stored-enchants", stored);
        return data;
    }

    public Map<Enchantment, Integer> getStoredEnchants() {
        return new LinkedHashMap<>(stored);
    }

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Ignores the level limit and always returns true, unlike Bukkit, which checks the limit
        // unless told not to.
        stored.put(enchantment, level);
        return true;
    }
}
