package com.lordara.base.uimonitor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs {@link #onTick()} repeatedly on the loop handler.
 **/
public abstract class RepeatingTask {

    AtomicBoolean running = new AtomicBoolean(false);

    long intervalMs;

    /**
     * Runs one tick and schedules the next one while running.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            // Checked after onTick, so a stop during a tick keeps the next one from being posted.
            if (running.get()) {
                ThreadHandlers.loopHandler().postDelayed(tick, intervalMs);
            }
        }
    };

    public RepeatingTask(long intervalMills) {
        // 0 selects the default of 300 ms between ticks.
        this.intervalMs = 0 == intervalMills ? 300L : intervalMills;
    }

    /**
     * Start - next tick.
     */
    public void start() {
        if (!running.get()) {
            running.set(true);
            ThreadHandlers.loopHandler().removeCallbacks(tick);
            // The first tick always waits 300 ms, whatever intervalMs is; removing first leaves at
            // most one pending tick.
            ThreadHandlers.loopHandler().postDelayed(tick, 300);
        }
    }

    /**
     * Stop it!
     */
    public void stop() {
        if (running.get()) {
            running.set(false);
            // A tick already running still finishes but does not reschedule.
            ThreadHandlers.loopHandler().removeCallbacks(tick);
        }
    }

    abstract void onTick();
}
