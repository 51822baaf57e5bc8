// Stand-in of the Bukkit server: a player typed at the console, with the UUID that an offline-mode server gives.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class ConsolePlayer implements Player {

    private final String name;
    private final UUID uuid;
    final Set<String> denied = new HashSet<>();
    boolean online;

    ConsolePlayer(String name) {
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Always true, unlike Bukkit, where hidden players give false.
     */
    public boolean canSee(Player player) {
        return true;
    }

    /**
     * Grants all not denied; Bukkit goes by permission defaults.
     */
    public boolean hasPermission(String permission) {
        return !denied.contains(permission);
    }

    public void sendMessage(String message) {
        Console.out.println("[" + name + "] " + message);
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }
}
