/*
 * Opens a new SQLite JDBC connection on each getConnection() call by prefixing the stored file
 * path with jdbc:sqlite:, and the caller owns each connection it gets.
 */
package net.garvovan.el.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class SQLiteDataSource {

    private final String dbFile;

    public SQLiteDataSource(String dbFile) {
        this.dbFile = dbFile;
    }

    public Connection getConnection() throws SQLException {
        String jdbc = "jdbc:sqlite:" + dbFile;
        return DriverManager.getConnection(jdbc);
    }
}
