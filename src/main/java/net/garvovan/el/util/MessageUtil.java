package net.garvovan.el.util;

import org.bukkit.command.CommandSender;

public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * Sends a message written with &amp; colour codes, turned into the § codes players see.
     */
    public static void sendMessage(CommandSender sender, String message) {
        sender.sendMessage(message.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"));
    }
}
