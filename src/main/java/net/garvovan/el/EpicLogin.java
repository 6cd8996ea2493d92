/*
 * Starts the login plugin on either of two platforms: the injected constructor serves the proxy
 * and runs init() at once, while the no-argument constructor serves a backend server, which then
 * calls onEnable(). Both paths build a DatabaseManager and a UserRepository over SQLite and hand
 * that repository to their command handlers. The proxy path reads its database path from
 * ConfigManager, and the backend path uses database.db in the plugin's data folder. The two paths
 * share fields but fill them unevenly: configManager is set only by init(), and messagesConfig and
 * loginManager only by onEnable(), so their getters return null on the other path.
 */
package net.garvovan.el;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.garvovan.el.commands.AdminForceChangePassCommand;
import net.garvovan.el.commands.LoginCommand;
import net.garvovan.el.commands.PlayerChangePassCommand;
import net.garvovan.el.commands.PlayerLoginCommand;
import net.garvovan.el.commands.PlayerRegisterCommand;
import net.garvovan.el.commands.RegisterCommand;
import net.garvovan.el.commands.ReloadCommand;
import net.garvovan.el.commands.ResetPasswordCommand;
import net.garvovan.el.config.ConfigManager;
import net.garvovan.el.database.DatabaseManager;
import net.garvovan.el.database.UserRepository;
import net.garvovan.el.listeners.PlayerJoinListener;
import net.garvovan.el.listeners.PlayerQuitListener;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.slf4j.Logger;

@Plugin(
        id = "epiclogin",
        name = "EpicLogin",
        version = "1.0-SNAPSHOT",
        authors = {"YourName"}
)
public class EpicLogin extends JavaPlugin {

    // Null on the backend path. Only init() reads these three, and it runs only from the injected
    // constructor.
    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private ConfigManager configManager;
    private DatabaseManager databaseManager;
    private UserRepository userRepository;
    private LoginManager loginManager;
    private FileConfiguration messagesConfig;

    /**
     * The backend server's way in: created with no arguments, then onEnable().
     */
    public EpicLogin() {
        this.server = null;
        this.logger = null;
        this.dataDirectory = null;
    }

    @Inject
    public EpicLogin(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
        // Must come after the three assignments, because init() reads all of them.
        init();
    }

    private void init() {
        // Initialize Config
        prepareFolder(dataDirectory, "config.yml", "messages.properties");
        this.configManager = new ConfigManager(dataDirectory);
        logger.info("EpicLogin config loaded.");

        // Initialize Database
        prepareFolder(Path.of(configManager.getDatabaseFile()).toAbsolutePath().getParent());
        this.databaseManager = new DatabaseManager(this, "jdbc:sqlite:" + configManager.getDatabaseFile());
        this.userRepository = new UserRepository(databaseManager);
        logger.info("EpicLogin database initialized.");

        // Register Commands
        CommandManager commandManager = server.getCommandManager();

        // Each handler receives the same repository instance, so all of them read and write one
        // database.
        commandManager.register(
                commandManager.metaBuilder("register").plugin(this).build(),
                new RegisterCommand(userRepository)
        );

        commandManager.register(
                commandManager.metaBuilder("login").plugin(this).build(),
                new LoginCommand(userRepository)
        );

        // /epiclogin and its alias /el both reach ReloadCommand, which holds the same
        // ConfigManager that init() built.
        commandManager.register(
                commandManager.metaBuilder("epiclogin")
                        .plugin(this)
                        .aliases("el")
                        .build(),
                new ReloadCommand(configManager)
        );

        commandManager.register(
                commandManager.metaBuilder("resetpassword").plugin(this).build(),
                new ResetPasswordCommand(userRepository)
        );
    }

    /**
     * Creates the folder and copies each bundled file into it that is not there yet.
     */
    private void prepareFolder(Path folder, String... bundled) {
        try {
            // Succeeds without change if the folder already exists.
            Files.createDirectories(folder);
            for (String name : bundled) {
                if (Files.notExists(folder.resolve(name))) {
                    // Resources are looked up at the jar root, e.g. /config.yml, and each stream
                    // is closed after its copy.
                    try (InputStream in = getClass().getResourceAsStream("/" + name)) {
                        Files.copy(in, folder.resolve(name));
                    }
                }
            }
        } catch (IOException e) {
            // Wrapped unchecked so the failure propagates out of init() and the constructor.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onEnable() {
        // Neither call overwrites an existing file, so messages.yml is loaded from the copy
        // already on disk.
        saveDefaultConfig();
        saveResource("messages.yml", false);
        this.messagesConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
        this.databaseManager = new DatabaseManager(this, "jdbc:sqlite:" + new File(getDataFolder(), "database.db"));
        this.userRepository = new UserRepository(databaseManager);
        this.loginManager = new LoginManager(this);

        // These command names must be declared in the plugin descriptor, otherwise getCommand
        // returns null.
        getCommand("register").setExecutor(new PlayerRegisterCommand(this, userRepository));
        getCommand("login").setExecutor(new PlayerLoginCommand(this, userRepository));
        getCommand("changepass").setExecutor(new PlayerChangePassCommand(this, userRepository));
        getCommand("forcechangepass").setExecutor(new AdminForceChangePassCommand(this, userRepository));
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    public LoginManager getLoginManager() {
        return loginManager;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public int getServerId() {
        // Returns 0 when server.id is absent from config.yml.
        return getConfig().getInt("server.id", 0);
    }
}
