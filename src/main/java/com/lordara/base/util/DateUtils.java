/*
 * Turns millisecond timestamps into text with two shared patterns, one for date and time and one
 * for date only; formatDateTime passes the date-time pattern to formatDate, and getKeys hands out
 * a fixed int table.
 */
package com.lordara.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final int[] keys = {0x011C, 0x03B4, 0x004A, 0x0127, 0x016B, 0x0125, 0x02BD, 0x0059, 0x0331, 0x01ED, 0x03C5, 0x03B4, 0x0331, 0x0207, 0x0343, 0x028C};

    /**
     * Returns the array itself, not a copy, so a caller that changes an entry changes it for every
     * later caller.
     */
    public static int[] getKeys() {
        return keys;
    }

    public static String formatDate(long timestamp, SimpleDateFormat format) {
        // The timestamp is read as milliseconds since the epoch and rendered in the time zone held
        // by the given format.
        return format.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return formatDate(timestamp, dateTimeFormat);
    }
}
