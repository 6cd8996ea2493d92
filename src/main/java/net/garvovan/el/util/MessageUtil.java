package net.garvovan.el.util;

import org.bukkit.entity.Player;

public final class MessageUtil {

    private MessageUtil() {
    }

    /**
     * Sends a message written with &amp; colour codes, turned into the § codes players see.
     */
    public static void sendMessage(Player player, String message) {
        player.sendMessage(message.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1"));
    }
}
