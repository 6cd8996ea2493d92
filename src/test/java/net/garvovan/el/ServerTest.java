/*
 * Drives the backend plugin through ServerConsole with join, quit and command lines, and advances
 * the scheduler by hand with tick to test the login timeout. The tests cover the join prompt, the
 * kick when time runs out, registration, login with a limited number of wrong attempts, password
 * changes by the player and by an admin, and TimerUtil's countdown and cancellation. One test
 * reads the SQLite file directly to check the stored row.
 */
package net.garvovan.el;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ServerConsole;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.garvovan.el.util.TimerUtil;

import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.Test;

class ServerTest extends HostTest {
    /**
     * At ServerConsole's 20 ticks a second this is 1200 ticks, the time a player gets before the
     * kick.
     */
    private static final long LOGIN_TICKS = 60 * 20;
    private static final String WRONG = "[Steve] Incorrect password. Attempts left: ";

    /** A server where Steve registered with pw1 and joined again, not yet logged in. */
    private ServerConsole steveBack() throws Exception {
        ServerConsole server = server();
        // Quitting and joining again makes Steve an existing account with no session, so the
        // prompt asks for login, not register.
        send(server, "join Steve", "Steve /register pw1", "quit Steve");
        assertEquals("Steve joined the game.\n[Steve] Please log in with /login <password>", send(server, "join Steve"));
        return server;
    }

    @Test
    void joinPromptsAndKicksWhenTimeRunsOut() throws Exception {
        ServerConsole server = server();
        assertEquals("Lee joined the game.\n[Lee] Please register with /register <password>", send(server, "join Lee"));
        // At 1199 ticks nothing has happened yet. The 1200th tick brings the kick, which also
        // prints the leave line.
        server.tick(LOGIN_TICKS - 1);
        assertEquals("", send(server));
        server.tick(1);
        assertEquals("[Lee] Kicked: You did not log in in time.\nLee left the game.", send(server));
    }

    @Test
    void quitEndsTheSession() throws Exception {
        ServerConsole server = server();
        send(server, "join Lee", "quit Lee");
        // A full timeout after quitting prints nothing, so quit must end the pending kick.
        server.tick(LOGIN_TICKS);
        assertEquals("", send(server));
    }

    @Test
    void registerStoresTheAccountAndLogsIn() throws Exception {
        ServerConsole server = server();
        send(server, "join Steve");
        assertEquals("[Steve] Usage: /register <password>", send(server, "Steve /register"));
        assertEquals("[Steve] Welcome, Steve! You are registered and logged in.", send(server, "Steve /register pw1"));
        assertEquals("[Steve] You are already registered. Use /login <password>.", send(server, "Steve /register pw2"));
        // Register also logs the player in, so the timeout passes silently.
        server.tick(LOGIN_TICKS);
        assertEquals("", send(server));
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + root.resolve("plugins/EpicLogin/database.db"));
             ResultSet row = db.createStatement().executeQuery("SELECT username, server_id, last_ip FROM users")) {
            row.next();
            // The server's register stores server id 1 and the loopback address that ServerConsole
            // gives every player, unlike the proxy's 0 and null.
            assertEquals("Steve 1 127.0.0.1", row.getString(1) + " " + row.getInt(2) + " " + row.getString(3));
        }
    }

    @Test
    void loginCostsAnAttemptOnlyForAWrongPassword() throws Exception {
        ServerConsole server = server();
        send(server, "join Kim");
        assertEquals("[Kim] You are not registered. Use /register <password>.", send(server, "Kim /login x"));
        // Kim registers through the proxy while online on the server. The server's login finds the
        // account through the shared database without a rejoin.
        send(proxy(), "Kim /register k1");
        // The unregistered login cost nothing, so the first wrong password leaves 4 of the
        // attempts.
        assertEquals("[Kim] Incorrect password. Attempts left: 4", send(server, "Kim /login bad"));
        assertEquals("[Kim] Welcome back, Kim!", send(server, "Kim /login k1"));
        server.tick(LOGIN_TICKS);
        assertEquals("", send(server));
        assertEquals("[console] Only players can execute this command.", send(server, "/login x"));
    }

    @Test
    void theLastWrongPasswordKicks() throws Exception {
        ServerConsole server = steveBack();
        // Five wrong passwords give four warnings, counting down from 4 to 1. The fifth kicks with
        // the same text as the timeout.
        assertEquals(WRONG + 4 + "\n" + WRONG + 3 + "\n" + WRONG + 2 + "\n" + WRONG + 1
                        + "\n[Steve] Kicked: You did not log in in time.\nSteve left the game.",
                send(server, "Steve /login a", "Steve /login b", "Steve /login c", "Steve /login d", "Steve /login e"));
    }

    @Test
    void changePassOnlyOnceLoggedIn() throws Exception {
        ServerConsole server = steveBack();
        assertEquals("[Steve] You must be logged in to use this command.", send(server, "Steve /changepass x"));
        send(server, "Steve /login pw1");
        assertEquals("[Steve] Your password has been changed.", send(server, "Steve /changepass pw2"));
        send(server, "quit Steve", "join Steve");
        // After the change, the old password costs an attempt like any wrong one.
        assertEquals(WRONG + 4, send(server, "Steve /login pw1"));
        assertEquals("[Steve] Welcome back, Steve!", send(server, "Steve /login pw2"));
    }

    @Test
    void forceChangePassByAnAdmin() throws Exception {
        ServerConsole server = steveBack();
        assertEquals("[Steve] You do not have permission to use this command.", send(server, "Steve /forcechangepass Steve x"));
        assertEquals("[console] Usage: /forcechangepass <player> <newpassword>", send(server, "/forcechangepass Steve"));
        assertEquals("[console] Player 'Ghost' not found.", send(server, "/forcechangepass Ghost x"));
        // The console's reply prints first, then the message to Steve, who is online.
        assertEquals("[console] The password of Steve has been reset.\n[Steve] An admin has reset your password.",
                send(server, "/forcechangepass Steve pw3"));
        assertEquals("[Steve] Welcome back, Steve!", send(server, "Steve /login pw3"));
    }

    @Test
    void timerCountsDownUntilDoneOrCancelled() throws Exception {
        ServerConsole server = server();
        send(server, "join Steve");
        // The empty Plugin only fills TimerUtil's argument. ServerConsole's scheduler ignores
        // which plugin asks.
        TimerUtil timer = new TimerUtil(new Plugin() { });
        List<Integer> seen = new ArrayList<>();
        timer.startTimer(server.getPlayerExact("Steve"), 3, () -> seen.add(-1), seen::add);
        server.tick(40);
        // With 3 seconds, 40 ticks bring the counts 2 and 1. By 160 ticks, 0 has come, followed by
        // the finish callback's -1.
        assertEquals(List.of(2, 1), seen);
        server.tick(120);
        assertEquals(List.of(2, 1, 0, -1), seen);
        timer.startTimer(server.getPlayerExact("Steve"), 5, () -> seen.add(-1), seen::add);
        server.tick(20);
        timer.cancelTimer(server.getPlayerExact("Steve"));
        server.tick(200);
        // The 5-second timer, cancelled after 20 ticks, has reported only 4. In the next 200 ticks
        // it reports no further count and never calls finish.
        assertEquals(List.of(2, 1, 0, -1, 4), seen);
    }
}
