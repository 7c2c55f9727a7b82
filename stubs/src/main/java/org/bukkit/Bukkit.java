package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit API: the players, the whitelist (by lower-case name) and the scheduler.
 */
public final class Bukkit {

    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final List<Player> onlinePlayers = new ArrayList<>();
    static final Map<String, OfflinePlayer> whitelist = new HashMap<>();

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** The stand-in server adds each player who joins. */
    public static Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    /** An online player's own object, as on a server. */
    public static OfflinePlayer getOfflinePlayer(String name) {
        for (Player player : onlinePlayers) {
            if (player.getName().equalsIgnoreCase(name)) return player;
        }
        return new OfflinePlayer(name);
    }

    public static Set<OfflinePlayer> getWhitelistedPlayers() {
        return new HashSet<>(whitelist.values());
    }
}
