// Stand-in for the Bukkit API (not available here): only the members this project calls.
package org.bukkit;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    BukkitScheduler getScheduler();

    PluginManager getPluginManager();

    Player getPlayerExact(String name);

    PluginCommand getPluginCommand(String name);
}
