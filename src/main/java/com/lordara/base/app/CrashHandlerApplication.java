/*
 * After the base setup, installs this application as the default uncaught-exception handler for
 * all threads, keeping the previous default in defaultHandler first.
 */
package com.lordara.base.app;

public abstract class CrashHandlerApplication extends BaseApplication implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
