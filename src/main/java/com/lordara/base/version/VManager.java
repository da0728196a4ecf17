/*
 * Process-wide singleton through which app code drives VService. init keeps the application
 * context, saves the host settings, reports a finished upgrade and starts binding. Each public
 * call builds a Runnable that invokes the matching IVService method: it runs at once when the
 * binder is connected, and otherwise it is queued in mRunnableList while a bind is requested.
 * onServiceConnected later drains that queue in order. cancel, check, start, execute and
 * setVListener all return early until init has set the context, and listeners are wrapped in the
 * MainThread adapters before they cross the binder.
 */
package com.lordara.base.version;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.helper.HostConfig;
import com.lordara.base.version.helper.UpdateFileUtils;
import com.lordara.base.version.helper.VersionPrefs;
import com.lordara.base.version.listener.AutoUpdateCheckListener;
import com.lordara.base.version.listener.CheckResultCallback;
import com.lordara.base.version.listener.DefaultCheckResultListener;
import com.lordara.base.version.listener.DownloadListener;
import com.lordara.base.version.listener.MainThreadCheckResultListener;
import com.lordara.base.version.listener.MainThreadDownloadListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.UpdateSuccess;

import java.io.File;
import java.util.ArrayList;

public enum VManager {
    INSTANCE;

    private static final String TAG = VManager.class.getSimpleName();

    private volatile Context mContext;

    private volatile IVService mService;
    private volatile boolean mIsBound;
    /**
     * Connection callbacks arrive on the main thread. Queued calls run only after mService and
     * mIsBound are set, so each of them sees a live binder, and clearing the list afterwards makes
     * each one run once.
     */
    private volatile ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogManager.debug(TAG, "VService connected.");
            mService = IVService.Stub.asInterface(service);
            mIsBound = true;
            for (Runnable runnable : mRunnableList) {
                runnable.run();
            }
            mRunnableList.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect, the next call sees mService as null and goes back through the
            // queue-and-bind path.
            LogManager.debug(TAG, "VService disconnected.");
            mService = null;
            mIsBound = false;
        }
    };
    /**
     * Calls waiting for the service; they are added under this object's lock and drained from the
     * connection callback.
     */
    private volatile ArrayList<Runnable> mRunnableList = new ArrayList<>();

    private volatile boolean mIsSkipFocus;

    private VManager() {
    }

    /**
     * Must run before the other calls, because they do nothing while mContext is null. Keeping the
     * application context stops the singleton from holding on to an Activity.
     */
    public VManager init(Context context, VCheckRequest.Builder builder) {
        this.mContext = context.getApplicationContext();

        HostConfig.saveHost(mContext, builder);
        //上报升级成功
        reportUpdateSuccess(mContext);
        //绑定服务
        bindService();
        return this;
    }

    public synchronized void setUDPPostfixHost(String host) {
        VersionReporter.INSTANCE.init(host);
    }

    /**
     * 上报升级成功
     */
    private synchronized void reportUpdateSuccess(Context context) {
        // Only an increase is reported. For example, with a stored 41 and an installed 42, one
        // UpdateSuccess goes out and the stored value moves to 42, so later launches of the same
        // version report nothing.
        int oldVcode = VersionPrefs.getOldVersion(context);
        int currVcode = AppInfoUtils.getVersionCode(context);
        if (currVcode > oldVcode) {
            UpdateSuccess success = new UpdateSuccess();
            VersionReporter.INSTANCE.report(context, success, oldVcode, currVcode);//上报升级成功
            VersionPrefs.setOldVersion(context, currVcode);//更新保存的旧版本号
        }
    }

    /**
     * 绑定V服务。
     *
     * @return 是否绑定服务成功。
     */
    private synchronized boolean bindService() {
        LogManager.debug(TAG, "try bind vservice");
        Intent intent = new Intent(mContext, VService.class);
        // A false KEY_V tells onStartCommand not to run an update; this start only makes sure the
        // service exists.
        intent.putExtra(VService.KEY_V, false);
        // Starting as well as binding keeps the service running after unbindService, so a download
        // in progress continues.
        mContext.startService(intent);
        return mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private synchronized void unbindService() {
        if (mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    public synchronized void cancel() {
        if (mContext == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.cancel();
                    // Unbinds straight after cancelling, so the next call here binds again.
                    unbindService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        // When the binder is not yet connected, the Runnable waits in the queue until
        // onServiceConnected runs it.
        if (mService != null && mIsBound) {
            r.run();
        } else {
            mRunnableList.add(r);
            try {
                bindService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void check(final CheckResultCallback callback) {
        if (mContext == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    // Calls from here always pass silent as false, and the result reaches the
                    // callback through the main-thread wrapper.
                    mService.check(new MainThreadCheckResultListener(mContext, callback), false);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        if (mService != null && mIsBound) {
            r.run();
        } else {
            mRunnableList.add(r);
            bindService();
        }
    }

    /**
     * APP内的自动升级调用此方法。
     */
    public synchronized void check(Activity activity) {
        check(new AutoUpdateCheckListener(activity));
    }

    /**
     * APP内的手动升级调用此方法。
     */
    public synchronized void manualCheck(Activity activity) {
        check(new DefaultCheckResultListener(activity));
    }

    public boolean isSkipFocus() {
        return mIsSkipFocus;
    }

    public void setSkipFocus(boolean isSkipFocus) {
        this.mIsSkipFocus = isSkipFocus;
    }

    public synchronized void start(final DownloadListener listener, final AppVInfo info) {
        if (mContext == null) return;
        // A null info is ignored and no listener callback fires.
        if (info == null) return;
        // If the APK for this version is already on disk, the listener gets onStart and then
        // onSuccess with its path synchronously, and the service is not contacted.
        File apkFile = UpdateFileUtils.findDownloadedApk(mContext, info);
        if (apkFile != null) {//已经下载过该版本的升级包
            if (listener != null) {
                listener.onStart(); // 下载开始
                listener.onSuccess(apkFile.getAbsolutePath()); // 下载成功
            }
        } else {//未下载过该版本的升级包
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        mService.start(new MainThreadDownloadListener(mContext, listener), info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            };

            if (mService != null && mIsBound) {
                r.run();
            } else {
                mRunnableList.add(r);
                bindService();
            }
        }
    }

    /**
     * Unlike the other calls, this one does not bind. It starts the service with KEY_V true, and
     * onStartCommand then runs the unattended check, download and install path.
     */
    public synchronized void execute() {
        if (mContext == null) return;
        Intent intent = new Intent(mContext, VService.class);
        intent.putExtra(VService.KEY_V, true);
        mContext.startService(intent);
    }

    /**
     * @param listener 下载回调
     */
    public synchronized void setVListener(final DownloadListener listener) {
        // The new listener replaces the one the service reports download progress to. Through
        // setListener it is first sent onStart and the current progress.
        if (mContext == null) return;
        LogManager.debug(TAG, "setVListener invoked, ul = " + listener + ", service = " + mService);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    mService.setListener(new MainThreadDownloadListener(mContext, listener));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };

        if (mService != null && mIsBound) {
            r.run();
        } else {
            mRunnableList.add(r);
            bindService();
        }
    }
}
