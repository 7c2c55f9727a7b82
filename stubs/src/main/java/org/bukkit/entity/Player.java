package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit API: an online player, with every permission when op and none otherwise.
 */
public class Player extends OfflinePlayer implements CommandSender {

    private boolean op;

    public Player(String name) {
        super(name);
    }

    public void setOp(boolean value) {
        op = value;
    }

    @Override
    public boolean hasPermission(String name) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message);
    }
}
