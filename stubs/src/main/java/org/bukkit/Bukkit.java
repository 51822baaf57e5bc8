// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.Console;

public final class Bukkit {

    public static Player getPlayerExact(String name) {
        Player player = Console.players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public static Player getPlayer(UUID uuid) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return Console.players.values().stream().filter(Player::isOnline).collect(Collectors.toList());
    }

    public static PluginManager getPluginManager() {
        // Unlike Bukkit, the plugin argument is ignored and listeners go into one console list.
        return (listener, plugin) -> Console.listeners.add(listener);
    }
}
