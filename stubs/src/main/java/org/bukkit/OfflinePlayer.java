package org.bukkit;

/**
 * Stand-in for the Bukkit API: a player known by name, online or not.
 */
public class OfflinePlayer {

    private final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isWhitelisted() {
        return Bukkit.whitelist.containsKey(name.toLowerCase());
    }

    public void setWhitelisted(boolean value) {
        if (value) Bukkit.whitelist.put(name.toLowerCase(), this);
        else Bukkit.whitelist.remove(name.toLowerCase());
    }
}
