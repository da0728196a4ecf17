/*
 * Tag-and-message methods for four severities that every log backend implements.
 */
package com.lordara.base.debug.logger;

/**
 * Logging interface.
 */

interface Logger {

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
