package com.lordara.base.debug;

/**
 * Extra work the app runs in {@link CrashHandler} before the crash goes on to the system handler.
 */
public interface ExtraTask {

    /**
     * Receives the thread and the throwable of the crash being handled.
     */
    void onCrash(Thread t, Throwable e);
}
