package com.lordara.base.app;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.base.util.AppHelper;
import com.lordara.base.util.FileUtils;
import com.lordara.base.prefs.SharedPrefsWrapper;

import java.io.File;
import java.util.UUID;

public class InstallId {
    private static final String INSTALL_ID_ID = "id";
    private static final String INSTALL_ID_FILE = "uuid.txt";

    private static String cachedId = null;

    /**
     * Loads the stored id on the first call; only when both file and preferences are empty is a new
     * one made and read back.
     */
    public static synchronized String getInstallId(Context context) {
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        cachedId = loadStoredId(context);

        // nothing stored yet: create a new id and read it back
        if (TextUtils.isEmpty(cachedId)) {
            generateId(context);
            cachedId = loadStoredId(context);
        }

        return cachedId;
    }

    private static boolean generateId(Context context) {
        String id = UUID.randomUUID().toString().replace("-", "");
        // Written to both preferences and the internal file, so either copy can restore the other.
        getStorage(context).applyString(INSTALL_ID_ID, id);
        return FileUtils.writeInternalFile(INSTALL_ID_FILE, id, context);
    }

    private static String loadStoredId(Context context) {
        String id = null;

        if (FileUtils.pathExists(context.getFilesDir() + File.separator + INSTALL_ID_FILE)) {
            // internal storage
            id = FileUtils.readInternalFile(INSTALL_ID_FILE, context);
        }
        // An empty file falls back to the preference copy, which is then written back to the file.
        if (TextUtils.isEmpty(id)) {
            // preference storage
            id = getStorage(context).getString(INSTALL_ID_ID);
            if (!TextUtils.isEmpty(id)) {
                FileUtils.writeInternalFile(INSTALL_ID_FILE, id, context);
            }
        }

        return id;
    }

    private static SharedPrefsWrapper getStorage(Context context) {
        return AppHelper.getPrefsManager(context).getPrefs(context, "app", Context.MODE_MULTI_PROCESS, false);
    }
}
