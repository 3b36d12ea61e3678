// Stand-in for Bukkit's Enchantment: a few enchantments, saved by name.
package org.bukkit.enchantments;

public enum Enchantment {
    SHARPNESS, UNBREAKING, MENDING
}
