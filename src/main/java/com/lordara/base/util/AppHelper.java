/*
 * Static helpers for app-level settings: one shared preferences manager, build type worked out
 * from the version code, and the distribution channel read from manifest metadata.
 */
package com.lordara.base.util;

import android.content.Context;

import com.lordara.base.prefs.SharedPrefsManager;

public class AppHelper {
    private static SharedPrefsManager prefsManager;

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }

    private final static int[] EMPTY_INTS = {};

    /**
     * The manager is built once, from the application context rather than the caller's context.
     */
    public static SharedPrefsManager getPrefsManager(Context context) {
        if (prefsManager == null) {
            prefsManager = new SharedPrefsManager(context.getApplicationContext());
        }
        return prefsManager;
    }

    /**
     * Counts every version code that is not a multiple of 100 as a debug build.
     */
    public static boolean isDebugBuild(Context context){
        // For example, version code 1200 counts as a release build and 1201 as a debug build.
        int versionCode = AppInfoUtils.getVersionCode(context);
        return (versionCode % 100) != 0;
    }

    public static String getChannel(Context context) {
        return MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
    }
}
