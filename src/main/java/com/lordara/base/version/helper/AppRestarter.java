/*
 * Kills the app's own process, either at once or after a delay. The delayed form posts to a
 * Handler on the calling thread's Looper, so it must be called from a thread that has one, such as
 * the main thread.
 */
package com.lordara.base.version.helper;

import android.os.Handler;

import com.lordara.base.debug.logger.LogManager;

public class AppRestarter {

    private static final String TAG = AppRestarter.class.getSimpleName();

    /**
     * 结束当前进程
     */
    public static void killSelf() {
        LogManager.debug(TAG, "kill myself, pid = " + android.os.Process.myPid());
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 结束当前进程
     *
     * @param delay 结束进程的延迟时长
     */
    public static void killSelfDelayed(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                killSelf();
            }
        }, delay);
    }

}
