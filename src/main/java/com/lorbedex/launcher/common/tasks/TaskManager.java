package com.lorbedex.launcher.common.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * Work left for Home's next cleanup (HomeCleanupRunnable), run there in the order it came.
 */
public final class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private final List<Runnable> pending = new ArrayList<Runnable>();

    public static TaskManager getInstance() {
        return instance;
    }

    public synchronized void runPending() {
        List<Runnable> tasks = new ArrayList<Runnable>(this.pending);
        this.pending.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
