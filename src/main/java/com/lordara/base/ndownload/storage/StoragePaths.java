/*
 * Derives download file names and chooses directories under external storage or the app cache,
 * each ending in a fixed download subdirectory. getFileName names the file, getDownloadDir chooses
 * where a new download of a given size goes, and getDownloadFiles lists where an existing one may
 * already be, for FileFinder.
 */
package com.lordara.base.ndownload.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.ValueUtils;
import com.zalnotix.p2p.P2PParams;

import java.io.File;

/**
 * Title : 文件存放路径
 */

public class StoragePaths {

    /**
     * Starts and ends with a separator, so it joins a root path and a file name directly.
     */
    private static final String DOWNLOAD_DIR_SUFFIX = File.separator + "zalnotix" +
            File.separator + "download" + File.separator;

    public static String getFileName(String url, P2PParams params, String extension) {
        if(TextUtils.isEmpty(extension)){
            extension = ".vtd";
        }
        // A null params or blank fileId falls back to the URL's MD5; fileId abc with no extension
        // gives abc.vtd.
        return (params == null || ValueUtils.isBlank(params.fileId))
                ? Md5Utils.hashString(url) + extension : (params.fileId + extension);
    }

    /**
     * Returns a path ending in a separator, or null when neither location exists with enough
     * space; the directory itself is not created here.
     */
    public static String getDownloadDir(Context context, long requiredSize) {
        // try external
        if (StorageUtils.isExternalSd1Available()) {
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            if(StorageUtils.hasEnoughSpace(externalPath, requiredSize)){
                return externalPath + DOWNLOAD_DIR_SUFFIX;
            }
        }
        // try internal
        File systemCache = context.getCacheDir();
        if (isUsableDir(systemCache)) {
            String systemCachePath = systemCache.getAbsolutePath();
            if(StorageUtils.hasEnoughSpace(systemCachePath, requiredSize)){
                return systemCachePath + DOWNLOAD_DIR_SUFFIX;
            }
        }
        return null;
    }

    public static File[] getDownloadFiles(Context context, String fileName) {
        File[] ret = new File[0];

        File systemCache = context.getCacheDir();
        File sdCard = Environment.getExternalStorageDirectory();

        // The cache path comes first, so FileFinder prefers it; only existence is checked here,
        // not free space or external availability.
        if (isUsableDir(systemCache) && isUsableDir(sdCard)) {
            String systemCachePath = systemCache.getAbsolutePath();
            String sdCardPath = sdCard.getAbsolutePath();

            ret = new File[]{new File(systemCachePath + DOWNLOAD_DIR_SUFFIX, fileName),
                    new File(sdCardPath + DOWNLOAD_DIR_SUFFIX, fileName)};
        } else if (isUsableDir(systemCache)) {
            String systemCachePath = systemCache.getAbsolutePath();
            ret = new File[]{new File(systemCachePath + DOWNLOAD_DIR_SUFFIX, fileName)};
        } else if (isUsableDir(sdCard)) {
            String sdCardPath = sdCard.getAbsolutePath();
            ret = new File[]{new File(sdCardPath + DOWNLOAD_DIR_SUFFIX, fileName)};
        }

        return ret;
    }

    private static boolean isUsableDir(File dir) {
        return dir != null && dir.exists();
    }
}
