/*
 * Static checks used around a download: URL validity, free space, file size, MD5 and APK package
 * name. checkFile combines them for FileFinder, picking one check according to which expectation
 * the caller provides.
 */
package com.lordara.base.ndownload.storage;

import android.content.Context;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.OkHttpUtils;
import com.lordara.base.util.StorageUtils;

import java.io.File;

public class FileInspector {

    public static boolean isPathValid(String path) {
        return OkHttpUtils.isValidUrl(path);
    }

    public static boolean hasEnoughSpace(String path, long size) {
        boolean result = false;
        // A null path yields false without querying storage.
        if(path != null){
            LogManager.debug("Inspector", "available = "+ StorageUtils.getFreeSpace(path) + ", need "+size);
            result = StorageUtils.hasEnoughSpace(path, size);
        }
        return result;
    }

    public static boolean isSizeMatch(File file, long expected) {
        return file.exists() && file.length() == expected;
    }

    public static boolean isMd5Match(File file, String md5) {
        return Md5Utils.verify(file.getAbsolutePath(), md5);
    }

    public static boolean isPackageMatch(Context context, File file, String packageName) {
        // A null packageName yields false; equals is called on the expected name, so a null name
        // read from the file also yields false.
        return packageName != null && packageName.equals(AppInfoUtils.getApkPackageName(context, file.getAbsolutePath()));
    }

    public static boolean checkFile(Context context, File file, String md5, String packageName,
                                    boolean defaultValue) {
        // MD5 takes priority over package name; with neither given, defaultValue decides, so false
        // rejects every file that cannot be verified.
        boolean result = defaultValue;
        if (md5 != null) {
            result = isMd5Match(file, md5);
        } else if (packageName != null) {
            result = isPackageMatch(context, file, packageName);
        }
        return result;
    }
}
