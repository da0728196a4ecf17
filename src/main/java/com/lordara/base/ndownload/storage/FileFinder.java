/*
 * Locates an already present download file that passes content checks. When cacheDir is null,
 * findFile probes the candidate locations from StoragePaths in their given order and returns the
 * first valid one. When cacheDir is given, it checks only that directory. It returns null if
 * nothing qualifies.
 */
package com.lordara.base.ndownload.storage;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;

import java.io.File;

public class FileFinder {

    private static final String TAG = FileFinder.class.getSimpleName();

    private FileFinder() {
    }

    public static File findFile(Context context, String fileName, String cacheDir, String md5,
                                String packageName, boolean defaultValue) {

        File[] candidates;
        if (cacheDir == null) {
            candidates = StoragePaths.getDownloadFiles(context, fileName);
            for (File file : candidates) {
                LogManager.debug(TAG, "possible file = " + file.getAbsolutePath());
                if (isValidFile(context, file, md5, packageName, defaultValue)) {
                    return file;
                }
            }
        } else {
            File file = new File(cacheDir, fileName);
            if (isValidFile(context, file, md5, packageName, defaultValue)) {
                return file;
            }
        }
        return null;
    }

    private static boolean isValidFile(Context context, File file, String md5, String packageName,
                                       boolean defaultValue) {
        // Existence and readability are tested first, so FileInspector only hashes or parses files
        // that exist and can be read.
        return file.exists() && file.canRead()
                && FileInspector.checkFile(context, file, md5, packageName, defaultValue);
    }
}
