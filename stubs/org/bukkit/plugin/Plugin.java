// Stand-in for the Bukkit API (not available here): only the members this project calls.
package org.bukkit.plugin;

public interface Plugin {
}
