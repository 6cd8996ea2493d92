package net.garvovan.el;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Handles player login sessions, attempts, and auto-kick logic.
 */
public class LoginManager {
    /**
     * Per-player state is keyed by UUID. Entries are created in startLoginSession and removed in
     * endLoginSession.
     */
    private final EpicLogin plugin;

    private final Map<UUID, Integer> attemptsLeft = new HashMap<>();
    private final Map<UUID, BukkitTask> kickTasks = new HashMap<>();
    private final Map<UUID, Boolean> loggedIn = new HashMap<>();

    private final int maxAttempts;
    private final int loginTimeSeconds;

    public LoginManager(EpicLogin plugin) {
        this.plugin = plugin;
        // Falls back to 5 attempts and 60 seconds when the config keys are missing.
        this.maxAttempts = plugin.getConfig().getInt("login.max_attempts", 5);
        this.loginTimeSeconds = plugin.getConfig().getInt("login.timer", 60);
    }

    /**
     * Start a new login session for the player.
     */
    public void startLoginSession(Player player) {
        UUID uuid = player.getUniqueId();
        attemptsLeft.put(uuid, maxAttempts);
        loggedIn.put(uuid, false);
        scheduleKickTask(player);
    }

    /**
     * End the login session for the player (cleanup attempts and tasks).
     */
    public void endLoginSession(Player player) {
        UUID uuid = player.getUniqueId();
        attemptsLeft.remove(uuid);
        loggedIn.remove(uuid);
        cancelKickTask(uuid);
    }

    /**
     * Mark a player as logged in (authenticated).
     */
    public void markPlayerLoggedIn(Player player) {
        UUID uuid = player.getUniqueId();
        // Only the kick timer is cancelled. The attempts entry stays until endLoginSession.
        loggedIn.put(uuid, true);
        cancelKickTask(uuid);
    }

    /**
     * Returns true if the player is authenticated.
     */
    public boolean isLoggedIn(Player player) {
        return loggedIn.getOrDefault(player.getUniqueId(), false);
    }

    /**
     * Decrements attempts, returns new value.
     */
    public int decrementAttempts(Player player) {
        UUID uuid = player.getUniqueId();
        // A player with no session counts from maxAttempts, so the first call returns maxAttempts
        // - 1.
        int attempts = attemptsLeft.getOrDefault(uuid, maxAttempts);
        // Clamped so the count never goes below zero. Repeated failures at 0 stay at 0.
        attempts = Math.max(attempts - 1, 0);
        attemptsLeft.put(uuid, attempts);
        return attempts;
    }

    /**
     * Get the number of attempts left for the player.
     */
    public int getAttemptsLeft(Player player) {
        return attemptsLeft.getOrDefault(player.getUniqueId(), maxAttempts);
    }

    /**
     * Schedules an auto-kick task.
     */
    private void scheduleKickTask(Player player) {
        UUID uuid = player.getUniqueId();
        // Cancels any earlier timer so a restarted session never leaves two kick tasks running.
        BukkitTask existing = kickTasks.get(uuid);
        if (existing != null) existing.cancel();

        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // Login state is checked when the task fires, so a player who authenticated by then is
            // not kicked.
            if (!isLoggedIn(player)) {
                player.kickPlayer(plugin.getConfig().getString("login.kick_message"));
            }
        }, loginTimeSeconds * 20L);
        kickTasks.put(uuid, task);
    }

    /**
     * Cancels any scheduled kick task for the player.
     */
    private void cancelKickTask(UUID uuid) {
        BukkitTask task = kickTasks.remove(uuid);
        if (task != null) task.cancel();
    }
}
