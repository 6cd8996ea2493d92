package net.garvovan.el;

import host.Console;
import host.ProxyConsole;
import host.ServerConsole;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

/** Drives the consoles as a user does: lines in, printed lines out. */
abstract class HostTest {
    @TempDir
    Path root;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = new PrintStream(printed, true, StandardCharsets.UTF_8);

    /** A proxy whose database is the one the server keeps in plugins/EpicLogin. */
    ProxyConsole proxy() throws IOException {
        Path config = root.resolve("plugins/epiclogin/config.yml");
        if (Files.notExists(config)) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, "database.file: " + root.resolve("plugins/EpicLogin/database.db") + "\n");
        }
        return new ProxyConsole(root, EpicLogin.class, out);
    }

    ServerConsole server() throws Exception {
        return new ServerConsole(root, out);
    }

    /** Runs the lines and returns what was printed since the last call. */
    String send(Console console, String... lines) {
        for (String line : lines) {
            console.line(line);
        }
        String text = printed.toString(StandardCharsets.UTF_8).strip();
        printed.reset();
        return text;
    }
}
