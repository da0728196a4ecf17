package com.welrania.haohuimai.base;

import android.app.Activity;

import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ApkDownloadListener;
import com.welrania.haohuimai.MainApplication;

import java.io.File;

public class ActivityVersionHandler extends ApkDownloadListener {

    public ActivityVersionHandler(Activity host) {
        super(host);
    }

    @Override
    public void showInstallDialog(final Activity host, AppVInfo verInfo, boolean isSilence, File downloadedFile) {
        // show the dialog on the most recently resumed activity instead of the given one
        final Activity activity = MainApplication.getCurrentActivity();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        super.showInstallDialog(activity, verInfo, isSilence, downloadedFile);
    }
}
