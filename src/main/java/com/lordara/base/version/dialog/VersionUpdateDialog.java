/*
 * Full-screen, non-cancelable update prompt for an AppVInfo that starts the download through
 * VManager. In optional mode the dialog closes as soon as the update starts; otherwise it stays
 * open and switches to the updating text. The update is forced when the dialog is not optional and
 * the installed version code is at or below minForceUpdateVersion; then the cancel button is
 * hidden and a dark background is used. Window focus changes switch between the buttons and the
 * updating text. Showing the dialog, clicking update and cancelling each report an event with the
 * installed and offered version codes.
 */
package com.lordara.base.version.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.VManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.DownloadListener;
import com.lordara.base.version.listener.DownloadProgressOverlay;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.BaseEvent;
import com.lordara.base.version.udp.event.CancelUpdate;
import com.lordara.base.version.udp.event.ClickUpdate;
import com.lordara.base.version.udp.event.ShowHint;
import com.zalnotix.tvlayout.LayoutRadio;
import com.zalnotix.tvlayout.LayoutResizer;
import com.zalnotix.tvlayout.TvFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;

public class VersionUpdateDialog extends Dialog {
    private WeakReference<Activity> activityRef;

    private boolean optional;
    private AppVInfo appInfo;
    private DownloadListener callback;
    private TextView updatingText;
    private View leftBackground;
    private View rightBackground;
    private Button okButton;
    private Button cancelButton;

    private VersionUpdateDialog(Activity activity, AppVInfo appInfo, boolean optional,
                                DownloadListener callback) {
        super(activity);
        // A DownloadProgressOverlay callback is handed this dialog, and it is attached to the
        // activity only in optional mode.
        if (callback != null && callback instanceof DownloadProgressOverlay) {
            ((DownloadProgressOverlay) callback).setDialog(this)
                    .setAttachToActivity(optional);
        }

        this.activityRef = new WeakReference<>(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close the dialog; only the cancel button, an update in optional
        // mode, or the focus logic dismisses it.
        setCancelable(false);

        this.optional = optional;
        this.appInfo = appInfo;
        this.callback = callback;

        TvFrameLayout contentView = (TvFrameLayout) View.inflate(activity, R.layout.dialog_version, null);
        TextView hintText = (TextView) contentView.findViewById(R.id.version_hint);
        TextView versionText = (TextView) contentView.findViewById(R.id.version_version);
        TextView descText = (TextView) contentView.findViewById(R.id.version_description);
        leftBackground = contentView.findViewById(R.id.version_bg_left);
        rightBackground = contentView.findViewById(R.id.version_bg_right);
        updatingText = (TextView) contentView.findViewById(R.id.version_updating);
        okButton = (Button) contentView.findViewById(R.id.version_ok);
        cancelButton = (Button) contentView.findViewById(R.id.version_cancel);

        versionText.setText(appInfo.versionName);
        descText.setText(appInfo.descriptions());

        int currentVersion = AppInfoUtils.getVersionCode(getContext());
        // Example: installed 100 with minForceUpdateVersion 100 and optional false is forced, so
        // cancel is hidden; installed 101 keeps cancel. In optional mode cancel is always visible
        // at construction.
        if (!optional && currentVersion <= appInfo.minForceUpdateVersion) {
            cancelButton.setVisibility(View.GONE);
            applyDarkBackground();
        }

        bindOkButton();
        bindCancelButton();
        // Runs before setContentView so the views are sized by the time the layout is attached.
        resizeViews(hintText, versionText, descText, updatingText, okButton, cancelButton);
        setContentView(contentView);
    }

    @Override
    public void show() {
        Window w = getWindow();
        if (w != null) {
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(w.getAttributes());

            // Both dimensions fill the screen, and dimAmount 0 leaves the activity behind
            // undimmed.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.dimAmount = 0;
            w.setAttributes(lp);
        }

        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing() && AppInfoUtils.isAppForeground(activity, activity.getPackageName())) {
            // The show event is reported only when the dialog actually appears; ShowHint receives
            // true when the dialog is not optional.
            reportShowHint();
            super.show();
        }
    }

    private void bindOkButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported before the activity check, so a click counts even if nothing starts.
                reportClickUpdate();

                Activity activity = activityRef.get();
                if (activity != null) {
                    // With no callback, which is always the case for createWithFile, a listener is
                    // created that installs the APK on success and ignores every other event. It
                    // is kept in the field, so later clicks reuse it.
                    if (callback == null) {
                        callback = new DownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public void onSuccess(String path) {
                                AppInfoUtils.installApk(VersionUpdateDialog.this.getContext(), path);
                            }

                            @Override
                            public void onFailure(String failReason) {

                            }
                        };
                    }
                    VManager.INSTANCE.start(callback, appInfo);
                    // Optional dialogs close once the download starts; the others stay open with
                    // the buttons replaced by the updating text.
                    if (optional) {
                        dismiss();
                    } else {
                        showUpdatingState();
                    }
                }
            }
        });
    }

    private void bindCancelButton() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCancel();
                dismiss();
            }
        });
    }

    /**
     * @param aty      activity
     * @param apkInfo  version info
     * @param optional dismiss the dialog once the update starts
     * @param callback callback
     * @return 版本更新弹框
     */
    public static VersionUpdateDialog createWithCallback(Activity aty, AppVInfo apkInfo, boolean optional,
                                                         DownloadListener callback) {
        return new VersionUpdateDialog(aty, apkInfo, optional, callback);
    }

    /**
     * @param aty      activity
     * @param apkInfo  version info
     * @param optional dismiss the dialog once the update starts
     * @param apkFile  the apk file
     * @return 版本更新弹框
     */
    public static VersionUpdateDialog createWithFile(Activity aty, AppVInfo apkInfo,
                                                     boolean optional, File apkFile) {
        // Passes no callback, so clicking update uses the default listener that installs the APK
        // on success.
        return new VersionUpdateDialog(aty, apkInfo, optional, null);
    }

    /**
     * Passes each view's layout params to LayoutResizer with the ratios STANDARD_WIDTH/1920 and
     * STANDARD_HEIGHT/1080.
     */
    private void resizeViews(View... views) {
        for (View v : views) {
            LayoutResizer.resize(v, v.getLayoutParams(), LayoutRadio.STANDARD_WIDTH / 1920f,
                    LayoutRadio.STANDARD_HEIGHT / 1080f);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Losing focus shows the updating state, except in optional mode when VManager.isSkipFocus
        // is true; regaining focus restores the buttons or closes the dialog.
        if (hasFocus) {
            updateButtonsOnFocus();
        } else {
            if (optional) {
                if (!VManager.INSTANCE.isSkipFocus()) {
                    showUpdatingState();
                }
            } else {
                showUpdatingState();
            }
        }
    }

    /**
     * 重新获取焦点后，更新按钮状态
     */
    private void updateButtonsOnFocus() {
        // In optional mode, visible updating text means the update had started, so the dialog
        // closes 200 ms later; otherwise both buttons return. In other modes only the OK button
        // returns, so cancel stays hidden once it has been hidden.
        if (optional) {
            if (updatingText.getVisibility() == View.VISIBLE) {
                // new Handler() uses the calling thread's Looper, which here is the UI thread
                // delivering the focus change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 200);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
            }
        } else {
            updatingText.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示更新的文字
     */
    private void showUpdatingState() {
        okButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        updatingText.setVisibility(View.VISIBLE);
    }


    private void applyDarkBackground() {
        Resources res = getContext().getResources();
        int bg = res.getColor(R.color.version_black_dark);
        leftBackground.setBackgroundColor(bg);
        rightBackground.setBackgroundResource(R.drawable.version_dialog_bg_dark);
    }


    private void reportShowHint() {
        reportEvent(new ShowHint(!optional));
    }

    private void reportClickUpdate() {
        reportEvent(new ClickUpdate());
    }

    private void reportCancel() {
        reportEvent(new CancelUpdate());
    }

    private void reportEvent(BaseEvent e) {
        // The old version is the installed version code at the moment of reporting, and the latest
        // is the offered appInfo.versionCode.
        int oldVersion = AppInfoUtils.getVersionCode(getContext());
        int latestVersion = appInfo.versionCode;
        VersionReporter.INSTANCE.report(getContext(), e, oldVersion, latestVersion);
    }
}
