/*
 * Creates an account for a player who has none. The password is hashed with SecurityUtil and
 * stored by UserRepository together with the UUID, the name, the plugin's server id and the
 * player's current IP address. The player is then marked logged in, so the login timer no longer
 * kicks them.
 */
package net.garvovan.el.commands;

import net.garvovan.el.EpicLogin;
import net.garvovan.el.database.UserRepository;
import net.garvovan.el.util.MessageUtil;
import net.garvovan.el.util.SecurityUtil;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /register <password>
 */
public class PlayerRegisterCommand implements CommandExecutor {

    private final EpicLogin plugin;
    private final UserRepository userRepository;

    public PlayerRegisterCommand(EpicLogin plugin, UserRepository userRepository) {
        this.plugin = plugin;
        this.userRepository = userRepository;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            if (!player.hasPermission("epiclogin.use")) {
                MessageUtil.sendMessage(player, "&cYou do not have permission to use this command.");
                return true;
            }

            if (args.length < 1) {
                MessageUtil.sendMessage(player, "&cUsage: /register <password>");
                return true;
            }

            String password = args[0];

            try {
                // Re-registering is refused, so an existing password cannot be replaced through
                // this command.
                if (userRepository.isUserRegistered(player.getUniqueId().toString())) {
                    MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("register.exists"));
                    return true;
                }
                String hashedPassword = SecurityUtil.hashPassword(password);
                // getHostAddress gives the IP as text, in dotted IPv4 or colon IPv6 form, which
                // fits the 45-character last_ip column.
                userRepository.registerUser(
                        player.getUniqueId().toString(),
                        player.getName(),
                        hashedPassword,
                        plugin.getServerId(),
                        player.getAddress().getAddress().getHostAddress()
                );
                // Registration counts as authentication, so no separate /login is needed in the
                // same session.
                plugin.getLoginManager().markPlayerLoggedIn(player);
                MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("register.success")
                        .replace("{player}", player.getName()));
            } catch (Exception ex) {
                // A failure at any step shows the failure message, and the player stays logged out
                // because marking happens only after registerUser returns.
                MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("register.failure"));
                ex.printStackTrace();
            }
            return true;
        }
        sender.sendMessage("Only players can execute this command.");
        return true;
    }
}
