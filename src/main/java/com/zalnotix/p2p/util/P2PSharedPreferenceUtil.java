package com.zalnotix.p2p.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-fileId counters kept across restarts: the seconds spent downloading and the share time in
 * seconds (P2P file), opened once by P2PDownloader.init together with the HTTP file.
 */
public class P2PSharedPreferenceUtil {

    private static final String DOWNLOAD_TIME = "downloadTime_";
    private static final String SHARE_TIME = "shareTime_";

    /**
     * getP2PInstance must run before any get or put below, which use sP2P directly.
     */
    private static SharedPreferences sP2P;
    private static SharedPreferences sHttp;

    private P2PSharedPreferenceUtil() {
    }

    /**
     * synchronized so that concurrent first callers open the store once. Later contexts are
     * ignored because the first instance is kept.
     */
    public static synchronized SharedPreferences getP2PInstance(Context context) {
        if (sP2P == null) {
            sP2P = context.getSharedPreferences("p2p_task", Context.MODE_PRIVATE);
        }
        return sP2P;
    }

    public static synchronized SharedPreferences getHttpInstance(Context context) {
        if (sHttp == null) {
            sHttp = context.getSharedPreferences("p2p_http", Context.MODE_PRIVATE);
        }
        return sHttp;
    }

    /**
     * The key is the prefix plus fileId, e.g. downloadTime_abc. A fileId never stored reads 0.
     */
    public static long getDownloadTime(String fileId) {
        return sP2P.getLong(DOWNLOAD_TIME + fileId, 0L);
    }

    public static void putDownloadTime(String fileId, long seconds) {
        // apply writes to disk in the background, but later reads see the new value at once.
        sP2P.edit().putLong(DOWNLOAD_TIME + fileId, seconds).apply();
    }

    public static int getShareTime(String fileId) {
        return sP2P.getInt(SHARE_TIME + fileId, 0);
    }

    public static void putShareTime(String fileId, int seconds) {
        sP2P.edit().putInt(SHARE_TIME + fileId, seconds).apply();
    }
}
