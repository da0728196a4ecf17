/*
 * Follows an update-APK download for an Activity. Start, progress, stop and failure are only
 * logged. On success, it compares the installed version code with the AppVInfo thresholds and
 * either installs at once or shows an install dialog. The Activity is held through a
 * WeakReference, so every callback does nothing once the Activity has been collected.
 */
package com.lordara.base.version.listener;

import android.app.Activity;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionUpdateDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * APK下载监听器
 *
 */

public class ApkDownloadListener implements DownloadListener {
    private static final String TAG = ApkDownloadListener.class.getSimpleName();
    private WeakReference<Activity> activityRef;
    /**
     * Read in onSuccess. It must be supplied through the two-argument constructor or through
     * setInfo before the download finishes; AutoUpdateCheckListener calls setInfo before starting
     * the download.
     */
    private AppVInfo info;

    public ApkDownloadListener(Activity activity) {
        this(activity, null);
    }

    public ApkDownloadListener(Activity activity, AppVInfo info) {
        activityRef = new WeakReference<>(activity);
        this.info = info;
    }

    public void setInfo(AppVInfo info) {
        this.info = info;
    }

    @Override
    public void onStart() {
        Activity activity = activityRef.get();
        if (activity != null) {
            LogManager.debug(TAG, "start to download " + activity.getPackageName()
                    + "'s update-apk");
        }
    }

    @Override
    public void onProgress(int progress) {
        Activity activity = activityRef.get();
        if (activity != null) {
            LogManager.debug(TAG, activity.getPackageName()
                    + "'s update-apk download progress = " + progress);
        }
    }

    @Override
    public void onStop() {
        Activity activity = activityRef.get();
        if (activity != null) {
            LogManager.debug(TAG, "stop listening to download "
                    + activity.getPackageName() + "'s update-apk");
        }
    }

    @Override
    public void onSuccess(String path) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The first matching branch wins. An urgent version installs with no dialog.
            // Otherwise, cv at or below minForceUpdateVersion gets a dialog that cannot be
            // cancelled. Otherwise, cv at or below minUpdateVersion gets a cancelable one. Above
            // both, nothing happens. Example: cv=5, minForceUpdateVersion=3, minUpdateVersion=6
            // gives a cancelable dialog.
            int cv = AppInfoUtils.getVersionCode(activity);
            if (info.urgentVersion) {
                AppInfoUtils.installApk(activity, path);
            } else if (cv <= info.minForceUpdateVersion) {
                showInstallDialog(activity, info, false, new File(path));
            } else if (cv <= info.minUpdateVersion) {
                showInstallDialog(activity, info, true, new File(path));
            }
        }
    }

    @Override
    public void onFailure(String reason) {
        Activity activity = activityRef.get();
        if (activity != null) {
            LogManager.debug(TAG, "fail to download " + activity.getPackageName()
                    + "'s update-apk");
        }
    }

    public void showInstallDialog(Activity activity, AppVInfo info, boolean cancelable,
                                  File file) {
        VersionUpdateDialog.createWithFile(activity, info, cancelable, file).show();
    }
}
