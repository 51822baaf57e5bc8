// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.command;

public final class PluginCommand extends Command {

    /**
     * Null until set; Bukkit defaults to the plugin.
     */
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter() {
        return completer;
    }
}
