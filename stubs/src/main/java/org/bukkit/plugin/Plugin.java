package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API.
 */
public interface Plugin {
}
