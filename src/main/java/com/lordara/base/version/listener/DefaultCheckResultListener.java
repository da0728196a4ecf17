/*
 * Handles version-check results for an Activity by showing a cancelable VersionUpdateDialog
 * whenever a version is available or found. A DownloadProgressOverlay follows the download.
 * Checking and no-version results are only logged. The Activity is weakly held, so no dialog
 * appears after it has been collected.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionUpdateDialog;

import java.lang.ref.WeakReference;

/**
 * 默认版本检测监听器
 */

public class DefaultCheckResultListener implements CheckResultCallback {
    private WeakReference<Activity> activityRef;

    public DefaultCheckResultListener(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onChecking() {
        LogManager.debug("DefaultCheckResultListener", "before checking");
    }

    @Override
    public void onVersionAvailable(AppVInfo info) {
        Activity activity = activityRef.get();
        if (activity != null) {
            showUpdateDialog(activity, info, true);
        }
    }

    @Override
    public void onVersionFound(AppVInfo info) {
        Activity activity = activityRef.get();
        if (activity != null) {
            showUpdateDialog(activity, info, true);
        }
    }

    @Override
    public void onNoVersion() {
        LogManager.debug("DefaultCheckResultListener", "onNo() invoked");
    }

    /**
     * Both callers pass true, so this listener's dialog can always be dismissed.
     */
    private void showUpdateDialog(Activity activity, AppVInfo info, boolean cancelable) {
        VersionUpdateDialog.createWithCallback(activity, info,
                    cancelable, new DownloadProgressOverlay(activity))
                .show();
    }
}
