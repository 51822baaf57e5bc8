// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.plugin;

public interface Plugin {
}
