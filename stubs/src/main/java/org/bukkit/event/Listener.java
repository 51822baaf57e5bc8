// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.event;

public interface Listener {
}
