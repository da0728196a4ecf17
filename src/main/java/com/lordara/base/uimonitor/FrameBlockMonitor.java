package com.lordara.base.uimonitor;

import android.view.Choreographer;

import com.lordara.base.debug.logger.LogManager;

import java.util.concurrent.TimeUnit;

/**
 * Detects UI blocks by measuring the time between frames.
 **/
class FrameBlockMonitor implements Choreographer.FrameCallback {

    // last frame time, default as 0
    private long lastFrameTime = 0L;
    // block threshold ms
    private int thresholdMs = 800;

    // choreographer
    private Choreographer choreographer;

    // current scene id
    private int sceneId;
    // current block label
    private String blockLabel;

    public FrameBlockMonitor() {
        // Choreographer.getInstance needs a thread with a Looper, normally the main thread.
        choreographer = Choreographer.getInstance();
    }

    public void start() {
        choreographer.postFrameCallback(this);
    }

    public void stop() {
        // Without the reset, the first frame after a restart would count the whole stopped period
        // as one block.
        lastFrameTime = 0; // must reset zero !
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // UI monitor start time
        long currFrameTime = TimeUnit.NANOSECONDS.toMillis(frameTimeNanos);
        // 0 means there is no previous frame; the first frame only records its time.
        if (lastFrameTime > 0) {
            // Sampling runs only between frames: it stops here and restarts below.
            SamplerManager.INSTANCE.stopDump();

            // Example: frames at 1000 ms and 1900 ms give 900 ms, over the 800 ms threshold.
            final long timeCost = currFrameTime - lastFrameTime;
            lastFrameTime = currFrameTime;

            // check time cost and log write store.
            if (timeCost > thresholdMs) {
                LogManager.info("block", "blockTime = " + timeCost);

                // Callback
                SamplerManager.INSTANCE.notifyBlockEvent(timeCost, blockLabel, sceneId);
            }
        } else {
            lastFrameTime = currFrameTime;
        }

        SamplerManager.INSTANCE.startDump();

        // A frame callback fires once, so it reposts itself to keep measuring.
        choreographer.postFrameCallback(this);
    }

}
