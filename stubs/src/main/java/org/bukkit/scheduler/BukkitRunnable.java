// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.scheduler;

import java.util.ArrayList;

import org.bukkit.plugin.Plugin;

import standin.Console;

public abstract class BukkitRunnable implements Runnable {

    /**
     * The same runnable may be scheduled twice here; Bukkit throws IllegalStateException.
     */
    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        Console.tasks.computeIfAbsent(Console.tick + delay, due -> new ArrayList<>()).add(this);
        return new BukkitTask() {};
    }
}
