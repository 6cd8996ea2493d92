/*
 * Owns one shared JDBC connection for either SQLite or MySQL and creates the users and servers
 * tables on each fresh connect. The dialect is picked once from the URL prefix. connect opens a
 * connection only when none is open, and getConnection reopens it lazily after a disconnect or a
 * closed connection. All three public methods are synchronized on the instance, so callers share
 * the connection without racing to open it.
 */
package net.garvovan.el.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Handles DB connections and table initialization (SQLite/MySQL).
 */
public class DatabaseManager {

    private Connection connection;
    private final String url;
    private final String user;
    private final String password;
    private final boolean isMySQL;
    private final JavaPlugin plugin;

    /**
     * Use for SQLite (pass JDBC URL, no user/pass).
     */
    public DatabaseManager(JavaPlugin plugin, String url) {
        this(plugin, url, null, null);
    }

    /**
     * Use for MySQL (pass full URL, user, password).
     */
    public DatabaseManager(JavaPlugin plugin, String url, String user, String password) {
        this.plugin = plugin;
        this.url = url;
        this.user = user;
        this.password = password;
        // True only for URLs starting with jdbc:mysql; any other URL, such as a jdbc:sqlite one,
        // is treated as SQLite both for connecting and for table SQL.
        this.isMySQL = url.startsWith("jdbc:mysql");
    }

    public synchronized void connect() throws SQLException {
        // Makes repeat calls cheap and stops a second call from replacing an open connection.
        if (connection != null && !connection.isClosed()) return;

        if (isMySQL) {
            connection = DriverManager.getConnection(url, user, password);
        } else {
            connection = DriverManager.getConnection(url);
        }
        plugin.getLogger().info("Connected to database!");

        // initTables calls getConnection, which sees the connection just opened and returns it
        // instead of calling connect again, so there is no recursion.
        initTables();
    }

    public synchronized void disconnect() throws SQLException {
        if (connection != null && !connection.isClosed()) {
            connection.close();
            // Nulling the field lets getConnection open a new connection later.
            connection = null;
            plugin.getLogger().info("Disconnected from database.");
        }
    }

    /**
     * Gets a live database connection.
     */
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connect();
        }
        return connection;
    }

    /**
     * Auto-creates tables if missing.
     */
    private void initTables() throws SQLException {
        // SQLite uses INTEGER PRIMARY KEY AUTOINCREMENT, MySQL uses AUTO_INCREMENT
        String userTable =
                "CREATE TABLE IF NOT EXISTS users (" +
                        "id INTEGER PRIMARY KEY AUTO_INCREMENT," +
                        "uuid VARCHAR(36) NOT NULL UNIQUE," +
                        "username VARCHAR(32) NOT NULL," +
                        "hashed_password VARCHAR(255) NOT NULL," +
                        "server_id INTEGER NOT NULL," +
                        "last_ip VARCHAR(45)," +
                        "registered_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                        ");";

        String serverTable =
                "CREATE TABLE IF NOT EXISTS servers (" +
                        "id INTEGER PRIMARY KEY AUTO_INCREMENT," +
                        "name VARCHAR(64) NOT NULL UNIQUE" +
                        ");";

        // Use correct type for SQLite
        try (Statement stmt = getConnection().createStatement()) {
            // SQLite fixes
            stmt.execute(userTable
                    .replace("AUTO_INCREMENT", isMySQL ? "AUTO_INCREMENT" : "AUTOINCREMENT")
                    .replace("VARCHAR", isMySQL ? "VARCHAR" : "TEXT")
                    .replace("TIMESTAMP DEFAULT CURRENT_TIMESTAMP", isMySQL ? "TIMESTAMP DEFAULT CURRENT_TIMESTAMP" : "DATETIME DEFAULT CURRENT_TIMESTAMP")
            );
            // For SQLite, AUTO_INCREMENT becomes AUTOINCREMENT and VARCHAR(n) becomes TEXT(n),
            // giving for example "name TEXT(64) NOT NULL UNIQUE". IF NOT EXISTS makes reruns after
            // each reconnect harmless.
            stmt.execute(serverTable
                    .replace("AUTO_INCREMENT", isMySQL ? "AUTO_INCREMENT" : "AUTOINCREMENT")
                    .replace("VARCHAR", isMySQL ? "VARCHAR" : "TEXT")
            );
        }
        plugin.getLogger().info("Database tables ensured.");
    }
}
