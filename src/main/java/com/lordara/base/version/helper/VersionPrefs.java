/*
 * Stores two int version codes in the "version" prefs, opened through BaseApplication's config
 * store on every call: the previously installed version and the latest offered version. The latest
 * value is what the debug dialog shows. The setters return the result of the wrapper's putInt, and
 * the getters return whatever default the wrapper uses for a missing key.
 */
package com.lordara.base.version.helper;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lordara.base.app.BaseApplication;

public class VersionPrefs {

    public static int getOldVersion(Context context) {
        return BaseApplication.getConfigStore().getPrefs(context, "version", Context.MODE_PRIVATE, false).getInt("old_version");
    }

    @SuppressLint("CommitPrefEdits")
    public static boolean setOldVersion(Context context, int old_version) {
        return BaseApplication.getConfigStore().getPrefs(context, "version", Context.MODE_PRIVATE, false).putInt("old_version", old_version);
    }

    public static int getLatestVersion(Context context) {
        return BaseApplication.getConfigStore().getPrefs(context, "version", Context.MODE_PRIVATE, false).getInt("latest_version");
    }

    public static boolean setLatestVersion(Context context, int latestVersion) {
        return BaseApplication.getConfigStore().getPrefs(context, "version", Context.MODE_PRIVATE, false).putInt("latest_version", latestVersion);
    }
}
