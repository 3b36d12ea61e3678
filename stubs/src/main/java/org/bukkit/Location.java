// Stand-in for Bukkit's Location: where the player stands, which the stand-in server does not track.
package org.bukkit;

public class Location {
}
