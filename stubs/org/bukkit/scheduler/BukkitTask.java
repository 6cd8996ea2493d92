// Stand-in for the Bukkit API (not available here): only the members this project calls.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
