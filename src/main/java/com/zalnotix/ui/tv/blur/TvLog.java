/*
 * Writes debug-level log lines only while the static debug flag is set, using a String argument as
 * the tag or else the object's simple class name.
 */
package com.zalnotix.ui.tv.blur;

import android.util.Log;

/**
 * TV 日志
 */
public class TvLog {

    public static boolean debug = false;

    public static void log(Object o, String s) {
        if (o instanceof String) {
            if (debug) {
                Log.d((String) o, s);
            }
        } else {
            if (debug) {
                Log.d(o.getClass().getSimpleName(), s);
            }
        }
    }
}
