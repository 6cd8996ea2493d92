/*
 * Rows live in a users table keyed by the uuid as text, with username, hashed_password, server_id
 * and last_ip. Every query goes through prepare, then findHash for the one lookup or update for
 * writes. The proxy methods call the backend ones, so both hosts run the same SQL against the same
 * table.
 */
package net.garvovan.el.database;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * Every account query, over DatabaseManager's shared connection (never closed here). The backend
 * methods throw SQLException; the proxy methods print it and answer null or false.
 */
public class UserRepository {

    private final DatabaseManager databaseManager;

    public UserRepository(DatabaseManager databaseManager) {
        this.databaseManager = databaseManager;
    }

    /**
     * Values bind in order to the ? markers, which are numbered from 1. setObject lets the driver
     * choose the SQL type, so registerUser's int server id and its String fields fill parameters 1
     * to 5 unchanged.
     */
    private PreparedStatement prepare(String sql, Object... values) throws SQLException {
        PreparedStatement statement = databaseManager.getConnection().prepareStatement(sql);
        for (int i = 0; i < values.length; i++) {
            statement.setObject(i + 1, values[i]);
        }
        return statement;
    }

    private String findHash(String uuid) throws SQLException {
        try (PreparedStatement statement = prepare("SELECT hashed_password FROM users WHERE uuid = ?", uuid);
             ResultSet result = statement.executeQuery()) {
            // Only the first row is read. An unknown uuid gives null, which callers take to mean
            // not registered.
            return result.next() ? result.getString(1) : null;
        }
    }

    private int update(String sql, Object... values) throws SQLException {
        try (PreparedStatement statement = prepare(sql, values)) {
            return statement.executeUpdate();
        }
    }

    public boolean isUserRegistered(String uuid) throws SQLException {
        return findHash(uuid) != null;
    }

    public boolean validateLogin(String uuid, String hash) throws SQLException {
        // Calling equals on the argument turns a missing account (a null from findHash) into false
        // rather than an exception.
        return hash.equals(findHash(uuid));
    }

    public void registerUser(String uuid, String name, String hash, int serverId, String ip) throws SQLException {
        update("INSERT INTO users (uuid, username, hashed_password, server_id, last_ip) VALUES (?, ?, ?, ?, ?)",
                uuid, name, hash, serverId, ip);
    }

    public void updatePassword(String uuid, String hash) throws SQLException {
        update("UPDATE users SET hashed_password = ? WHERE uuid = ?", hash, uuid);
    }

    public boolean isRegistered(UUID uuid) {
        // On a database error getPasswordHash answers null, so a failure reads as not registered.
        return getPasswordHash(uuid) != null;
    }

    public String getPasswordHash(UUID uuid) {
        try {
            return findHash(uuid.toString());
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Stores an account made on the proxy, which is no backend server: server id 0, no address.
     */
    public boolean register(UUID uuid, String name, String hash) {
        try {
            registerUser(uuid.toString(), name, hash, 0, null);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when an account of that name had its password changed.
     */
    public boolean resetPassword(String name, String hash) {
        try {
            // The row count is above 0 only when some row has that username. An unknown name such
            // as Nobody changes nothing and gives false. If several rows share the name, all of
            // them get the new hash.
            return update("UPDATE users SET hashed_password = ? WHERE username = ?", hash, name) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
