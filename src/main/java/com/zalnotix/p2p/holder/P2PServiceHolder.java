/*
 * Routes P2P download calls either to the in-process P2PDownloader or, after
 * setIsBindService(true), to a remote IP2PService reached through a bound Android service. The
 * isBind flag decides the route for each call, and it must be set before init(), which reads it.
 * In bound mode init() asks for a bind, and the ServiceConnection later fills the shared mService
 * field. Until that callback arrives, most calls log a warning and return a default, while the
 * setters start a background thread that waits for mService and then forwards the value. recycle()
 * and unbindService() release the binding and clear mService.
 */
package com.zalnotix.p2p.holder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.MainExecutor;
import com.zalnotix.p2p.IHasTasksListener;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.IP2PService;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-element enum, so INSTANCE is the one shared holder and all the state below is
 * process-wide.
 */
public enum P2PServiceHolder {

    INSTANCE;

    private static final String TAG = P2PServiceHolder.class.getSimpleName();

    /**
     * Remote service proxy. It is null until onServiceConnected runs and null again after a
     * disconnect or unbind, and every bound-mode call checks it before use.
     */
    private volatile IP2PService mService;

    /**
     * Only an installed service package with exactly this version code is bound by its own package
     * name; any other version falls back to the service component inside the calling app.
     */
    private static final int P2P_APK_PKG_VERSION = 10300;
    public static final String P2P_APK_PKG = "com.zalnotix.p2p.service";
    private static final String P2P_SDK_SERVICE = P2P_APK_PKG + ".P2PService";
    private static final String P2P_SDK_SERVICE_ACTION = "com.zalnotix.p2p.IP2PService";

    /**
     * Saved by bindService so that unbindService unbinds from the same Context that made the bind.
     */
    private Context context;
    /**
     * Mode switch set by setIsBindService: false sends calls to P2PDownloader, true sends them to
     * the bound service. It starts as false.
     */
    private boolean isBind = false;
    /**
     * Set as soon as a bind is requested, before any connection arrives, and cleared on disconnect
     * or in unbindService; isInit reports this flag in bound mode.
     */
    private boolean mBound = false;
    /**
     * One-shot guards for setUDPPostfixHost and setIsDeleteFailFile. Once cleared they are never
     * set back to true, so only the first pre-connection call of each setter starts a waiting
     * thread.
     */
    private boolean mPostfix = true;
    private boolean mDelete = true;
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Written on the main thread and read by the polling threads below; volatile, so they
            // see it.
            mService = IP2PService.Stub.asInterface(iBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing both fields lets a later init() bind again, because init and bindService
            // only proceed while mService is null.
            mBound = false;
            mService = null;
        }
    };

    /**
     * In local mode this initialises P2PDownloader directly. In bound mode it only requests a bind
     * when no proxy is held, so repeat calls after connection do nothing. Exceptions from either
     * path are logged and swallowed, so the caller gets no failure signal.
     */
    public void init(Context context) {
        try {
            if (!isBind) {
                LogManager.debug(TAG, "no need bindService.");
                P2PDownloader.INSTANCE.init(context);

            } else {
                if (mService == null) {
                    bindService(context);
                }
            }

        } catch (Exception e) {
            LogManager.debug(TAG, "init Exception: " + e.toString());
        }
    }
    /**
     * In bound mode without a proxy, a new thread keeps checking mService and forwards the flag
     * once the connection arrives; a RemoteException also ends that thread.
     */
    public void setDebug(boolean isDebug) {
        if (isBind){
            if (mService == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = true;
                        while (flag){
                            if(null != mService){
                                try {
                                    mService.setDebug(isDebug);
                                    flag = false;
                                } catch (RemoteException e){
                                    e.printStackTrace();
                                    flag = false;
                                }
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    mService.setDebug(isDebug);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            P2PDownloader.INSTANCE.setDebug(isDebug);
        }

    }

    /**
     * In bound mode this returns mBound, which turns true when the bind is requested, so it can be
     * true while mService is still null.
     */
    public boolean isInit(){
        return isBind ? mBound : P2PDownloader.INSTANCE.isInit();
    }

    /**
     * The outer check allows a new bind when the flag is set but no proxy arrived; the inner null
     * check skips binding when a proxy already exists. Binding is asynchronous: the connection
     * callback sets mService later, not this method.
     */
    private void bindService(Context context) {
        if (!mBound || mService == null) {
            mBound = true;
            if (null == mService) {
                LogManager.debug(TAG, "bindService");
                Intent intent = new Intent(P2P_SDK_SERVICE_ACTION);
                /** Use the standalone P2P service APK only when it is installed with the expected version */
                if (AppInfoUtils.isAppInstalled(context, P2P_APK_PKG)) {
                    // Example: an installed version code of 10200 differs from the constant, so
                    // the else branch binds the service component under the caller's own package.
                    if (getP2PApkVersionCode(context) == P2P_APK_PKG_VERSION) {
                        intent.setComponent(new ComponentName(P2P_APK_PKG, P2P_SDK_SERVICE));
                    } else {
                        intent.setComponent(new ComponentName(context, P2P_SDK_SERVICE));
                    }
                } else {
                    intent.setComponent(new ComponentName(context, P2P_SDK_SERVICE));
                }
                // BIND_AUTO_CREATE starts the service if it is not running. The Context is stored
                // only after this call returns, so a failed bind leaves the saved Context
                // unchanged.
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                this.context = context;
            }
        }
    }

    /**
     * Returns false whenever the task was not handed over: no proxy in bound mode, a
     * RemoteException, or any other exception. With no proxy, the listener is also told through
     * onFail, not just the log.
     */
    public boolean execute(P2PTask task, IP2PListener listener) {
        boolean isSuccess = false;
        try {
            if (!isBind) {
                isSuccess = P2PDownloader.INSTANCE.executeTask(task, listener);

            } else {
                if (mService == null) {
                    LogManager.warn(TAG, "execute task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
                    if (listener != null) {
                        try {
                            listener.onFail("execute task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    LogManager.debug(TAG, "execute");
                    try {
                        isSuccess = mService.executeTask(task, listener);
                    } catch (RemoteException e) {
                        // The remote error text goes to the listener's onFail, and isSuccess stays
                        // false.
                        try {
                            listener.onFail(e.toString());
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            LogManager.debug(TAG, "execute Exception: " + e.toString());
        }
        return isSuccess;
    }



    /**
     * No result is returned. In bound mode without a proxy the task is only logged, not kept for
     * later.
     */
    public void share(P2PTask task) {
        try {
            if (!isBind) {
                P2PDownloader.INSTANCE.executeShare(task);
            } else {
                if (mService == null) {
                    LogManager.warn(TAG, "share task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
                } else {
                    LogManager.debug(TAG, "share");
                    try {
                        mService.executeShare(task);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            LogManager.debug(TAG, "share Exception: " + e.toString());
        }
    }

    /**
     * Returns the backend's result, or false when no proxy is held or the remote call fails.
     */
    public boolean cancel(P2PTask task) {
        boolean isSuccess = false;
        try {
            if (!isBind) {
                isSuccess = P2PDownloader.INSTANCE.cancel(task);
            } else {
                if (mService == null) {
                    LogManager.warn(TAG, "cancel task " + task.getParams().fileId + " fail, invoke P2PManager.init() first.");
                } else {
                    LogManager.debug(TAG, "cancel");
                    try {
                        isSuccess = mService.cancel(task);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            LogManager.debug(TAG, "cancel Exception: " + e.toString());
        }
        return isSuccess;
    }
    /**
     * Same routing as cancel, but it applies to all tasks and returns nothing.
     */
    public void cancelAll(){
        try {
            if (!isBind) {
                P2PDownloader.INSTANCE.cancelAll();
            } else {
                if(mService == null){
                    LogManager.warn(TAG, "cancel task fail, invoke P2PManager.init() first.");
                } else {
                    LogManager.debug(TAG, "cancelAll");
                    try {
                        mService.cancelAll();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            LogManager.debug(TAG, "cancelAll Exception: " + e.toString());
        }
    }

    /**
     * This method has no outer try, so a runtime exception from either backend reaches the caller.
     * In bound mode before connection the listener is dropped, not stored.
     */
    public void setHasTasksListener(IHasTasksListener mListener) {
        if (!isBind) {
            P2PDownloader.INSTANCE.setHasTasksListener(mListener);
        } else {
            if (mService == null){
                LogManager.warn(TAG, "setHasTasksListener fail, invoke P2PManager.init() first.");
            } else {
                LogManager.debug(TAG, "setHasTasksListener");
                try {
                    mService.setHasTasksListener(mListener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * In bound mode, a missing proxy or a remote failure yields a new empty list. In local mode
     * the list comes straight from P2PDownloader.
     */
    public List<String> getTasksFileId() {
        List<String> taskIdList;
        if (!isBind) {
            taskIdList = P2PDownloader.INSTANCE.getTasksFileId();
        } else {
            if (mService == null) {
                LogManager.warn(TAG, "getTasksFileId fail, invoke P2PManager.init() first.");
                taskIdList = new ArrayList<String>();
            } else {
                LogManager.debug(TAG, "getTasksFileId");
                try {
                    taskIdList = mService.getTasksFileId();
                } catch (RemoteException e) {
                    e.printStackTrace();
                    taskIdList = new ArrayList<String>();
                }
            }
        }
        return taskIdList;
    }

    /**
     * 0 is the fallback when the proxy is missing or the remote call fails.
     */
    public int getVersion() {
        int version = 0;
        if (!isBind) {
            version = P2PDownloader.INSTANCE.getP2PVersion();
        } else {
            if (mService == null) {
                LogManager.warn(TAG, "getVersion fail, invoke P2PManager.init() first.");
            } else {
                LogManager.debug(TAG, "getVersion");
                try {
                    version = mService.getVersion();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return version;
    }


    /**
     * mBound is cleared first, so a second call does nothing. Unbinding and clearing mService
     * happen only when a proxy is held, so a bind still waiting for its connection is not unbound
     * here.
     */
    public void unbindService() {
        if (mBound) {
            mBound = false;
            if (mService != null) {
                try {
                    LogManager.debug(TAG, "unbindService");
                    // Uses the Context saved by bindService. If this throws, mService stays set.
                    context.unbindService(connection);
                    mService = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true in local mode and, in bound mode, only once a proxy is held. It reports
     * readiness, not the value of the isBind field.
     */
    public boolean isBind() {
        return !isBind || mService != null;
    }

    /**
     * Returns false when no proxy is held in bound mode; otherwise the selected backend decides.
     */
    public boolean checkParams(P2PParams params) {
        boolean result = false;
        if (!isBind) {
            result = P2PDownloader.INSTANCE.checkParams(params);
        } else {
            if(mService == null){
                LogManager.warn(TAG, "verifyParams fail, invoke P2PManager.init() first.");
            } else {
                try {
                    result = mService.checkParams(params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * In bound mode, recycle is sent to the service and then the binding is released. Because
     * unbindService runs after the catch, the release happens even if the remote call fails.
     */
    public void recycle() {
        try {
            if (!isBind) {
                P2PDownloader.INSTANCE.recycle();
            } else {
                if(mService == null){
                    LogManager.warn(TAG, "setHasTasksListener fail, invoke P2PManager.init() first.");
                } else {
                    LogManager.debug(TAG, "recycle");
                    try {
                        mService.recycle();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    unbindService();
                }
            }
        }catch (Exception e){
            LogManager.debug(TAG, "recycle Exception: " + e.toString());
        }
    }
    /**
     * Returns 0 when the package is missing or the lookup fails, since the exception is swallowed.
     * 0 differs from the expected version, so bindService then uses the in-app component.
     */
    private int getP2PApkVersionCode(Context context) {
        int p2pApkVerCode = 0;
        try {
            p2pApkVerCode = context.getPackageManager().getPackageInfo(P2P_APK_PKG, 0).versionCode;
        } catch (Exception e) {

        }
        LogManager.debug(TAG, "P2PApkVersionCode: " + p2pApkVerCode);
        return p2pApkVerCode;
    }

    private MainExecutor.DelayedTask initTimer = new MainExecutor.DelayedTask() {
        @Override
        protected void onActive() {
            if(mService == null){
                init(context);
            } else {
                MainExecutor.getInstance().cancel(initTimer);
            }
        }
    };

    private void initByMyself() {
        if (context != null && mService == null) {
            MainExecutor.getInstance().schedule(initTimer, 3000);
        }
    }

    /**
     * Only stores the mode; it neither binds nor unbinds. Switching modes after init leaves the
     * other backend as it was.
     */
    public void setIsBindService(boolean bind) {
        isBind = bind;
    }

    public void setIsDeleteFailFile(final boolean isDeleteFailFile) {
        if (!isBind) {
            P2PDownloader.INSTANCE.setIsDeleteFailFile(isDeleteFailFile);
        } else {
            if (mService != null) {
                try {
                    mService.setIsDeleteFailFile(isDeleteFailFile);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Only the first call made before connection starts a waiter. Later calls in that
                // window start nothing, and their value is not forwarded.
                if (mDelete) {
                    mDelete = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = true;
                            int count = 0;
                            // Polls mService once a second and gives up after 10 counted sleeps,
                            // about ten seconds.
                            while (flag) {
                                if (null == mService) {
                                    try {
                                        Thread.sleep(1000);
                                        count++;
                                        // Example: with no connection, count reaches 10 after ten
                                        // sleeps and the loop ends; the null check below then
                                        // skips the remote call.
                                        if (count == 10) {
                                            flag = false;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                            if (null != mService) {
                                try {
                                    mService.setIsDeleteFailFile(isDeleteFailFile);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    public void setUDPPostfixHost(final String postfixHost) {
        if (!isBind) {
            P2PDownloader.INSTANCE.setUDPPostfixHost(postfixHost);
        } else {
            if (mService != null) {
                try {
                    mService.setUDPPostfixHost(postfixHost);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                // Same one-shot, ten-try wait as setIsDeleteFailFile, guarded by mPostfix instead
                // of mDelete.
                if (mPostfix) {
                    mPostfix = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flag = true;
                            int count = 0;
                            while (flag) {
                                if (null == mService) {
                                    try {
                                        Thread.sleep(1000);
                                        count++;
                                        if (count == 10){
                                            flag = false;
                                        }
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    flag = false;
                                }
                            }
                            if (null != mService) {
                                try {
                                    mService.setUDPPostfixHost(postfixHost);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * This setter has no one-shot guard, so each call made before connection starts its own
     * waiting thread with its own ten-try limit. The order in which those threads forward their
     * values is not fixed.
     */
    public void setUDPTracker(final boolean isUDPTracker) {
        if (!isBind) {
            P2PDownloader.INSTANCE.setUDPTracker(isUDPTracker);
        } else {
            if (mService == null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = true;
                        int count = 0;
                        while (flag) {
                            if (null == mService) {
                                try {
                                    Thread.sleep(1000);
                                    count++;
                                    if (count == 10){
                                        flag = false;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                flag = false;
                            }
                        }
                        if (null != mService) {
                            try {
                                mService.setUDPTracker(isUDPTracker);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            } else {
                try {
                    mService.setUDPTracker(isUDPTracker);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
