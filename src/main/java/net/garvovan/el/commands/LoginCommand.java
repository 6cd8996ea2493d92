/*
 * Handles the proxy's /login. It checks that the sender is a player and gave at least one
 * argument, looks up the stored hash by the player's UUID, and reports by message whether the
 * hashed first argument matches it.
 */
package net.garvovan.el.commands;

import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

import net.garvovan.el.database.UserRepository;
import net.garvovan.el.util.SecurityUtil;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

public class LoginCommand implements SimpleCommand {

    private final UserRepository userRepository;

    public LoginCommand(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    @Override
    public void execute(Invocation invocation) {
        if (!(invocation.source() instanceof Player player)) {
            invocation.source().sendMessage(Component.text("Only players can login.", NamedTextColor.RED));
            return;
        }

        String[] args = invocation.arguments();
        if (args.length < 1) {
            player.sendMessage(Component.text("Usage: /login <password>", NamedTextColor.YELLOW));
            return;
        }

        String storedHash = userRepository.getPasswordHash(player.getUniqueId());
        // A null hash is taken to mean that no account exists for this UUID.
        if (storedHash == null) {
            player.sendMessage(Component.text("You are not registered.", NamedTextColor.RED));
            return;
        }

        // Uses plain string equality, so it matches only if hashPassword returns the same text for
        // this password as it did when RegisterCommand stored it.
        boolean correct = SecurityUtil.hashPassword(args[0]).equals(storedHash);
        if (correct) {
            player.sendMessage(Component.text("Login successful!", NamedTextColor.GREEN));
        } else {
            player.sendMessage(Component.text("Incorrect password.", NamedTextColor.RED));
        }
    }
}
