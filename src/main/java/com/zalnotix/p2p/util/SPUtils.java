package com.zalnotix.p2p.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the version of the native library copied out of the assets, under the key "version".
 */
public class SPUtils {

    private static final String SO_VERSION = "p2p_so_version";

    private SPUtils() {
    }

    public static SharedPreferences getSoVersionSP(Context context) {
        return context.getSharedPreferences(SO_VERSION, Context.MODE_PRIVATE);
    }

    public static void saveSoVersion(Context context, int version) {
        // apply writes in the background, so the stored version is readable at once but may not
        // yet be on disk.
        getSoVersionSP(context).edit().putInt("version", version).apply();
    }
}
