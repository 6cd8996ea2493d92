// Stand-in host: a console that plays a Velocity proxy for one plugin.
package host;

import com.google.inject.Guice;
import com.velocitypowered.api.command.Command;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the plugin with Guice (ProxyServer, an SLF4J Logger, its data directory plugins/ID) and
 * runs typed commands. The console holds every permission, players none.
 */
public class ProxyConsole extends Console implements ProxyServer, CommandManager {
    private final Map<String, SimpleCommand> commands = new HashMap<>();
    private final CommandSource console = new Source("console");

    public ProxyConsole(Path root, Class<?> pluginClass, PrintStream out) {
        super(out);
        Path dataDirectory = root.resolve("plugins").resolve(pluginClass.getAnnotation(Plugin.class).id());
        Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(pluginClass));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
        }).getInstance(pluginClass);
    }

    /** Arguments: the plugin's main class. */
    public static void main(String[] args) throws Exception {
        new ProxyConsole(Path.of(""), Class.forName(args[0]), System.out).run();
    }

    @Override
    public CommandManager getCommandManager() {
        return this;
    }

    @Override
    public CommandMeta.Builder metaBuilder(String alias) {
        return new CommandMeta.Builder(alias);
    }

    @Override
    public void register(CommandMeta meta, Command command) {
        meta.getAliases().forEach(alias -> commands.put(alias, (SimpleCommand) command));
    }

    @Override
    protected void command(String player, String label, String[] args) {
        // Each command gets a new player object for the name, whereas Velocity keeps one Player
        // per connection.
        CommandSource source = player == null ? console : new OnlinePlayer(player);
        // The label must match exactly as typed. Velocity matches command aliases without regard
        // to case.
        SimpleCommand command = commands.get(label);
        if (command == null) {
            source.sendMessage(Component.text("Unknown command: /" + label));
        } else {
            command.execute(new Call(source, args));
        }
    }

    private record Call(CommandSource source, String[] arguments) implements SimpleCommand.Invocation {
    }

    private class Source implements CommandSource {
        protected final String name;

        Source(String name) {
            this.name = name;
        }

        @Override
        public void sendMessage(Component message) {
            print(name, PlainTextComponentSerializer.plainText().serialize(message));
        }

        @Override
        public boolean hasPermission(String permission) {
            return this == console;
        }
    }

    private class OnlinePlayer extends Source implements Player {
        OnlinePlayer(String name) {
            super(name);
        }

        @Override
        public UUID getUniqueId() {
            return uuidOf(name);
        }

        @Override
        public String getUsername() {
            return name;
        }
    }
}
