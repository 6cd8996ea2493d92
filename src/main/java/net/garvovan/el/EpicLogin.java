package net.garvovan.el;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import net.garvovan.el.commands.LoginCommand;
import net.garvovan.el.commands.RegisterCommand;
import net.garvovan.el.commands.ReloadCommand;
import net.garvovan.el.commands.ResetPasswordCommand;
import net.garvovan.el.config.ConfigManager;
import net.garvovan.el.database.SQLiteDataSource;
import net.garvovan.el.database.UserRepository;

import org.slf4j.Logger;

@Plugin(
        id = "epiclogin",
        name = "EpicLogin",
        version = "1.0-SNAPSHOT",
        authors = {"YourName"}
)
public class EpicLogin {

    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private ConfigManager configManager;
    private SQLiteDataSource dataSource;
    private UserRepository userRepository;

    @Inject
    public EpicLogin(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
        init();
    }

    private void init() {
        // Initialize Config
        this.configManager = new ConfigManager(dataDirectory);
        logger.info("EpicLogin config loaded.");

        // Initialize Database
        this.dataSource = new SQLiteDataSource(configManager.getDatabaseFile());
        this.userRepository = new UserRepository(dataSource);
        logger.info("EpicLogin database initialized.");

        // Register Commands
        CommandManager commandManager = server.getCommandManager();

        commandManager.register(
                commandManager.metaBuilder("register").plugin(this).build(),
                new RegisterCommand(userRepository)
        );

        commandManager.register(
                commandManager.metaBuilder("login").plugin(this).build(),
                new LoginCommand(userRepository)
        );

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
}
