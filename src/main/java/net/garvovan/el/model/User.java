/*
 * Holds one account as a mutable object, with a getter and setter for each field. The full
 * constructor takes every value. The short constructor takes only the player-supplied values and
 * fills the id with -1 and the registration time with null.
 */
package net.garvovan.el.model;

import java.time.LocalDateTime;

public class User {

    /**
     * Set to -1 by the short constructor until a real value is assigned with setId.
     */
    private int id;
    private String uuid;
    private String username;
    private String hashedPassword;
    private int serverId;
    private String lastIp;
    /**
     * Null when the object was built with the short constructor.
     */
    private LocalDateTime registeredAt;

    public User(int id, String uuid, String username, String hashedPassword, int serverId, String lastIp, LocalDateTime registeredAt) {
        this.id = id;
        this.uuid = uuid;
        this.username = username;
        this.hashedPassword = hashedPassword;
        this.serverId = serverId;
        this.lastIp = lastIp;
        this.registeredAt = registeredAt;
    }

    /**
     * Delegates to the full constructor, so any change to the field list must be made in both
     * constructors.
     */
    public User(String uuid, String username, String hashedPassword, int serverId, String lastIp) {
        this(-1, uuid, username, hashedPassword, serverId, lastIp, null);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getHashedPassword() { return hashedPassword; }
    public void setHashedPassword(String hashedPassword) { this.hashedPassword = hashedPassword; }
    public int getServerId() { return serverId; }
    public void setServerId(int serverId) { this.serverId = serverId; }
    public String getLastIp() { return lastIp; }
    public void setLastIp(String lastIp) { this.lastIp = lastIp; }
    public LocalDateTime getRegisteredAt() { return registeredAt; }
    public void setRegisteredAt(LocalDateTime registeredAt) { this.registeredAt = registeredAt; }
}
