/*
 * Adapts a CheckResultCallback to the Binder listener interface. Each incoming call is posted to
 * the main Looper and returns at once, so the callback runs on the UI thread and the remote caller
 * does not wait for UI work. Calls reach the callback in the order they were posted.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;

import com.lordara.base.version.bean.AppVInfo;

/**
 * 在主线程执行回调的检测包装类
 *
 */

public final class MainThreadCheckResultListener extends CheckResultListener.Stub {
    private final Handler handler;
    private final CheckResultCallback listener;

    public MainThreadCheckResultListener(Context context, CheckResultCallback listener) {
        // getMainLooper ties the Handler to the UI thread, whatever thread creates this object.
        handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onChecking() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onChecking();
            }
        });
	}

    @Override
    public void onVersionAvailable(final AppVInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVersionAvailable(info);
            }
        });
    }

    @Override
    public void onVersionFound(final AppVInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVersionFound(info);
            }
        });
    }

    @Override
    public void onNoVersion() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onNoVersion();
            }
        });
    }
}
