/*
 * Shows download progress as a small ProgressIndicatorView pinned to the bottom-right corner. It
 * is added either to the Activity's content or to a VersionUpdateDialog, as chosen by
 * setAttachToActivity. Start adds the view, progress updates it, and stop, success and failure
 * remove it. Success then installs the APK, and failure also dismisses the dialog. Set the dialog
 * and the attach mode before onStart runs.
 */
package com.lordara.base.version.listener;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.dialog.ProgressIndicatorView;
import com.lordara.base.version.dialog.VersionUpdateDialog;

import java.lang.ref.WeakReference;

/**
 * 下载进度覆盖层
 *
 */

public class DownloadProgressOverlay implements DownloadListener {
    private final WeakReference<Activity> activityRef;
    private final ProgressIndicatorView view;

    private VersionUpdateDialog dialog;
    /**
     * Defaults to false, so the indicator goes into the dialog when one is set. If neither is set,
     * onStart adds nothing.
     */
    private boolean attachToActivity;

    public DownloadProgressOverlay(Activity activity) {
        activityRef = new WeakReference<>(activity);
        view = new ProgressIndicatorView(activity);
    }

    @Override
    public void onStart() {
        // Detaches first, because adding a view that already has a parent throws
        // IllegalStateException; this lets onStart be called more than once.
        removeFromParent();
        // FrameLayout.LayoutParams takes raw pixels: an 80x80 box with 48-pixel margins from the
        // right and bottom edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(80, 80);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.bottomMargin = 48;
        params.rightMargin = 48;

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            if (attachToActivity) {
                activity.addContentView(view, params);
            } else if (dialog != null) {
                dialog.addContentView(view, params);
            }
        }
    }

    @Override
    public void onProgress(int progress) {
        view.setProgress(progress);
    }

    @Override
    public void onStop() {
        removeFromParent();
    }

    @Override
    public void onSuccess(String path) {
        removeFromParent();
        // Installs using the view's context, which is the Activity given to the constructor.
        AppInfoUtils.installApk(view.getContext(), path);
    }

    @Override
    public void onFailure(String reason) {
        // Dismisses the dialog only if it is showing, so a failure after the user closed the
        // dialog does not dismiss it again.
        removeFromParent();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public DownloadProgressOverlay setDialog(VersionUpdateDialog dialog) {
        this.dialog = dialog;
        return this;
    }

    public DownloadProgressOverlay setAttachToActivity(boolean attach) {
        attachToActivity = attach;
        return this;
    }

    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
}
