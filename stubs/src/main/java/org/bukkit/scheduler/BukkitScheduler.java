package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the Bukkit API: async tasks run in a pool; runPending runs the main thread's.
 */
public class BukkitScheduler {

    private final Queue<CompletableFuture<Void>> asyncTasks = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> mainTasks = new ConcurrentLinkedQueue<>();

    public void runTaskAsynchronously(Plugin plugin, Runnable task) {
        asyncTasks.add(CompletableFuture.runAsync(task));
    }

    public void runTask(Plugin plugin, Runnable task) {
        mainTasks.add(task);
    }

    /** Waits for the async tasks and runs the queued ones until none is left. */
    public void runPending() {
        while (!asyncTasks.isEmpty() || !mainTasks.isEmpty()) {
            CompletableFuture<Void> asyncTask = asyncTasks.poll();
            if (asyncTask != null) {
                asyncTask.join();
            } else {
                mainTasks.poll().run();
            }
        }
    }
}
