/*
 * Ends the player's login session through the login manager whenever a player quits, balancing the
 * session started on join.
 */
package net.garvovan.el.listeners;

import net.garvovan.el.EpicLogin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final EpicLogin plugin;

    public PlayerQuitListener(EpicLogin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        plugin.getLoginManager().endLoginSession(event.getPlayer());
    }
}
