// Stand-in host: a console that plays a Bukkit server for one plugin.
package host;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Reads plugin.yml, creates its main class with no arguments, gives it plugins/NAME and enables
 * it. Takes "join NAME" and "quit NAME" besides commands; players hold the permissions declared
 * "default: true", the console all. The scheduler counts 20 ticks a second.
 */
public class ServerConsole extends Console implements Server, PluginManager, BukkitScheduler {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final long started = System.nanoTime();
    private long now;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(getName(), message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "console";
        }
    };

    @SuppressWarnings("unchecked")
    public ServerConsole(Path root, PrintStream out) throws Exception {
        super(out);
        Bukkit.setServer(this);
        Map<String, Object> description;
        try (InputStream in = ServerConsole.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> commands.put(name, new PluginCommand()));
        ((Map<String, Map<String, ?>>) description.get("permissions")).forEach((name, permission) -> {
            if (Boolean.TRUE.equals(permission.get("default"))) {
                defaultPermissions.add(name);
            }
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, root.resolve("plugins").resolve((String) description.get("name")).toFile());
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        new ServerConsole(Path.of(""), System.out).run();
    }

    /** Waits for the next line, running the ticks that fall due meanwhile. */
    @Override
    protected String next(BlockingQueue<String> lines) throws InterruptedException {
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            tick((System.nanoTime() - started) / 50_000_000L - now);
            if (line != null) {
                return line;
            }
        }
    }

    /** Advances the clock by this many ticks, running each task that falls due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            now++;
            for (Task task : List.copyOf(tasks)) {
                if (!task.cancelled && task.due <= now) {
                    task.cancelled = task.period <= 0;
                    task.due += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    protected void command(String player, String label, String[] args) {
        CommandSender sender = player == null ? console : players.get(player);
        PluginCommand command = commands.get(label);
        if (sender == null) {
            print("console", player + " is not online.");
        } else if (command == null) {
            sender.sendMessage("Unknown command: /" + label);
        } else {
            command.execute(sender, label, args);
        }
    }

    @Override
    protected void other(String[] words) {
        if (words.length == 2 && words[0].equals("join") && !players.containsKey(words[1])) {
            Player player = new OnlinePlayer(words[1]);
            players.put(words[1], player);
            out.println(words[1] + " joined the game.");
            fire(new PlayerJoinEvent(player));
        } else if (words.length == 2 && words[0].equals("quit") && players.containsKey(words[1])) {
            quit(words[1]);
        } else {
            super.other(words);
        }
    }

    private void quit(String name) {
        out.println(name + " left the game.");
        fire(new PlayerQuitEvent(players.remove(name)));
    }

    /** Hands the event to every @EventHandler method of a registered listener that takes its type. */
    private void fire(Object event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in the order getMethods lists them. EventPriority and
                // ignoreCancelled are ignored here, whereas Bukkit orders handlers by priority.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayerExact(String name) {
        // The lookup is case-sensitive, unlike Bukkit's getPlayerExact, which ignores case.
        return players.get(name);
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, now + delay, period);
        tasks.add(task);
        return task;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public UUID getUniqueId() {
            return uuidOf(name);
        }

        /** Colour codes are dropped, as the text would show without them. */
        @Override
        public void sendMessage(String message) {
            print(name, message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String permission) {
            return defaultPermissions.contains(permission);
        }

        @Override
        public InetSocketAddress getAddress() {
            // Every player reports the same fixed loopback address on port 25565, whereas Bukkit
            // gives each player's own remote address.
            return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
        }

        @Override
        public void kickPlayer(String message) {
            print(name, "Kicked: " + message);
            // The quit follows directly. Bukkit first fires a cancellable PlayerKickEvent, which
            // this stub never fires.
            quit(name);
        }
    }
}
