// Stand-in host (no Velocity proxy or Bukkit server here): the line loop both consoles share.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes one line at a time: "NAME /command args" runs it as player NAME, "/command args" as the
 * console; every message a sender gets is printed as "[NAME] text".
 */
public abstract class Console {
    private static final String END = new String("end of input");
    protected final PrintStream out;

    protected Console(PrintStream out) {
        this.out = out;
    }

    /** The offline-mode UUID of a name, the same on either host. */
    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    protected void print(String name, String text) {
        out.println("[" + name + "] " + text);
    }

    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        int at = words[0].startsWith("/") ? 0 : words.length > 1 && words[1].startsWith("/") ? 1 : -1;
        if (at < 0) {
            other(words);
        } else {
            command(at == 0 ? null : words[0], words[at].substring(1), Arrays.copyOfRange(words, at + 1, words.length));
        }
    }

    /** Runs a command as the named player, or as the console when player is null. */
    protected abstract void command(String player, String label, String[] args);

    protected void other(String[] words) {
        print("console", "Unknown line: " + String.join(" ", words));
    }

    /** Runs the lines of standard input until it ends. */
    protected void run() throws InterruptedException {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            in.lines().forEach(lines::add);
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        for (String line = next(lines); line != END; line = next(lines)) {
            if (!line.isBlank()) {
                line(line);
            }
        }
    }

    protected String next(BlockingQueue<String> lines) throws InterruptedException {
        return lines.take();
    }
}
