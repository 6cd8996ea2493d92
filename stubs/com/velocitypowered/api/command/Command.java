// Stand-in for the Velocity API (not available here): only the members this project calls.
package com.velocitypowered.api.command;

public interface Command {
}
