/*
 * Chooses and maintains the directory where update APKs are stored, finds an already downloaded
 * package by MD5, and deletes other files beside it. It also reports cache free space and
 * writability for the debug dialog. prepareUpdateDir prefers the internal cache, falls back to the
 * external cache when an external SD is available, requires 50 MB free, and appends
 * /zalnotix/update/. findDownloadedApk searches that same subdirectory under both caches, external
 * first.
 */
package com.lordara.base.version.helper;

import android.content.Context;

import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.StorageUtils;
import com.lordara.base.util.ValueUtils;
import com.lordara.base.version.bean.AppVInfo;

import java.io.File;

public class UpdateFileUtils {

    private static final String updateDirSuffix = File.separator + "zalnotix" + File.separator + "update" + File.separator;

    public static String prepareUpdateDir(Context ctx) {
        String baseDir = null;
        String updateDir = null;

        // 五十兆空间
        long freeSpace = 1024 * 1024 * 50;
        baseDir = findCacheDirWithSpace(ctx, freeSpace);

        // Returns null when neither cache directory has 50 MB free.
        if (baseDir != null) {
            updateDir = baseDir + updateDirSuffix;
            FileUtils.createDirectory(updateDir, false);

            try {
                // A chmod failure is only logged; the update path is still returned.
                FileUtils.chmodParents("755", new File(baseDir));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return updateDir;
    }

    private static String findCacheDirWithSpace(Context ctx, long minFreeSpace) {
        // The external cache is considered only when StorageUtils reports the external SD as
        // available.
        File externalCacheDir = StorageUtils.isExternalSd1Available() ? ctx.getExternalCacheDir() : null;

        File[] cacheDirs = new File[]{
                ctx.getCacheDir(),   // data中的应用缓存目录 /data/data/packagename/cache
                externalCacheDir  // sdcard中的应用缓存目录 /storage/emulated/0/Android/data/packagename/cache
        };

        String resultDir = null;

        // 1. 优先使用data缓存目录 2. 无sdcard时使用data缓存目录
        for (File cacheDir : cacheDirs) {
            if (null != cacheDir) {
                boolean hasEnoughSpace = StorageUtils.hasEnoughSpace(cacheDir.getAbsolutePath(), minFreeSpace);
                if (hasEnoughSpace) {
                    resultDir = cacheDir.getAbsolutePath();
                    break;
                }
            }
        }

        return resultDir;
    }

    public static File findDownloadedApk(Context ctx, AppVInfo vInfo) {
        // Checks external before internal, the reverse of prepareUpdateDir, so a matching file in
        // either location is found.
        File[] cacheDirs = new File[]{ctx.getExternalCacheDir(), ctx.getCacheDir()};
        for (File cd : cacheDirs) {
            if (cd == null) {
                continue;
            }
            String filePath = cd + updateDirSuffix;
            File file = new File(filePath);
            File[] apkList = file.listFiles();
            if (apkList != null) {
                for (File apk : apkList) {
                    // Only files ending in .vtd are checked; the first whose MD5 matches vInfo.md5
                    // is returned, otherwise null.
                    if (apk.getName().endsWith(".vtd")) {
                        if (Md5Utils.verify(apk.getAbsolutePath(), vInfo.md5)) {
                            return apk;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 删除该文件所在目录中除该文件以外的其他文件
     *
     * @param apkFile 保留的文件
     */
    public static void removeOldFiles(File apkFile) {
        String apkName = apkFile.getName();
        // Keeps the text before the first dot, for example "abc.v2.vtd" becomes "abc"; a name
        // without a dot is kept whole.
        apkName = apkName.split("\\.")[0];

        String parentPath = apkFile.getParent();
        removeFilesExcept(parentPath, apkName);
    }

    /**
     * 删除该目录除了指定名字的文件以外的所有文件
     *
     * @param path     目录
     * @param fileName 保留的文件名
     */
    public static void removeFilesExcept(String path, String fileName) {
        // With a blank name nothing is deleted.
        if (ValueUtils.isBlank(fileName)) {
            return;
        }

        File fPath = new File(path);
        if (!fPath.isDirectory() || !fPath.canWrite()) {
            return;
        }

        File[] files = fPath.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                String fName = file.getAbsolutePath();
                // Matches a substring of the full absolute path, not the exact name. Keeping "abc"
                // spares both "abc.vtd" and "abcd.tmp", and if the directory path itself contains
                // the name, every file is kept.
                if (!fName.contains(fileName)) {
                    FileUtils.deleteFile(fName);
                }
            }
        }
    }

    /**
     * @return external cache free space in KB
     */
    public static int getExternalCacheSizeKb(Context ctx) {
        return cacheSizeKb(ctx.getExternalCacheDir());
    }

    /**
     * @return internal cache free space in KB
     */
    public static int getInternalCacheSizeKb(Context ctx) {
        return cacheSizeKb(ctx.getCacheDir());
    }

    private static int cacheSizeKb(File dir) {
        // Bytes divided by 1024 and cast to int; a null directory reports 0. Example: 104,857,600
        // bytes free gives 102,400 KB.
        return dir == null ? 0 : (int) (StorageUtils.getFreeSpace(dir.getAbsolutePath()) / 1024);
    }

    public static boolean isExternalCacheWritable(Context ctx) {
        return FileUtils.checkWritable(ctx.getExternalCacheDir());
    }

    public static boolean isInternalCacheWritable(Context ctx) {
        return FileUtils.checkWritable(ctx.getCacheDir());
    }

}
