package com.talriria.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * 周期任务管理: each task runs at once on the main thread and then again every PERIOD until it
 * is stopped. Starting an id that is running replaces it. Ids in use: 1 unread-message poll,
 * 2 VIP popup poll. postTask/removeTask/cancelAll are the same calls under LoginDialog's names.
 */
public class TaskManager {

    /**
     * This is in milliseconds, and it is counted from the end of one run to the next post, not
     * from start to start.
     */
    public static final long PERIOD = 60 * 1000;

    private static TaskManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> tasks = new HashMap<>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        // Creation happens under the class lock so two threads asking at once still share one
        // instance.
        synchronized (TaskManager.class) {
            if (instance == null) {
                instance = new TaskManager();
            }
            return instance;
        }
    }

    /**
     * Stopping first means an id never has two loops posting; the first run is posted, not run
     * inline, even when called on the main thread.
     */
    public synchronized void startTask(final int id, final Runnable task) {
        stopTask(id);
        Runnable loop = new Runnable() {
            @Override
            public void run() {
                task.run();
                // A task that stopped itself while running is not scheduled again.
                synchronized (TaskManager.this) {
                    // Comparing with this, not just checking that the id is present, also ends an
                    // old loop once startTask has put a new loop under the same id.
                    if (tasks.get(id) == this) {
                        handler.postDelayed(this, PERIOD);
                    }
                }
            }
        };
        tasks.put(id, loop);
        handler.post(loop);
        LogUtils.d("TaskManager", "startTask " + id);
    }

    public synchronized void stopTask(int id) {
        Runnable loop = tasks.remove(id);
        if (loop != null) {
            handler.removeCallbacks(loop);
            LogUtils.d("TaskManager", "stopTask " + id);
        }
    }

    public synchronized void stopAllTasks() {
        for (Runnable loop : tasks.values()) {
            handler.removeCallbacks(loop);
        }
        tasks.clear();
    }

    public void postTask(int id, Runnable task) {
        startTask(id, task);
    }

    public void removeTask(int id) {
        stopTask(id);
    }

    public void cancelAll() {
        stopAllTasks();
    }
}
