// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.scheduler;

public interface BukkitTask {
}
