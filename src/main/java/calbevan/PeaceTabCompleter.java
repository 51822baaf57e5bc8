package calbevan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Suggests online player names for the single argument of /peace.
 */
public class PeaceTabCompleter implements TabCompleter {

    @Override
    public List onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        //Return a empty list if the sender is from console, the autocomplete would be completely unnecessary anyways.
        //Also since arguments.length would always be at least 1 and we only want to autocomplete for one player, args.length should always be 1.
        if (!(sender instanceof Player) || args.length > 1 || !sender.hasPermission("peace.make")) return Collections.EMPTY_LIST;

        Player player = (Player) sender;
        List playerList = new ArrayList();
        // Matching is a case-insensitive prefix, e.g. "st" matches "Steve". Suggestions keep the
        // original case.
        String typedName = args[0].toLowerCase();
        // Players the sender cannot see are left out so completion does not reveal them.
        for (Player other : Bukkit.getOnlinePlayers()) {
            //Adds a player to the list as a suggestion if you can see the player and if the name begins with the text you typed in
            if (player.canSee(other) && other.getName().toLowerCase().startsWith(typedName))
                playerList.add(other.getName());
        }
        return playerList;
    }
}
