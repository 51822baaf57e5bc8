// Stand-in of the Bukkit server: only what CalbeVan calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends Entity {

    boolean isOnline();

    boolean canSee(Player player);

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);
}
