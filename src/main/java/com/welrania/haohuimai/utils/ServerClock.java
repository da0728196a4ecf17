/*
 * Estimates server time: with a positive offset it adds the uptime elapsed since baseUptime, so
 * offset 1000000, base 500 and uptime 1500 give 1001000; otherwise it returns wall-clock time.
 */
package com.welrania.haohuimai.utils;

import android.os.SystemClock;

public class ServerClock {
    private static long baseUptime = 0L;
    private static long serverTimeOffset = 0L;

    public static long getServerTime() {
        if (serverTimeOffset > 0L) {
            return serverTimeOffset + (SystemClock.uptimeMillis() - baseUptime);
        }

        return System.currentTimeMillis();
    }
}
