/*
 * Drives the proxy plugin through ProxyConsole, typing register, login, reload and reset-password
 * commands as a player or as the console and comparing the printed replies. One test shares the
 * server's database file, so an account made on either host logs in on the other after a restart.
 */
package net.garvovan.el;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ProxyConsole;
import host.ServerConsole;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ProxyTest extends HostTest {

    @Test
    void registerStoresTheAccountOnce() throws Exception {
        Files.createDirectories(root.resolve("plugins/epiclogin"));
        // This is nested YAML, unlike the flat "database.file:" key that HostTest writes. The last
        // assertion checks that the nested form selects accounts.db.
        Files.writeString(root.resolve("plugins/epiclogin/config.yml"),
                "database:\n  file: " + root.resolve("accounts.db") + "\n");
        ProxyConsole proxy = proxy();
        assertEquals("[Alex] Usage: /register <password>", send(proxy, "Alex /register"));
        assertEquals("[Alex] Registration successful!", send(proxy, "Alex /register s3cret"));
        assertEquals("[Alex] You are already registered.", send(proxy, "Alex /register other"));
        // A line without a player name runs as the console, which is not a Player, so register
        // refuses it.
        assertEquals("[console] Only players can register.", send(proxy, "/register x"));
        assertTrue(Files.exists(root.resolve("accounts.db")), "the nested database.file is used");
    }

    @Test
    void loginChecksThePassword() throws Exception {
        ProxyConsole proxy = proxy();
        // Bea has no account, so the not-registered reply comes before any password check.
        assertEquals("[Bea] You are not registered.", send(proxy, "Bea /login s3cret"));
        send(proxy, "Alex /register s3cret");
        assertEquals("[Alex] Usage: /login <password>", send(proxy, "Alex /login"));
        assertEquals("[Alex] Incorrect password.", send(proxy, "Alex /login wrong"));
        assertEquals("[Alex] Login successful!", send(proxy, "Alex /login s3cret"));
    }

    @Test
    void reloadSaysWhetherItWorked() throws Exception {
        ProxyConsole proxy = proxy();
        assertEquals("[console] EpicLogin configuration reloaded.", send(proxy, "/epiclogin"));
        // ProxyConsole grants permissions only to the console, so Alex is refused while the
        // console's reload works.
        assertEquals("[Alex] You do not have permission.", send(proxy, "Alex /el"));
        // An unclosed "[" makes the file invalid YAML, so the next reload has to take the failure
        // branch.
        Files.writeString(root.resolve("plugins/epiclogin/config.yml"), "database.file: [");
        assertEquals("[console] EpicLogin could not reload its configuration; see the console.", send(proxy, "/el"));
    }

    @Test
    void resetPasswordByName() throws Exception {
        ProxyConsole proxy = proxy();
        send(proxy, "Alex /register s3cret");
        assertEquals("[Alex] You do not have permission.", send(proxy, "Alex /resetpassword Alex x"));
        assertEquals("[console] Usage: /epiclogin resetpassword <player> <newpass>", send(proxy, "/resetpassword Alex"));
        // No row has the username Nobody, so resetPassword answers false and the failure reply
        // follows.
        assertEquals("[console] Could not reset password for Nobody.", send(proxy, "/resetpassword Nobody x"));
        assertEquals("[console] Password for Alex has been reset.", send(proxy, "/resetpassword Alex n3w"));
        assertEquals("[Alex] Login successful!", send(proxy, "Alex /login n3w"));
    }

    @Test
    void anAccountLogsInOnEitherHostAfterARestart() throws Exception {
        ServerConsole server = server();
        send(server, "join Steve", "Steve /register pw1");
        ProxyConsole proxy = proxy();
        assertEquals("[Steve] Login successful!", send(proxy, "Steve /login pw1"));
        send(proxy, "Alex /register s3cret");
        // A fresh ServerConsole acts as a restart. It opens plugins/EpicLogin/database.db, the
        // same file proxy() points the proxy at, so Alex's proxy-made account works here.
        server = server();
        assertEquals("Alex joined the game.\n[Alex] Please log in with /login <password>\n[Alex] Welcome back, Alex!",
                send(server, "join Alex", "Alex /login s3cret"));
    }
}
