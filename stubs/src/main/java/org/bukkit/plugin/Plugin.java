// Stand-in for Bukkit's Plugin: a plug-in present on the server.
package org.bukkit.plugin;

public interface Plugin {
}
