/*
 * Runs one countdown per player on the Bukkit scheduler. Each run of the task lowers the stored
 * seconds by one, passes the new value to onTick, and at zero or below cancels itself and runs
 * onComplete. The two UUID-keyed maps are filled together in startTimer and cleared together in
 * cancelTimer.
 */
package net.garvovan.el.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntConsumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class TimerUtil {

    private final Plugin plugin;
    private final Map<UUID, BukkitTask> timers = new HashMap<>();
    private final Map<UUID, Integer> secondsLeft = new HashMap<>();

    public TimerUtil(Plugin plugin) {
        this.plugin = plugin;
    }

    public void startTimer(Player player, int timeSeconds, Runnable onComplete, IntConsumer onTick) {
        UUID uuid = player.getUniqueId();
        // Cancelling any running timer first keeps each player to one task.
        cancelTimer(player);
        secondsLeft.put(uuid, timeSeconds);

        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            int left = secondsLeft.get(uuid);
            left--;
            secondsLeft.put(uuid, left);
            onTick.accept(left);
            // With timeSeconds 3, onTick receives 2, 1 and 0, and onComplete runs after the third
            // second. A start of 0 completes on the first tick with -1.
            if (left <= 0) {
                // The timer is cancelled before onComplete runs, so onComplete can start a new
                // timer without it being removed.
                cancelTimer(player);
                onComplete.run();
            }
        }, 20L, 20L);
        timers.put(uuid, task);
    }

    public void cancelTimer(Player player) {
        UUID uuid = player.getUniqueId();
        BukkitTask task = timers.remove(uuid);
        secondsLeft.remove(uuid);
        if (task != null) task.cancel();
    }

    public int getSecondsLeft(Player player) {
        // Returns 0 when the player has no running timer.
        return secondsLeft.getOrDefault(player.getUniqueId(), 0);
    }
}
