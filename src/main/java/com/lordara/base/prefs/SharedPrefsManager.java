/*
 * Caches one SharedPrefsWrapper per preferences name and can clear the wrappers marked for
 * clearing after a crash. The constructor preloads the names listed in an optional string-array
 * resource named spmanager. Later lookups reuse the cached wrapper, so the mode and flag from the
 * first request for a name win.
 */
package com.lordara.base.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

public class SharedPrefsManager {

    private ArrayMap<String, SharedPrefsWrapper> cache;

    public SharedPrefsManager(Context context) {
        cache = new ArrayMap<>(2);
        Resources res = context.getResources();
        // The array is looked up by name at runtime; if it is missing the id is 0 and nothing is
        // preloaded.
        int id = res.getIdentifier("spmanager", "array", context.getPackageName());
        if (id > 0) {
            String[] sps = res.getStringArray(id);
            // An array that is declared but empty is rejected.
            if (sps.length == 0) {
                throw new NullPointerException("The resource of R.string.spmanager should not be null!");
            }
            for (String sp : sps) {
                // Each entry must read name,true or name,false; for example, "user,true" creates
                // "user" marked for clearing. An entry without a comma, or with any other flag,
                // throws. Fields after the second are ignored.
                String[] content = sp.split(",");
                if (content.length > 1) {
                    String clearCrash = content[1];
                    if (TextUtils.equals(clearCrash, "true") || TextUtils.equals(clearCrash, "false")) {
                        getPrefs(context, content[0], Boolean.valueOf(clearCrash));
                    } else {
                        throw new NullPointerException("The content of R.string.spmanager should be liked 'SpName,isClearCrash(true/false)'!");
                    }
                } else {
                    throw new NullPointerException("The content of R.string.spmanager should be liked 'SpName,isClearCrash(true/false)'!");
                }
            }
        }
    }

    public synchronized SharedPrefsWrapper getPrefs(Context context, String name, boolean clearCrash) {
        return getPrefs(context, name, Context.MODE_PRIVATE, clearCrash);
    }

    public synchronized SharedPrefsWrapper getPrefs(Context context, String name, int mode, boolean clearCrash) {
        SharedPrefsWrapper spw = findPrefs(name);
        if (spw == null) {
            spw = SharedPrefsWrapper.create(context, name, mode, clearCrash);
            cache.put(name, spw);
        }
        return spw;
    }

    public synchronized SharedPrefsWrapper findPrefs(String name) {
        return cache.get(name);
    }

    /**
     * Wrappers created with clearCrash false are left untouched.
     */
    public synchronized void clearAll() {
        int size = cache.size();
        for (int i = 0; i < size; i++) {
            SharedPrefsWrapper prefs = cache.valueAt(i);
            if (prefs.isClearCrash()) {
                prefs.clear();
            }
        }
    }

}
