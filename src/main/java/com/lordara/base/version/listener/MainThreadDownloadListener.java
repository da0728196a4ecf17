/*
 * Adapts a DownloadListener to the Binder download interface. Each call is posted to the main
 * Looper and returns at once, so the callback runs on the UI thread and the calling Binder thread
 * is not blocked. The Handler queue delivers calls in the order received.
 */
package com.lordara.base.version.listener;

import android.content.Context;
import android.os.Handler;

/**
 * 在主线程执行回调的下载包装类
 *
 */

public final class MainThreadDownloadListener extends RemoteDownloadListener.Stub {
    private final Handler handler;
    private final DownloadListener listener;

    public MainThreadDownloadListener(Context context, DownloadListener listener) {
        // The main Looper is taken from the context, so this object can be created on any thread.
        handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @Override
    public void onStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
	}

    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(progress);
            }
        });
    }

    @Override
    public void onStop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStop();
            }
        });
    }

    @Override
    public void onSuccess(final String absolutePath) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(absolutePath);
            }
        });
    }

    @Override
    public void onFailure(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message);
            }
        });
    }
}
