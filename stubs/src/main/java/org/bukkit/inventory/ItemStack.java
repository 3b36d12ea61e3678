// Stand-in for Bukkit's ItemStack: a type, an amount and the meta, kept in the serialized form that files hold.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private Map<String, Object> meta = Map.of();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean hasItemMeta() {
        return !meta.isEmpty();
    }

    // A copy, as in Bukkit; none for air
    public ItemMeta getItemMeta() {
        if (type == Material.AIR) return null;
        return type == Material.ENCHANTED_BOOK ? new EnchantmentStorageMeta(meta) : new ItemMeta(meta);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? Map.of() : itemMeta.serialize();
        return true;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && meta.equals(stack.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta;
        return copy;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        // The amount is always written here, though Bukkit leaves it out when it is 1.
        map.put("amount", amount);
        if (!meta.isEmpty()) map.put("meta", meta);
        return map;
    }

    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<?, ?> map) {
        // A missing amount fails here, where Bukkit reads it as 1.
        ItemStack stack = new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
        if (map.get("meta") instanceof Map<?, ?> meta) stack.meta = (Map<String, Object>) meta;
        return stack;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta.isEmpty() ? "" : " " + meta);
    }
}
