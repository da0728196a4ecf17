/*
 * On each repeating tick, snapshots the monitored thread's stack into a string that others read
 * through getStackDump; each tick replaces the previous dump.
 */
package com.lordara.base.uimonitor;

/**
 * ThreadStackSampler - Sample the stack info
 **/
class ThreadStackSampler extends RepeatingTask {

    private Thread monitoredThread;
    private String stackDump;

    public ThreadStackSampler(Thread monitoredThread, long intervalMills) {
        super(intervalMills);
        this.monitoredThread = monitoredThread;
    }

    public String getStackDump() {
        return stackDump;
    }

    @Override
    protected void onTick() {
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = monitoredThread.getStackTrace();
        StackTraceElement element; // stack element
        // Each frame becomes one line ending in a newline, in the order getStackTrace returns.
        for (int i = 0, len = stackTrace.length; i < len; i++) {
            element = stackTrace[i];
            sb.append(element.toString()).append("\n");
        }

        stackDump = sb.toString();
    }
}
