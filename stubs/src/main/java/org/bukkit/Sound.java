// Stand-in for Bukkit's Sound: the sounds that config.yml and the plug-in's defaults name.
package org.bukkit;

public enum Sound {
    UI_BUTTON_CLICK, ENTITY_VILLAGER_NO, ENTITY_EXPERIENCE_ORB_PICKUP
}
