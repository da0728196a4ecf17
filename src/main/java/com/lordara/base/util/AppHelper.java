package com.lordara.base.util;

import android.content.Context;

import com.lordara.base.prefs.SharedPrefsManager;

public class AppHelper {
    private static SharedPrefsManager prefsManager;

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }

    private final static int[] EMPTY_INTS = {};

    public static SharedPrefsManager getPrefsManager(Context context) {
        if (prefsManager == null) {
            prefsManager = new SharedPrefsManager(context.getApplicationContext());
        }
        return prefsManager;
    }

    public static boolean isDebugBuild(Context context){
        int counter = AppInfoUtils.getCounter(context);
        return (counter % 100) != 0;
    }

    public static String getChannel(Context context) {
        return MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
    }
}
