// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.command;

public abstract class Command {
}
