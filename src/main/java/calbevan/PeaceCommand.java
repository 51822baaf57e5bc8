/*
 * Handles /peace for players only. With no argument it lists the sender's pact partners. With a
 * name it either dissolves a pact with an offline player or passes an online target to
 * PeaceManager.invitePlayer, which decides between inviting, accepting and scheduling a dissolve.
 * Each branch checks its own permission first.
 */
package calbevan;

import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PeaceCommand implements CommandExecutor {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // Console senders get no reply; returning true keeps Bukkit from printing the usage text.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;
        if (arguments.length == 0) { // /peace
            if (!player.hasPermission("peace.list")) {
                Messages.sendMessage(player, "messages.permission");
                return true;
            }
            ArrayList pacts = PeaceManager.getPactNames(player.getUniqueId());
            if (pacts.size() == 0) Messages.sendMessage(player, "messages.nopacts");
            else {
                // Builds one line with '§' colour codes written directly. For ["A","B","C"] it
                // gives §6A§7, §6B§7, §6C; the last name is added after the loop, so there is no
                // trailing separator.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("§6");
                for (int i = 0; i < pacts.size()-1; i++) {
                    stringBuilder.append(pacts.get(i));
                    stringBuilder.append("§7, §6");
                }
                stringBuilder.append(pacts.get(pacts.size()-1));
                Messages.sendMessage(player, "messages.numberpacts", "%amount%", Integer.toString(pacts.size()));
                player.sendMessage(stringBuilder.toString());
            }
        } else { // /peace <Name>
            if (!player.hasPermission("peace.make")) {
                Messages.sendMessage(player, "messages.permission");
                return true;
            }
            // Only an online player whose full name matches is found here; otherwise the name is
            // resolved through the stored user table.
            Player other = Bukkit.getPlayerExact(arguments[0]);
            if (other == null) {
                UUID otherUuid = PeacePlugin.getInstance().getDatabase().getUuidByName(arguments[0]);
                // An offline target can only lose a pact. dissolveOffline updates memory and
                // queues the pair, and the rows are also deleted at once. Without a pact the
                // sender is told the player is offline.
                if (PeaceManager.hasPact(player, otherUuid)) {
                    PeaceManager.dissolveOffline(player, otherUuid, arguments[0]);
                    PeacePlugin.getInstance().getDatabase().deletePact(player, otherUuid.toString());
                } else Messages.sendMessage(player, "messages.offline");
                return true;
            }
            // Refused before PeaceManager so that no one can invite or make a pact with
            // themselves.
            if (player == other) {
                Messages.sendMessage(player, "messages.sameplayer");
                return true;
            }
            PeaceManager.invitePlayer(player, other);
        }
        return true;
    }
}
