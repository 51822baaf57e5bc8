/*
 * Keeps a MySQL connection and stores players' names and peace pacts in two tables: `user` maps a
 * uuid to the last saved name, and `pacts` holds one row per directed uuid pair. The constructor
 * loads the driver and creates both tables. Every method then gets its connection from
 * getConnection, which reuses the cached one while it stays valid and otherwise opens a new one.
 * Errors in each method are printed and swallowed, so the reads return null and the writes do
 * nothing.
 */
package calbevan;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Database {
    /**
     * JDBC driver class, loaded by name in the constructor so that DriverManager has it registered
     * before the first connection is opened.
     */
    private String driver = "com.mysql.jdbc.Driver";
    private String host;
    private String user;
    private String password;
    private String databaseName;
    private int port;
    /**
     * Cached connection that getConnection replaces when it is missing or invalid.
     */
    private Connection connection;

    public Database(String host, String user, String password, int port, String databaseName) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.port = port;
        this.databaseName = databaseName;
        try {
            // Set up connection
            Class.forName(driver);
            // If connecting failed, getConnection yields null, so this line throws and the catch
            // below prints the error, and neither table is created.
            Statement statement = getConnection().createStatement();
            // Create user table uuid --> minecraft name
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `user` (`uuid` varchar(36) PRIMARY KEY, `name` varchar(16));");
            // Create pact table uuid --> uuid
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS `pacts` (`uuid` varchar(36), `uuid_other` varchar(36), PRIMARY KEY (`uuid`, `uuid_other`));");
            statement.close();
            System.out.println("[CalbeVan] Successfully connected to MySQL!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached connection while isValid reports it alive within two seconds. Otherwise
     * it builds a jdbc:mysql URL from host, port and database name and caches the result.
     */
    private Connection getConnection() {
        Connection connection = null;
        try {
            if (this.connection != null && this.connection.isValid(2)) return this.connection;
            connection = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + databaseName + "?serverTimezone=Europe/Berlin", user, password);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The assignment also caches null after an SQLException, so the next call tries to connect
        // again.
        return this.connection = connection;
    }

    /**
     * Only rows with the given uuid in the first column count, so each side of a pact needs its
     * own row. The result is an empty list when there are none.
     */
    public ArrayList getPactUuids(String uuid) {
        try {
            Statement statement = getConnection().createStatement();
            ResultSet result = statement.executeQuery("SELECT uuid_other FROM pacts WHERE uuid='" + uuid + "';");
            ArrayList uuids = new ArrayList();
            while (result.next()) uuids.add(UUID.fromString(result.getString("uuid_other")));
            // Closing the statement also closes its ResultSet under JDBC rules.
            statement.close();
            return uuids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs one query per uuid on a single statement, and each new execution closes the previous
     * ResultSet. Uuids without a user row are skipped, so the result can be shorter than the
     * input; it keeps the input order.
     */
    public ArrayList getNames(ArrayList uuids) {
        try {
            Statement statement = getConnection().createStatement();
            ArrayList names = new ArrayList();
            for (UUID uuid : (ArrayList<UUID>) uuids) {
                ResultSet result = statement.executeQuery("SELECT name FROM user WHERE uuid='" + uuid.toString() + "';");
                if (result.next()) names.add(result.getString("name"));
            }
            statement.close();
            return names;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes one row per partner uuid. REPLACE overwrites a matching primary key, so saving a
     * stored pair again still leaves one row. Rows missing from the list are not removed here.
     */
    public void savePacts(Player player, ArrayList pacts) {
        try {
            Statement statement = getConnection().createStatement();
            for (UUID otherUuid : (ArrayList<UUID>) pacts) {
                statement.executeUpdate("REPLACE INTO pacts VALUES ('" + player.getUniqueId().toString() + "', '" + otherUuid.toString() + "');");
            }
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the pact in both directions, the player's row and the partner's row, in one
     * statement.
     */
    public void deletePact(Player player, String otherUuid) {
        try {
            Statement statement = getConnection().createStatement();
            statement.executeUpdate("DELETE FROM pacts WHERE (uuid='" + player.getUniqueId().toString() + "' AND uuid_other='" + otherUuid + "') OR (uuid='" + otherUuid + "' AND uuid_other='" + player.getUniqueId().toString() + "');");
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the exact stored name through a bound parameter and returns null when no user row
     * has it. If several rows share the name, the first row returned wins.
     */
    public UUID getUuidByName(String name) {
        try {
            PreparedStatement statement = getConnection().prepareStatement("SELECT uuid FROM user WHERE name=?");
            statement.setString(1, name);
            ResultSet result = statement.executeQuery();
            if (result.next()) {
                String uuid = result.getString("uuid");
                statement.close();
                return UUID.fromString(uuid);
            } else {
                statement.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The uuid is the primary key, so a renamed player's row is overwritten with the new name.
     */
    public void saveUser(Player player) {
        try {
            PreparedStatement statement = getConnection().prepareStatement("REPLACE INTO user VALUES (?, ?)");
            // Store the player's current name for their uuid
            statement.setString(1, player.getUniqueId().toString());
            statement.setString(2, player.getName());
            statement.executeUpdate();
            statement.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
