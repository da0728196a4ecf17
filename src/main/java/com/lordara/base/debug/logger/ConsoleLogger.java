package com.lordara.base.debug.logger;

import android.util.Log;

/**
 * Prints log output to logcat.
 */
enum ConsoleLogger implements Logger {

    /**
     * Shared instance; each level maps to the matching android.util.Log call.
     */
    INSTANCE;

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
