/*
 * Plugin entry point that writes the default config and registers one command object as both
 * executor and tab completer.
 */
package dev.lorrilio.multiwhitelist;

import org.bukkit.plugin.java.JavaPlugin;

public class MultiWhitelistPlugin extends JavaPlugin {

    @Override
    public void onEnable() {
        // Writes the bundled config only if none exists yet, so the message texts can be edited.
        saveDefaultConfig();

        MultiWhitelistCommand executor = new MultiWhitelistCommand(this);
        // When the command is not declared for the plugin, registration is skipped.
        if (getCommand("multiwhitelist") != null) {
            getCommand("multiwhitelist").setExecutor(executor);
            getCommand("multiwhitelist").setTabCompleter(executor);
        }

        getLogger().info("Plugin enabled. Developed by Northwind.");
    }

    @Override
    public void onDisable() {
        getLogger().info("Plugin disabled. Developed by Northwind.");
    }
}
