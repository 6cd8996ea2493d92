/*
 * Runs the proxy's reload command. A source without the permission that getPermission gives for
 * "reload" gets the no_permission reply and nothing is reloaded. Otherwise the boolean from
 * ConfigManager.reload() picks a success or a failure reply, and each reply is passed with a
 * fallback text.
 */
package net.garvovan.el.commands;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;

import net.garvovan.el.config.ConfigManager;

/**
 * /epiclogin (alias /el): reloads config.yml and messages.properties.
 */
public class ReloadCommand implements SimpleCommand {

    private final ConfigManager configManager;

    public ReloadCommand(ConfigManager configManager) {
        this.configManager = configManager;
    }

    @Override
    public void execute(Invocation invocation) {
        CommandSource source = invocation.source();
        if (!source.hasPermission(configManager.getPermission("reload"))) {
            source.sendMessage(configManager.getMessage("no_permission", "<red>You do not have permission."));
            return;
        }

        // The boolean alone picks the reply. ProxyTest writes "database.file: [" into config.yml
        // and expects the failure branch.
        if (configManager.reload()) {
            source.sendMessage(configManager.getMessage("reload.success", "<green>EpicLogin reloaded."));
        } else {
            source.sendMessage(configManager.getMessage("reload.failure", "<red>EpicLogin could not be reloaded."));
        }
    }
}
