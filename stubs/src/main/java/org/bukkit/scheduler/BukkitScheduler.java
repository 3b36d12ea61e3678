// Stand-in for Bukkit's BukkitScheduler: runs tasks on the server's thread as ticks pass (20 a second).
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private long currentTick;

    /**
     * Returns no task here, so, unlike Bukkit, a scheduled task can't be cancelled.
     */
    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(Map.entry(currentTick + Math.max(1, delay), task));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            List<Runnable> due = new ArrayList<>();
            tasks.removeIf(task -> task.getKey() <= currentTick && due.add(task.getValue()));
            due.forEach(Runnable::run);
        }
    }
}
