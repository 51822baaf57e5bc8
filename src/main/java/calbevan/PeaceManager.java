/*
 * Holds the shared in-memory state for pacts. `pacts` maps a uuid to its partners' uuids,
 * `invites` maps a lower-cased receiver name to the lower-cased names that invited them, and
 * `dissolving` maps a uuid to partners whose pact is being ended. loadPacts fills a player's entry
 * from the database, and unloadPacts writes it back and deletes the dissolved pairs. The maps are
 * static and are also edited by PactDissolveTask.
 */
package calbevan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PeaceManager {

    /**
     * Package-visible so that PactDissolveTask can edit the partner lists directly; the values are
     * ArrayLists of UUID.
     */
    static HashMap pacts = new HashMap();
    private static HashMap invites = new HashMap();
    private static HashMap dissolving = new HashMap();

    /**
     * Only a non-empty list is stored, so a player without pacts has no key, which hasPact and
     * getPactNames treat as no pacts.
     */
    public static void loadPacts(Player player) {
        ArrayList list = PeacePlugin.getInstance().getDatabase().getPactUuids(player.getUniqueId().toString());
        if (list.size() > 0) pacts.put(player.getUniqueId(), list);
    }

    /**
     * The order matters. The list is saved first, and then each queued dissolve is deleted, so a
     * pair whose dissolve task has not yet run is still removed from the database.
     */
    public static void unloadPacts(Player player) {
        ArrayList list = (ArrayList) pacts.get(player.getUniqueId());
        if (list != null) {
            PeacePlugin.getInstance().getDatabase().savePacts(player, list);
        }
        if (dissolving.containsKey(player.getUniqueId())) {
            for (UUID otherUuid : (ArrayList<UUID>) dissolving.get(player.getUniqueId())) {
                PeacePlugin.getInstance().getDatabase().deletePact(player, otherUuid.toString());
            }
        }
        pacts.remove(player.getUniqueId());
    }

    /**
     * Adds each player to the other's list, creating the lists if needed. It then takes the pair
     * out of both dissolving lists, so that unloadPacts no longer deletes the newly accepted pact.
     */
    public static void acceptPact(Player sender, Player receiver) {
        pacts.putIfAbsent(sender.getUniqueId(), new ArrayList());
        pacts.putIfAbsent(receiver.getUniqueId(), new ArrayList());

        ((ArrayList) pacts.get(sender.getUniqueId())).add(receiver.getUniqueId());
        ((ArrayList) pacts.get(receiver.getUniqueId())).add(sender.getUniqueId());

        // Remove players from their dissolve task if they accepted
        if (dissolving.containsKey(sender.getUniqueId())
                && ((ArrayList) dissolving.get(sender.getUniqueId())).contains(receiver.getUniqueId())) {
            ((ArrayList) dissolving.get(sender.getUniqueId())).remove(receiver.getUniqueId());
            // Emptied lists are dropped, so containsKey only finds players who still have pending
            // dissolves.
            if (((ArrayList) dissolving.get(sender.getUniqueId())).size() == 0) {
                dissolving.remove(sender.getUniqueId());
            }
        }
        if (dissolving.containsKey(receiver.getUniqueId())
                && ((ArrayList) dissolving.get(receiver.getUniqueId())).contains(sender.getUniqueId())) {
            ((ArrayList) dissolving.get(receiver.getUniqueId())).remove(sender.getUniqueId());
            if (((ArrayList) dissolving.get(receiver.getUniqueId())).size() == 0) {
                dissolving.remove(receiver.getUniqueId());
            }
        }

        // A server-wide announcement is sent only when the config flag is set.
        if (PeacePlugin.getInstance().getConfig().getBoolean("announce-peace-globally")) {
            for (Player player : Bukkit.getOnlinePlayers()) {
                Messages.sendMessage(player, "messages.newpeacepact", "%one%", sender.getName(), "%two%", receiver.getName());
            }
        }
    }

    /**
     * Tells both players, records the pair in both directions in dissolving, and schedules the
     * task. The delay is in ticks, seconds*20, so 30 seconds gives 600 ticks.
     */
    public static void scheduleDissolve(Player sender, Player receiver) {
        UUID uuid = sender.getUniqueId();
        UUID otherUuid = receiver.getUniqueId();
        Messages.sendMessage(sender, "messages.removepeaceinfo", "%name%", receiver.getName());
        Messages.sendMessage(receiver, "messages.removepeaceinfo", "%name%", sender.getName());

        ((ArrayList) dissolving.computeIfAbsent(uuid, uuid_ -> new ArrayList<UUID>())).add(otherUuid);
        ((ArrayList) dissolving.computeIfAbsent(otherUuid, uuid_ -> new ArrayList<UUID>())).add(uuid);
        new PactDissolveTask(sender, uuid, otherUuid, receiver).runTaskLater(
                PeacePlugin.getInstance(), PeacePlugin.getInstance().getConfig().getInt("seconds-till-peace-dissolved")*20
        );
    }

    /**
     * Removes the partner from the player's loaded list and queues the pair in dissolving so that
     * unloadPacts deletes it again. Assumes the player has a loaded pact list, which hasPact
     * checks in the caller.
     */
    public static void dissolveOffline(Player player, UUID otherUuid , String otherName) {
        ((ArrayList) pacts.get(player.getUniqueId())).remove(otherUuid);
        ((ArrayList) dissolving.computeIfAbsent(player.getUniqueId(), uuid_ -> new ArrayList<UUID>())).add(otherUuid);
        Messages.sendMessage(player, "messages.removepeace", "%name%", otherName);
    }

    /**
     * Checked in order. An existing pact schedules a dissolve unless one is pending. An invite the
     * receiver sent to the sender is accepted and used up. Otherwise an invite is recorded under
     * the receiver's name, or the sender is told they already invited. Example: A invites B,
     * giving invites {"b":["a"]}; when B then runs /peace A, the list under "b" contains "a", so
     * acceptPact(B, A) runs.
     */
    public static void invitePlayer(Player sender, Player receiver) {
        if (hasPact(sender, receiver.getUniqueId())) {
            if (!((ArrayList) dissolving.getOrDefault(sender.getUniqueId(), new ArrayList())).contains(receiver.getUniqueId())) scheduleDissolve(sender, receiver);
        } else if (invites.containsKey(sender.getName().toLowerCase()) && ((ArrayList) invites.get(sender.getName().toLowerCase())).contains(receiver.getName().toLowerCase())) {
            acceptPact(sender, receiver);
            ((ArrayList) invites.get(sender.getName().toLowerCase())).remove(receiver.getName().toLowerCase());
        } else if (!invites.containsKey(receiver.getName().toLowerCase())) {
            ((ArrayList) invites.computeIfAbsent(receiver.getName().toLowerCase(), name -> new ArrayList())).add(sender.getName().toLowerCase());
            Messages.sendMessage(receiver, "messages.invitefrieden", "%name%", sender.getName());
            Messages.sendMessage(sender, "messages.invited", "%name%", receiver.getName());
        } else {
            if (((ArrayList) invites.get(receiver.getName().toLowerCase())).contains(sender.getName().toLowerCase())) {
                Messages.sendMessage(sender, "messages.alreadyinvited");
            } else {
                ((ArrayList) invites.get(receiver.getName().toLowerCase())).add(sender.getName().toLowerCase());
                Messages.sendMessage(receiver, "messages.invitefrieden", "%name%", sender.getName());
                Messages.sendMessage(sender, "messages.invited", "%name%", receiver.getName());
            }
        }
    }

    /**
     * Online partners' names come from the server; offline uuids are resolved in one batch through
     * getNames and appended. The list is online names first, and offline partners without a user
     * row are left out.
     */
    public static ArrayList getPactNames(UUID uuid) {
        ArrayList names = new ArrayList();
        ArrayList offlineUuids = new ArrayList();
        if (!pacts.containsKey(uuid)) return names;
        for (UUID otherUuid : (ArrayList<UUID>) pacts.get(uuid)) {
            Player player = Bukkit.getPlayer(otherUuid);
            if (player != null) names.add(player.getName());
            else { // Player is offline
                offlineUuids.add(otherUuid);
            }
        }
        // Query the names of the offline UUIDs and add them to the list
        names.addAll(PeacePlugin.getInstance().getDatabase().getNames(offlineUuids));
        return names;
    }

    /**
     * Returns false when the sender has no loaded entry.
     */
    public static boolean hasPact(Player sender, UUID other) {
        return pacts.containsKey(sender.getUniqueId()) && ((ArrayList) pacts.get(sender.getUniqueId())).contains(other);
    }
}
