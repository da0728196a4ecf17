/*
 * Lazily created singleton that posts DelayedTask objects to the main thread's Looper after a
 * delay in milliseconds and can remove them before they run.
 */
package com.lordara.base.util;

import android.os.Handler;
import android.os.Looper;

public class MainExecutor {
    private static MainExecutor instance;
    private Handler mainHandler;

    public static MainExecutor getInstance() {
        if (instance == null) {
            instance = new MainExecutor();
        }
        return instance;
    }

    public synchronized void schedule(DelayedTask task, int time) {
        mainHandler.postDelayed(task, time);
    }

    /**
     * Removal matches by object, so the caller must pass the same task reference it gave to
     * schedule.
     */
    public synchronized void cancel(DelayedTask task) {
        mainHandler.removeCallbacks(task);
    }

    private MainExecutor() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * run forwards to onActive, which runs on the main thread when the task is posted through this
     * executor.
     */
    public static abstract class DelayedTask implements Runnable {
        @Override
        public void run() {
            onActive();
        }

        protected abstract void onActive();
    }
}
