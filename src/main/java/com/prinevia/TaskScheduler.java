/*
 * Gives one process-wide Handler on the main looper, which posts tasks after a delay and removes
 * them again.
 */
package com.prinevia;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the SDK's delayed tasks on the main thread.
 */
public class TaskScheduler {
    private static TaskScheduler instance;
    /**
     * Bound to the main looper, so scheduled tasks run on the main thread whichever thread called
     * schedule.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    public void schedule(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    /**
     * Removes every pending post of this same Runnable instance; a task that has already started
     * is not stopped.
     */
    public void cancel(Runnable task) {
        handler.removeCallbacks(task);
    }
}
