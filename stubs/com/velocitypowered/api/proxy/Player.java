// Stand-in for the Velocity API (not available here): only the members this project calls.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;

import java.util.UUID;

public interface Player extends CommandSource {
    UUID getUniqueId();

    String getUsername();
}
