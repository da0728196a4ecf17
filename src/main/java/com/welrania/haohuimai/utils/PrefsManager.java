/*
 * Gives process-wide access to one private SharedPreferences file named MainSharePrefs.
 * InstanceHolder creates the instance on the first getInstance call, which needs
 * MainApplication.getInstance() to be set already.
 */
package com.welrania.haohuimai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrania.haohuimai.MainApplication;

/**
 * 默认SharePrefs管理工具类
 */
public class PrefsManager {

    private static SharedPreferences prefs;

    private PrefsManager() {
        prefs = MainApplication.getInstance().getSharedPreferences("MainSharePrefs",
                Context.MODE_PRIVATE);
    }

    private static class InstanceHolder {
        final static PrefsManager INSTANCE = new PrefsManager();
    }

    public static PrefsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void putBoolean(String key, boolean value) {
        // commit writes synchronously, and its success result is discarded.
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void clear() {
        // Removes every key in this preferences file, not just booleans.
        prefs.edit().clear().commit();
    }
}
