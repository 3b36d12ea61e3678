// Stand-in for Bukkit's Material: the few materials that the plug-in's files and tests name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BLACK_STAINED_GLASS_PANE, HOPPER, BOOK, ENCHANTED_BOOK, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, DIAMOND_SWORD;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
