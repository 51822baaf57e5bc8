/*
 * Connects pact handling to player events: joining saves the user and loads their pacts, quitting
 * unloads them, and a player hitting a pact partner has the hit cancelled.
 */
package calbevan;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        PeacePlugin.getInstance().getDatabase().saveUser(event.getPlayer());
        PeaceManager.loadPacts(event.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        PeaceManager.unloadPacts(event.getPlayer());
    }

    /**
     * Only direct player-on-player hits are checked; a projectile or other non-player damager
     * leaves the event untouched.
     */
    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        // Partners in a peace pact can't hurt each other
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player
                && PeaceManager.hasPact((Player) event.getDamager(), event.getEntity().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
