/*
 * Lets an outside broadcast change this app's log backend at runtime, optionally keeping it across
 * restarts. Two actions carry the same three values (package, level and keep flag) in different
 * forms. Only a broadcast naming this app's own package takes effect.
 */
package com.lordara.base.debug.logger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public class LogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String packageName = null;
            int level = LogManager.LOG_OFF;
            boolean persist = false;
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.cyviria.LOG_LEVEL")) {
                packageName = extras.getString("PACKAGE_NAME", "");
                level = extras.getInt("LOG_LEVEL", LogManager.LOG_OFF);
                persist = extras.getBoolean("KEEP", false);
            } else if (TextUtils.equals(action, "com.zalnotix.action.LOG")) {
                // The PARAMS form packs the values as package-level-keep, e.g. "pkg-2-true" gives
                // file logging, kept; the default's blank package matches no app.
                String params = extras.getString("PARAMS", " -0-false");
                String[] values = params.split("-");
                if (values.length >= 3) {
                    // A parse failure keeps whatever was set before it: "pkg-x-true" sets the
                    // package, then parseInt throws, leaving the level at LOG_OFF and keep at
                    // false.
                    try {
                        packageName = values[0];
                        level = Integer.parseInt(values[1]);
                        persist = Boolean.parseBoolean(values[2]);
                    } catch (Exception ignore) {
                    }
                }
            }
            applyLogLevel(context, packageName, level, persist);
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void applyLogLevel(Context context, String packageName, int level, boolean persist) {
        if (context.getPackageName().equals(packageName)) {
            SharedPreferences pref = context.getSharedPreferences("log", Context.MODE_PRIVATE);
            // A kept level is what initLevel reapplies at the next start; clearing the prefs
            // instead sends initLevel back to its build-type rule.
            if (persist) {
                pref.edit().putInt("LOG_LEVEL", level).commit();
            } else {
                pref.edit().clear().commit();
            }
            LogManager.setLevel(context, level);
            Toast.makeText(context, packageName + "'s logcat mode change to level " + level, Toast.LENGTH_SHORT).show();
        }
    }
}
