/*
 * Thin wrapper over one SharedPreferences file that also records whether the file should be
 * cleared after a crash. The put methods commit synchronously and return whether the write
 * succeeded. applyString and clear write in the background and return no result.
 */
package com.lordara.base.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsWrapper {

    private SharedPreferences preferences;
    private boolean clearCrash = true;

    private SharedPrefsWrapper(Context context, String name, int mode, boolean clearCrash) {
        // The application context is used, so the wrapper does not keep an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(name, mode);
        this.clearCrash = clearCrash;
    }

    /**
     * Package-private, and the constructor is private, so code outside this package cannot create
     * wrappers directly.
     */
    static SharedPrefsWrapper create(Context context, String name, int mode, boolean clearCrash) {
        return new SharedPrefsWrapper(context, name, mode, clearCrash);
    }

    public final String getString(String key) {
        // A missing key reads as the empty string here and as 0 in getInt(key).
        return getString(key, "");
    }

    public final String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public final int getInt(String key) {
        return getInt(key, 0);
    }

    public final int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public final boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public final boolean putInt(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public final void applyString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public final void clear() {
        preferences.edit().clear().apply();
    }

    /**
     * @return 应用崩溃的话，该SP是否需要清除
     */
    public boolean isClearCrash() {
        return clearCrash;
    }

}
