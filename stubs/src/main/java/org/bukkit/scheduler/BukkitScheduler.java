package org.bukkit.scheduler;

import java.util.ArrayDeque;
import java.util.Queue;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: runPending runs the main thread's queued tasks.
 */
public class BukkitScheduler {

    private final Queue<Runnable> mainTasks = new ArrayDeque<>();

    public void runTask(Plugin plugin, Runnable task) {
        mainTasks.add(task);
    }

    /** Runs the queued tasks until none is left. */
    public void runPending() {
        while (!mainTasks.isEmpty()) {
            mainTasks.poll().run();
        }
    }
}
