// Stand-in of the Bukkit server: only what CalbeVan calls.
// A plug-in as the console loads it: plugin.yml's name and commands, and plugins/NAME/ as its data folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

import standin.Console;

public abstract class JavaPlugin implements Plugin {

    private final File configFile = new File(new File("plugins", (String) Console.description.get("name")), "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    public JavaPlugin() {
        ((Map<String, ?>) Console.description.getOrDefault("commands", Map.of())).keySet()
                .forEach(name -> commands.put(name, new PluginCommand()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            try (InputStream file = configFile.exists() ? new FileInputStream(configFile) : InputStream.nullInputStream()) {
                config = new FileConfiguration(load(file), load(getClass().getResourceAsStream("/config.yml"))) {};
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Map<String, Object> load(InputStream yaml) {
        // Malformed YAML or a non-map document throws out of getConfig here, whereas Bukkit logs
        // the error and carries on with the defaults only.
        Map<String, Object> values = yaml == null ? null : new Yaml().load(yaml);
        return values == null ? new HashMap<>() : values;
    }
}
