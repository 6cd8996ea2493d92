/*
 * Lets an authenticated player replace their own password. The sender must be a player with the
 * use permission whose session LoginManager marks as logged in. The first argument is then hashed
 * and stored by UserRepository under the player's UUID string.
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
 * /changepass <newpassword>
 */
public class PlayerChangePassCommand implements CommandExecutor {

    private final EpicLogin plugin;
    private final UserRepository userRepository;

    public PlayerChangePassCommand(EpicLogin plugin, UserRepository userRepository) {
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

            // Requires a completed /login or /register in this session, so a player still waiting
            // to log in cannot set a new password through this command.
            if (!plugin.getLoginManager().isLoggedIn(player)) {
                MessageUtil.sendMessage(player, "&cYou must be logged in to use this command.");
                return true;
            }

            if (args.length < 1) {
                MessageUtil.sendMessage(player, "&cUsage: /changepass <newpassword>");
                return true;
            }

            // Only the first argument is taken, so a password typed with spaces is cut at the
            // first space.
            String newPassword = args[0];

            try {
                String hashedPassword = SecurityUtil.hashPassword(newPassword);
                userRepository.updatePassword(player.getUniqueId().toString(), hashedPassword);
                MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("changepass.success"));
            } catch (Exception ex) {
                // Exceptions from hashing, the repository or the message lookup all land here and
                // show the configured failure text.
                MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("changepass.failure"));
                ex.printStackTrace();
            }

            return true;
        }
        // Console and command-block senders fall through to this reply.
        sender.sendMessage("Only players can execute this command.");
        return true;
    }
}
