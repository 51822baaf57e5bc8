// Stand-in of the Bukkit server: loads the plug-in that plugin.yml names, then runs the lines typed at its console (see README).
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Console {

    public static Map<String, Object> description;
    public static final Map<String, ConsolePlayer> players = new LinkedHashMap<>();
    public static final List<Listener> listeners = new ArrayList<>();
    /** Tasks by the tick they fall due at; time passes only on "wait". */
    public static final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    public static long tick;
    public static PrintStream out;

    public static void main(String[] args) throws Exception {
        players.clear();
        listeners.clear();
        tasks.clear();
        tick = 0;
        out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        description = new Yaml().load(Console.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) run(plugin, line.trim().split("\\s+"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        plugin.onDisable();
    }

    private static void run(JavaPlugin plugin, String[] words) throws Exception {
        switch (words[0]) {
            case "join":
                ConsolePlayer joining = player(words[1]);
                joining.online = true;
                fire(new PlayerJoinEvent(joining));
                return;
            case "quit":
                fire(new PlayerQuitEvent(online(words[1])));
                player(words[1]).online = false;
                return;
            case "deny":
                player(words[1]).denied.add(words[2]);
                return;
            case "wait":
                long end = tick + Long.parseLong(words[1]) * 20;
                while (!tasks.isEmpty() && tasks.firstKey() <= end) {
                    Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
                    tick = due.getKey();
                    due.getValue().forEach(Runnable::run);
                }
                tick = end;
                return;
        }
        Player player = online(words[0]);
        if (words[1].equals("hits")) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, online(words[2]));
            fire(event);
            out.println(words[0] + " hits " + words[2] + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
            return;
        }
        boolean tab = words[1].equals("tab");
        String label = words[tab ? 2 : 1].substring(1);
        String[] arguments = Arrays.copyOfRange(words, tab ? 3 : 2, words.length);
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            out.println("Unknown command /" + label);
        } else if (tab) {
            // With no tab completer set this throws, while Bukkit falls back to the executor if it
            // completes, else to player names.
            out.println("tab: " + command.getTabCompleter().onTabComplete(player, command, label, arguments.length == 0 ? new String[] {""} : arguments));
        } else {
            command.getExecutor().onCommand(player, command, label, arguments);
        }
    }

    private static ConsolePlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new ConsolePlayer(name));
    }

    private static Player online(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /**
     * Unlike Bukkit, only public handler methods are found, they run in registration order with no
     * priorities, and an exception from one handler skips the rest and aborts the whole console
     * line instead of being logged.
     */
    private static void fire(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }
}
