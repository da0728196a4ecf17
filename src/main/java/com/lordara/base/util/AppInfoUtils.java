package com.lordara.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * 应用信息工具类
 */
public class AppInfoUtils {
    private final static int[] EMPTY_INTS = {};

    /**
     * Always the same empty array; there are no entries to read.
     */
    public static int[] getKeyTable() {
        return EMPTY_INTS;
    }

    public static int getAppVersion(Context context) {
        // Same as getVersionCode for this app's own package.
        return getVersionCode(context);
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0: only the basic package info is fetched.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Returns "" when the name cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return ValueUtils.nullToEmpty(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True while a task of the package holds an activity.
     */
    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks; on newer Android versions the system lists only the
        // caller's own tasks, so other packages usually give false.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(100);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                // Either the task's root or its top activity may belong to the package.
                if ((task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName()))
                        || (task.topActivity != null && packageName.equals(task.topActivity.getPackageName()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the process named after the package runs in the foreground.
     */
    public static boolean isAppForeground(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // May be null; that counts as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Compared to the process name, so only the process named exactly after the
                // package counts.
                if (packageName.equals(process.processName)) {
                    // The first match decides; any other importance, visible included, gives
                    // false.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Opens the system installer for the APK file at path.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // Lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null when the file is not a readable APK.
     */
    public static String getApkPackageName(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : info.packageName;
    }
}
