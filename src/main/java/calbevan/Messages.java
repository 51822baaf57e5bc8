/*
 * Sends chat messages taken from the config, with placeholder replacement and '&' colour codes,
 * and plays sounds named by string.
 */
package calbevan;

import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Messages {

    /**
     * Arguments come in placeholder/value pairs: ("%name%", "Alex") replaces every %name% with
     * Alex. A trailing unpaired argument is ignored because the loop stops at length-1.
     */
    public static void sendMessage(CommandSender sender, String messageName, String... arguments) {
        if (sender == null) return;
        String message = PeacePlugin.getInstance().getConfig().getString(messageName);
        if (message == null) {
            System.err.println("[CalbeVan] Message " + messageName + " in CalbeVan config is missing, skipping message.");
            return;
        }
        for (int i = 0; i < arguments.length-1; i += 2) {
            message = message.replace(arguments[i], arguments[i+1]);
        }
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
    }

    /**
     * Sound.valueOf throws for a name that is not a sound, and that is swallowed, so a wrong sound
     * name plays nothing.
     */
    public static void playSound(Player player, String sound, int message) {
        try {
            player.playSound(player.getLocation(), Sound.valueOf(sound), 1F, 1F);
        } catch (IllegalArgumentException ignored) {}
    }
}
