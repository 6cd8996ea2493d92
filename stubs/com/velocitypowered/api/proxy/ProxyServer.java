// Stand-in for the Velocity API (not available here): only the members this project calls.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;

public interface ProxyServer {
    CommandManager getCommandManager();
}
