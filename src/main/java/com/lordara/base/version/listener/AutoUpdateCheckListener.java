/*
 * Reacts to an available or found version by starting the APK download through VManager. For
 * urgent versions it also shows an update dialog. Checking and no-version results are ignored. The
 * Activity is weakly held, and the ApkDownloadListener is created on the first update and then
 * reused.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionUpdateDialog;

import java.lang.ref.WeakReference;

/**
 * 自动识别版本更新回调监听器
 *
 */

public class AutoUpdateCheckListener implements CheckResultCallback {
    private WeakReference<Activity> activityRef;
    /**
     * Created on the first update if the caller passed none. The same instance is then reused for
     * later results, and setInfo replaces its AppVInfo each time.
     */
    private ApkDownloadListener downloadListener;

    public AutoUpdateCheckListener(Activity activity) {
        this(activity, null);
    }

    public AutoUpdateCheckListener(Activity activity, ApkDownloadListener listener) {
        activityRef = new WeakReference<>(activity);
        downloadListener = listener;
    }

    @Override
    public void onChecking() {
        // ignore
    }

    @Override
    public void onVersionAvailable(AppVInfo info) {
        handleUpdate(info);
    }

    @Override
    public void onVersionFound(AppVInfo info) {
        handleUpdate(info);
    }

    @Override
    public void onNoVersion() {
        // ignore
    }

    /**
     * Returns early if the Activity has been collected. Every update starts a download, but only
     * an urgent one also shows the dialog.
     */
    private void handleUpdate(AppVInfo info) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        int cv = AppInfoUtils.getVersionCode(activity);
        downloadListener = downloadListener == null ? new ApkDownloadListener(activity)
                : downloadListener;
        downloadListener.setInfo(info);

        // 自动下载新版本
        VManager.INSTANCE.start(downloadListener, info);

        // 自动识别版本更新类型
        if (info.urgentVersion) {
            // The dialog is cancelable only when the installed version is above the force
            // threshold. For example, cv=10 with minForceUpdateVersion=8 gives true; cv=8 gives
            // false.
            showDialog(activity, info, cv > info.minForceUpdateVersion);
        }
    }

    private void showDialog(Activity activity, AppVInfo info, boolean cancelable) {
        VersionUpdateDialog.createWithCallback(activity, info,
                cancelable, new DownloadProgressOverlay(activity))
                .show();
    }
}
