/*
 * Plugin entry point. On enable it stores the static instance that other classes reach through
 * getInstance, writes the default config, and registers the /peace executor, the tab completer and
 * the player listener before opening the database. On disable it writes each online player's pacts
 * back through unloadPacts.
 */
package calbevan;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PeacePlugin extends JavaPlugin {

    private static PeacePlugin instance;
    private Database database;

    public void onEnable() {
        FileConfiguration config = getConfig();
        // Set before anything that calls getInstance, such as the config-backed messages.
        instance = this;

        loadConfig();
        registerCommands();
        // The connection settings are read from the mysql.* config keys.
        database = new Database(config.getString("mysql.ip"), config.getString("mysql.user"), config.getString("mysql.password"), config.getInt("mysql.port"), config.getString("mysql.dbname"));
        System.out.println("[CalbeVan] CalbeVan by Lumen42 says \"Hi!\"");
    }

    public void onDisable() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PeaceManager.unloadPacts(player);
        }
        System.out.println("[CalbeVan] CalbeVan by Lumen42 says \"Good Bye!\"");
    }

    private void loadConfig() {
        System.out.println("[CalbeVan] CalbeVan loads the config...");
        // copyDefaults adds any keys missing from the bundled defaults, and saveConfig writes them
        // to disk so every setting appears in the file.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }

    private void registerCommands() {
        getCommand("peace").setExecutor(new PeaceCommand());
        getCommand("peace").setTabCompleter(new PeaceTabCompleter());
        Bukkit.getPluginManager().registerEvents(new PlayerListener(), this);
    }

    public static PeacePlugin getInstance() {
        return instance;
    }

    public Database getDatabase() {
        return database;
    }
}
