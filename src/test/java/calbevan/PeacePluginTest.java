/*
 * Runs the plug-in end to end against a MySQL database on localhost. run feeds console lines to
 * Console.main through a replaced System.in, captures System.out, and returns the text for
 * assertPrinted to search. Tables are dropped before and after each test, so data lasts only
 * across the run calls inside one test, which is how reloading pacts after a restart is checked.
 * Each run also empties PeaceManager's in-memory pacts, and setting dropConnection kills the
 * plug-in's database connections at the first read of input.
 */
package calbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

import standin.Console;

// Each test types lines into the stand-in server's console, with players of its own.
public class PeacePluginTest {

    /**
     * Must match the path JavaPlugin builds from plugin.yml's name, relative to the working
     * directory.
     */
    private static final File CONFIG = new File("plugins/CalbeVan/config.yml");
    private static boolean dropConnection; // when the console reads its first line, the database drops the plug-in's connection

    /**
     * Needs a MySQL server on localhost:3306 with this database and user; without it every test
     * fails already in dropTables.
     */
    private static Connection connect() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://localhost:3306/calbevan", "calbevan", "calbevan");
    }

    /**
     * IF EXISTS keeps this from failing on the first test, or when a run never created the tables.
     */
    @Before
    @After
    public void dropTables() throws Exception {
        try (Connection connection = connect()) {
            connection.createStatement().executeUpdate("DROP TABLE IF EXISTS pacts, user");
        }
    }

    // As after the database's idle timeout or restart
    private static void dropConnections() {
        // Kills every other connection of the calbevan user, which includes the plug-in's;
        // CONNECTION_ID() keeps the one doing the killing alive.
        try (Connection connection = connect(); ResultSet ids = connection.createStatement().executeQuery(
                "SELECT ID FROM information_schema.PROCESSLIST WHERE USER = 'calbevan' AND ID <> CONNECTION_ID()")) {
            while (ids.next()) connection.createStatement().execute("KILL " + ids.getLong(1));
        } catch (Exception e) {
            // Wrapped unchecked because this is called from read, which declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
    }

    private static String run(String... lines) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // The last line needs no trailing newline, since readLine returns it at end of stream.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int read(byte[] bytes, int offset, int length) {
                // The first read comes at the console's first readLine, after onEnable has
                // connected, so the plug-in's live connection is killed once, before any line
                // runs; clearing the flag stops later reads from killing again.
                if (dropConnection) dropConnections();
                dropConnection = false;
                return super.read(bytes, offset, length);
            }
        });
        // Console.main wraps System.out when it starts, so the capture must be in place before it
        // is called.
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        PeaceManager.pacts.clear(); // as on a new start of the server
        try {
            Console.main(new String[0]);
        } finally {
            // Restored even when main throws, so JUnit's report reaches the real console.
            System.setOut(out);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /**
     * Plain substring checks, so a text ending in a newline proves the line ends there (e.g.
     * "[Ann] §6Ben\n" rules out a longer name); the failure message carries the whole output.
     */
    private static void assertPrinted(String printed, String... texts) {
        for (String text : texts) assertTrue(text + " in:\n" + printed, printed.contains(text));
    }

    @Test
    public void enableWritesDefaultConfigAndCreatesTables() throws Exception {
        // Without the file the plug-in must write its defaults, which are then compared with the
        // bundled config.yml.
        CONFIG.delete();
        assertPrinted(run("stop"), "Successfully connected to MySQL!");
        // Parsed YAML is compared, so key order and layout do not matter; the cast selects
        // assertEquals(Object, Object).
        assertEquals((Object) new Yaml().load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(new FileInputStream(CONFIG)));
        try (Connection connection = connect()) {
            // Selecting the named columns and closing at once fails if a table or column is
            // missing.
            connection.createStatement().executeQuery("SELECT uuid, name FROM user").close();
            connection.createStatement().executeQuery("SELECT uuid, uuid_other FROM pacts").close();
        }
    }

    @Test
    public void offerAcceptListAndPeaceBetweenPartners() throws Exception {
        String printed = run("join Alice", "join Bob", "join Carol", "Alice /peace Bob", "Bob /peace Alice",
                "Alice /peace", "Alice hits Bob", "Bob hits Alice", "Alice hits Carol");
        // Bob's offer back completes the pact; the made-peace line reaches every online player,
        // Carol included, and only hits between the two partners are cancelled.
        assertPrinted(printed, "[Bob] §6Alice §7offers you peace", "[Alice] §7You offered peace to §6Bob",
                "[Alice] §6Bob §7and §6Alice §7made peace", "[Bob] §6Bob §7and §6Alice", "[Carol] §6Bob §7and §6Alice",
                "[Alice] §7You have §61 §7peace pacts:\n[Alice] §6Bob\n",
                "Alice hits Bob: cancelled", "Bob hits Alice: cancelled", "Alice hits Carol: not cancelled");
    }

    @Test
    public void announceOffTellsNoOne() throws Exception {
        CONFIG.getParentFile().mkdirs();
        // Only this key is set; the other settings come from the bundled defaults.
        Files.writeString(CONFIG.toPath(), "announce-peace-globally: false\n");
        try {
            String printed = run("join Ann", "join Ben", "Ann /peace Ben", "Ben /peace Ann", "Ann /peace");
            // Ann's list still shows Ben, so the pact exists even though no one was told of it.
            assertPrinted(printed, "[Ann] §6Ben\n");
            assertFalse(printed, printed.contains("made peace"));
        } finally {
            CONFIG.delete();
        }
    }

    @Test
    public void pactsComeBackFromDatabase() throws Exception {
        String printed = run("join Dora", "join Emil", "Dora /peace Emil", "Emil /peace Dora", "quit Emil",
                "Dora /peace", "quit Dora", "join Dora", "Dora /peace");
        // Dora sees Emil once while he is offline and again after her own rejoin, so the output
        // splits into three pieces, giving 2.
        assertEquals(2, printed.split("\\[Dora] §6Emil\n").length - 1);
        dropConnection = true;
        // The second run starts with empty in-memory pacts and a killed connection, so Emil's list
        // can only come from the database after the plug-in recovers.
        assertPrinted(run("join Emil", "Emil /peace"), "[Emil] §6Dora\n");
    }

    @Test
    public void stopSavesPacts() throws Exception {
        run("join Fred", "join Gina", "Fred /peace Gina", "Gina /peace Fred");
        // The pact must survive the end of the first run, since the second starts with nothing in
        // memory.
        assertPrinted(run("join Fred", "Fred /peace"), "[Fred] §6Gina\n");
    }

    @Test
    public void dissolveWithOnlinePartner() throws Exception {
        String printed = run("join Hans", "join Ida", "Hans /peace Ida", "Ida /peace Hans", "quit Ida", "join Ida", "Hans /peace Ida",
                "wait 29", "Hans hits Ida", "wait 1", "Hans hits Ida", "Ida /peace", "quit Hans", "quit Ida");
        // The repeated offer starts dissolving: after 29 seconds (580 ticks) the hit is still
        // cancelled, and at 30 seconds (600 ticks) both are told it ended and the next hit goes
        // through; Ida's relog does not stop the timer.
        assertPrinted(printed, "[Hans] §7The peace pact with §6Ida §7will end soon", "[Ida] §7The peace pact with §6Hans §7will end soon",
                "Hans hits Ida: cancelled\n[Hans] §7The peace pact with §6Ida §7has ended.\n[Ida] §7The peace pact with §6Hans §7has ended.\n"
                        + "Hans hits Ida: not cancelled\n[Ida] §7You have no peace pacts.");
        // A fresh run shows the ended pact was removed from the database too.
        assertPrinted(run("join Ida", "Ida /peace"), "[Ida] §7You have no peace pacts.");
        // Dissolving again while the pact ends, and Ida relogging: the pact ends, and a renewed one is kept
        printed = run("join Hans", "join Ida", "Hans /peace Ida", "Ida /peace Hans", "Hans /peace Ida", "Hans /peace Ida", "quit Ida", "join Ida",
                "wait 30", "Hans /peace Ida", "Ida /peace Hans", "quit Hans", "join Hans", "Hans /peace");
        assertPrinted(printed, "[Ida] §7The peace pact with §6Hans §7has ended.", "[Hans] §6Ida\n");
    }

    @Test
    public void dissolveWithOfflinePartner() throws Exception {
        String printed = run("join Jan", "join Kim", "Jan /peace Kim", "Kim /peace Jan", "quit Kim", "Jan /peace kim", "Jan /peace",
                "join Kim", "Kim /peace");
        // With Kim offline the pact ends at once; the lower-case "kim" still matches and is echoed
        // as typed, and Kim sees no pacts on rejoining.
        assertPrinted(printed, "[Jan] §7The peace pact with §6kim §7has ended.\n[Jan] §7You have no peace pacts.\n[Kim] §7You have no peace pacts.");
    }

    @Test
    public void tabCompletesOnlinePlayers() throws Exception {
        // Prefix matching ignores case ("lE" gives Lea and Leo but not the offline Lars), a second
        // argument gets nothing, and a player without peace.make gets nothing.
        assertPrinted(run("join Lea", "join Leo", "join Max", "join Lars", "quit Lars", "Max tab /peace lE", "Max tab /peace Le x",
                "deny Lea peace.make", "Lea tab /peace"), "tab: [Lea, Leo]\ntab: []\ntab: []");
    }

    @Test
    public void refusals() throws Exception {
        // Each refusal in turn: offering to oneself, an unknown name, a repeated offer, and
        // missing peace.list or peace.make.
        assertPrinted(run("join Nina", "join Otto", "join Paul", "Nina /peace Nina", "Nina /peace Zed", "Nina /peace Otto",
                "Nina /peace Otto", "deny Paul peace.list", "Paul /peace", "deny Otto peace.make", "Otto /peace Nina"),
                "[Nina] §cYou cannot make peace with yourself.\n[Nina] §cThat player is not online.\n",
                "[Nina] §cYou have already offered peace to that player.", "[Paul] §cYou are not allowed to do that.",
                "[Otto] §cYou are not allowed to do that.");
    }
}
