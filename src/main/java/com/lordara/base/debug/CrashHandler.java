package com.lordara.base.debug;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.version.VManager;

public enum CrashHandler implements Thread.UncaughtExceptionHandler {

    INSTANCE;

    private static final String TAG = "CrashHandler";
    private ExtraTask mExtraTask;

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        VManager.INSTANCE.execute();
        BaseApplication.getConfigStore().clearAll();

        if (mExtraTask != null) {
            mExtraTask.onCrash(t, e);
        }

        // 继续交给系统处理
        Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        systemHandler.uncaughtException(t, e);
    }

    public void setExtraTask(ExtraTask task) {
        this.mExtraTask = task;
    }
}
