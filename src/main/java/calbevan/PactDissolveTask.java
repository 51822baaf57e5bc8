/*
 * Delayed task that ends a pact once the configured delay has passed. It removes each player from
 * the other's in-memory pact list and tells both of them. It writes nothing to the database and
 * leaves the dissolving map as it is; PeaceManager.unloadPacts later deletes the rows from that
 * map.
 */
package calbevan;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

final class PactDissolveTask extends BukkitRunnable {
    /**
     * Both Player objects are captured when the dissolve is scheduled, so the messages use the
     * names as they were then.
     */
    final Player player; final UUID uuid; final UUID otherUuid; final Player otherPlayer;
    PactDissolveTask(Player player, UUID uuid, UUID otherUuid, Player otherPlayer) {
        this.player = player;
        this.uuid = uuid;
        this.otherUuid = otherUuid;
        this.otherPlayer = otherPlayer;
    }

    @Override
    public void run() {
        // Remove the pact from the loaded pacts of each player that is still online and has them loaded
        if (player.isOnline() && PeaceManager.pacts.containsKey(uuid)) {
            ((ArrayList) PeaceManager.pacts.get(uuid)).remove(otherUuid);
        }
        if (otherPlayer.isOnline() && PeaceManager.pacts.containsKey(otherUuid)) {
            ((ArrayList) PeaceManager.pacts.get(otherUuid)).remove(uuid);
        }
        Messages.sendMessage(player, "messages.removepeace", "%name%", otherPlayer.getName());
        Messages.sendMessage(otherPlayer, "messages.removepeace", "%name%", player.getName());
    }
}
