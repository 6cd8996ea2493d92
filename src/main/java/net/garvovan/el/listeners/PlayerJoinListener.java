/*
 * Sends a player who joins either the register or the login prompt from the messages config,
 * depending on whether their UUID is already registered, then starts a login session for them
 * through the plugin's login manager.
 */
package net.garvovan.el.listeners;

import net.garvovan.el.EpicLogin;
import net.garvovan.el.util.MessageUtil;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final EpicLogin plugin;

    public PlayerJoinListener(EpicLogin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        boolean registered = false;
        try {
            registered = plugin.getUserRepository().isUserRegistered(player.getUniqueId().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageUtil.sendMessage(player, "&cAn error occurred with authentication. Please contact an admin.");
        }
        if (!registered) {
            MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("register.prompt"));
        } else {
            MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("login.prompt"));
        }
        // This runs on every join, even when the lookup failed.
        plugin.getLoginManager().startLoginSession(player);
    }
}
