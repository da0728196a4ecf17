/*
 * Debug logging helpers that write only while logEnabled is true, plus a check of whether this
 * app's own process is in the foreground.
 */
package com.jaredrummler.android.processes;

import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

public class ProcessUtils {

    private static boolean logEnabled;

    public static void log(String message, Object... args) {
        if (logEnabled) {
            // With no args the message is logged as is, so a '%' in it is not read as a format
            // specifier.
            Log.d("AndroidProcesses", args.length == 0 ? message : String.format(message, args));
        }
    }

    public static void logError(Throwable t, String message, Object... args) {
        if (logEnabled) {
            Log.d("AndroidProcesses", args.length == 0 ? message : String.format(message, args), t);
        }
    }

    public static boolean isAppForeground() {
        boolean isAppInForeground = false;
        try {
            AndroidAppProcess process = new AndroidAppProcess(android.os.Process.myPid());
            isAppInForeground = process.foreground;
        } catch (Exception e) {
            logError(e, "Error finding our own process");
        }
        return isAppInForeground;
    }
}
