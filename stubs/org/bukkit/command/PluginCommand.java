// Stand-in for the Bukkit API (not available here): only the members this project calls.
package org.bukkit.command;

/** A command declared in plugin.yml, run by the executor the plugin sets. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
