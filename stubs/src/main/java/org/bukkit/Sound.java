// Stand-in of the Bukkit server: only what CalbeVan calls. The server plays no sound, so it knows none.
package org.bukkit;

public enum Sound {
}
