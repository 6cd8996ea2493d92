/*
 * Handles the admin command that overwrites an online player's stored password. After a permission
 * and argument check, it looks the player up by name, hashes the new password with SecurityUtil
 * and writes it through UserRepository under the player's UUID string. The admin and the target
 * then each get a message from the messages config.
 */
package net.garvovan.el.commands;

import net.garvovan.el.EpicLogin;
import net.garvovan.el.database.UserRepository;
import net.garvovan.el.util.MessageUtil;
import net.garvovan.el.util.SecurityUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /forcechangepass <player> <newpassword>
 * Admins only, force reset a player's password.
 */
public class AdminForceChangePassCommand implements CommandExecutor {

    private final EpicLogin plugin;
    private final UserRepository userRepository;

    public AdminForceChangePassCommand(EpicLogin plugin, UserRepository userRepository) {
        this.plugin = plugin;
        this.userRepository = userRepository;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the arguments, so senders without the admin node never see the usage
        // text.
        if (!sender.hasPermission("epiclogin.admin")) {
            MessageUtil.sendMessage(sender, "&cYou do not have permission to use this command.");
            return true;
        }

        if (args.length < 2) {
            MessageUtil.sendMessage(sender, "&cUsage: /forcechangepass <player> <newpassword>");
            return true;
        }

        // Only the first two arguments are used; anything after the password is ignored.
        String targetName = args[0];
        String newPassword = args[1];

        // Only players currently online are found; an offline name yields null and the not-found
        // message.
        Player target = Bukkit.getPlayerExact(targetName);

        try {
            if (target == null) {
                MessageUtil.sendMessage(sender, "&cPlayer '" + targetName + "' not found.");
                return true;
            }

            String hashedPassword = SecurityUtil.hashPassword(newPassword);
            userRepository.updatePassword(target.getUniqueId().toString(), hashedPassword);

            MessageUtil.sendMessage(sender,
                    plugin.getMessagesConfig().getString("admin.password_reset").replace("{player}", targetName)
            );
            MessageUtil.sendMessage(target, plugin.getMessagesConfig().getString("admin.password_reset_notify"));

        } catch (Exception ex) {
            // Every branch returns true, so Bukkit never prints the plugin.yml usage text, and
            // failures show only this message and the stack trace.
            MessageUtil.sendMessage(sender, "&cAn error occurred resetting the password.");
            ex.printStackTrace();
        }
        return true;
    }
}
