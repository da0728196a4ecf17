package com.lordara.base.debug.logger;

/**
 * Drops all log output.
 */
enum NullLogger implements Logger {

    /**
     * Shared instance for when logging is off; every call returns at once.
     */
    INSTANCE;

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
    }

    @Override
    public void w(String tag, String msg) {
    }

    @Override
    public void e(String tag, String msg) {
    }
}
