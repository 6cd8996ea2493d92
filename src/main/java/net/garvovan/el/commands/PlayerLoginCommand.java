/*
 * Authenticates a player with /login. After permission and argument checks, it confirms the UUID
 * is registered, hashes the given password with SecurityUtil and asks UserRepository.validateLogin
 * to compare it with the stored value. Success marks the session logged in through LoginManager,
 * which also cancels the pending auto-kick. Failure spends one of the session's attempts and kicks
 * the player when none remain.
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
 * /login <password>
 */
public class PlayerLoginCommand implements CommandExecutor {

    private final EpicLogin plugin;
    private final UserRepository userRepository;

    public PlayerLoginCommand(EpicLogin plugin, UserRepository userRepository) {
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
                MessageUtil.sendMessage(player, "&cUsage: /login <password>");
                return true;
            }

            String password = args[0];

            try {
                // Checked first so an unregistered player gets a hint to register instead of
                // losing an attempt.
                if (!userRepository.isUserRegistered(player.getUniqueId().toString())) {
                    MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("misc.not_registered"));
                    return true;
                }

                String hashedInputPassword = SecurityUtil.hashPassword(password);
                boolean valid = userRepository.validateLogin(player.getUniqueId().toString(), hashedInputPassword);

                if (valid) {
                    plugin.getLoginManager().markPlayerLoggedIn(player);
                    MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("login.success")
                            .replace("{player}", player.getName()));
                } else {
                    // decrementAttempts floors at zero and starts from the configured maximum when
                    // no session exists; the count is then read back. With a maximum of 5, the
                    // fifth wrong password leaves 0 and kicks, while the fourth leaves 1 and shows
                    // the failure text followed by "Attempts left: 1".
                    plugin.getLoginManager().decrementAttempts(player);
                    int attemptsLeft = plugin.getLoginManager().getAttemptsLeft(player);
                    if (attemptsLeft <= 0) {
                        // The kick reuses the same config message as the timed auto-kick in
                        // LoginManager.
                        player.kickPlayer(plugin.getConfig().getString("login.kick_message"));
                    } else {
                        MessageUtil.sendMessage(player, plugin.getMessagesConfig().getString("login.failure") + " &cAttempts left: " + attemptsLeft);
                    }
                }
            } catch (Exception ex) {
                MessageUtil.sendMessage(player, "&cAn error occurred during login. Please try again later.");
                ex.printStackTrace();
            }
            return true;
        }
        sender.sendMessage("Only players can execute this command.");
        return true;
    }
}
