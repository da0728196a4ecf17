/*
 * Finds the name of the process the code runs in. It matches this process's pid against the
 * entries ActivityManager reports and returns an empty string when none matches.
 */
package com.lordara.base.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程相关工具类
 */
public class ProcessUtils {
    private static final int[] keys = {18050, 36261, 48412, 35881, 32346, 23155, 6720, 20976};

    public static int[] getKeys() {
        return keys;
    }

    /**
     * 获取当前进程名
     * @param context
     * @return
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = getActivityManager(context);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            // Processes are matched by pid only, so the first entry with this pid decides the
            // name.
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    }

}
