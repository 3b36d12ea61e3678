// Stand-in for Bukkit's OfflinePlayer: a player that placeholders are filled for.
package org.bukkit;

public interface OfflinePlayer {
}
