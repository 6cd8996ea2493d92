/*
 * Handles an admin reset of another account's password. After a permission check, it hashes the
 * second argument and asks the repository to replace the hash stored for the username given first.
 * It reports the outcome to whoever ran the command.
 */
package net.garvovan.el.commands;

import com.velocitypowered.api.command.SimpleCommand;

import net.garvovan.el.database.UserRepository;
import net.garvovan.el.util.SecurityUtil;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class ResetPasswordCommand implements SimpleCommand {

    private final UserRepository userRepository;

    public ResetPasswordCommand(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public void execute(Invocation invocation) {
        // Check permission: epiclogin.command.resetpassword
        boolean allowed = invocation.source().hasPermission("epiclogin.command.resetpassword");
        // The check applies to every source, console included. It comes before argument parsing,
        // so senders without permission never see the usage text.
        if (!allowed) {
            invocation.source().sendMessage(Component.text("You do not have permission.", NamedTextColor.RED));
            return;
        }

        String[] args = invocation.arguments();
        if (args.length < 2) {
            invocation.source().sendMessage(
                    Component.text("Usage: /epiclogin resetpassword <player> <newpass>", NamedTextColor.YELLOW)
            );
            return;
        }

        // Accounts are addressed by username here, not by UUID. Any arguments beyond the second
        // are ignored.
        String targetUsername = args[0];
        String newHash = SecurityUtil.hashPassword(args[1]);

        boolean result = userRepository.resetPassword(targetUsername, newHash);
        if (result) {
            invocation.source().sendMessage(
                    Component.text("Password for " + targetUsername + " has been reset.", NamedTextColor.GREEN)
            );
        } else {
            invocation.source().sendMessage(
                    Component.text("Could not reset password for " + targetUsername + ".", NamedTextColor.RED)
            );
        }
    }
}
