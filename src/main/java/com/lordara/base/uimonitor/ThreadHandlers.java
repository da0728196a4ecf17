/*
 * Starts two named background HandlerThreads when the class first loads and hands out a Handler
 * bound to each. One runs the repeating stack-sampling ticks; the other runs the block-event
 * logging.
 */
package com.lordara.base.uimonitor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Background handlers for sampling and log writing.
 **/
class ThreadHandlers {

    private static HandlerHolder loopThread = new HandlerHolder("loop");

    private static HandlerHolder writeLogThread = new HandlerHolder("writelog");

    public static Handler loopHandler() {
        return loopThread.getHandler();
    }

    public static Handler writeLogHandler() {
        return writeLogThread.getHandler();
    }

    private static class HandlerHolder {

        private Handler handler = null;

        public HandlerHolder(String tag) {
            // The thread name is BlockCanaryThread_ plus the tag; start must come before getLooper
            // so that the looper exists.
            HandlerThread handlerThread = new HandlerThread("BlockCanaryThread_" + tag);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        public Handler getHandler() {
            return handler;
        }
    }

}
