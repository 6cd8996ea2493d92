/*
 * Handles the proxy's /register. For a player who gives at least one argument and has no existing
 * account, it hashes the first argument and stores it with the player's UUID and current username.
 */
package net.garvovan.el.commands;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import net.garvovan.el.database.UserRepository;
import net.garvovan.el.util.SecurityUtil;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class RegisterCommand implements SimpleCommand {

    private final UserRepository userRepository;

    public RegisterCommand(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public void execute(Invocation invocation) {
        if (!(invocation.source() instanceof Player player)) {
            invocation.source().sendMessage(Component.text("Only players can register.", NamedTextColor.RED));
            return;
        }

        String[] args = invocation.arguments();
        if (args.length < 1) {
            player.sendMessage(Component.text("Usage: /register <password>", NamedTextColor.YELLOW));
            return;
        }

        // Checked before hashing, so a second /register stops here instead of reaching register().
        if (userRepository.isRegistered(player.getUniqueId())) {
            player.sendMessage(Component.text("You are already registered.", NamedTextColor.RED));
            return;
        }

        String hashed = SecurityUtil.hashPassword(args[0]);
        // The username is stored alongside the UUID, and ResetPasswordCommand later finds accounts
        // by that name. A false result is reported as a failed registration.
        boolean success = userRepository.register(
                player.getUniqueId(),
                player.getUsername(),
                hashed
        );
        if (success) {
            player.sendMessage(Component.text("Registration successful!", NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("Registration failed.", NamedTextColor.RED));
        }
    }
}
