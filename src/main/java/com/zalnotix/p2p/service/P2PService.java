/*
 * Exposes the process-wide P2PDownloader singleton to bound clients through a binder. onBind
 * initializes the downloader with this service before handing out the binder, so no call arriving
 * through it reaches an uninitialized downloader. Each binder method forwards one-to-one to
 * P2PDownloader.INSTANCE, and the task and control methods log the call first; all state lives in
 * the downloader, not in this class. Only executeTask and executeShare catch exceptions here,
 * while the other calls let anything the downloader throws reach the caller.
 */
package com.zalnotix.p2p.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lordara.base.debug.logger.LogManager;
import com.zalnotix.p2p.IHasTasksListener;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.IP2PService;
import com.zalnotix.p2p.P2PDownloader;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.util.List;

public class P2PService extends Service {

    private final static String TAG = P2PService.class.getSimpleName();

    /**
     * Created once per service instance and returned from onBind, so every bound client shares
     * this binder and the single downloader behind it.
     */
    private Binder mBinder = new IP2PService.Stub() {
        @Override
        public boolean executeTask(P2PTask task, IP2PListener listener) {
            LogManager.debug(TAG, "executeTask");
            try {
                // Exceptions from the downloader are printed and turned into false, so a caller
                // cannot tell a thrown failure from a task the downloader refused.
                return P2PDownloader.INSTANCE.executeTask(task, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void executeShare(P2PTask task) {
            LogManager.debug(TAG, "executeShare");
            try {
                // Any exception is printed and dropped; the caller gets no signal that starting
                // the share failed.
                P2PDownloader.INSTANCE.executeShare(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean cancel(P2PTask task) {
            LogManager.debug(TAG, "cancel");
            // No try/catch here, unlike the execute methods, so an exception from cancel
            // propagates to the caller.
            return P2PDownloader.INSTANCE.cancel(task);
        }

        @Override
        public void cancelAll() {
            LogManager.debug(TAG, "cancelAll");
            P2PDownloader.INSTANCE.cancelAll();
        }

        @Override
        public void recycle() {
            LogManager.debug(TAG, "recycle");
            P2PDownloader.INSTANCE.recycle();
        }

        @Override
        public void setHasTasksListener(IHasTasksListener listener) {
            LogManager.debug(TAG, "setHasTasksListener");
            P2PDownloader.INSTANCE.setHasTasksListener(listener);
        }

        @Override
        public List<String> getTasksFileId() {
            LogManager.debug(TAG, "getTasksFileId");
            return P2PDownloader.INSTANCE.getTasksFileId();
        }

        @Override
        public int getVersion() {
            return P2PDownloader.INSTANCE.getP2PVersion();
        }

        @Override
        public boolean isInit() {
            return P2PDownloader.INSTANCE.isInit();
        }

        @Override
        public boolean checkParams(P2PParams p2PParams) {
            return P2PDownloader.INSTANCE.checkParams(p2PParams);
        }

        @Override
        public void setIsDeleteFailFile(boolean isDeleteFailFile) {
            P2PDownloader.INSTANCE.setIsDeleteFailFile(isDeleteFailFile);
        }

        @Override
        public void setDebug(boolean isDebug) {
            P2PDownloader.INSTANCE.setDebug(isDebug);
        }

        @Override
        public void setUDPPostfixHost(String postfixHost) {
            P2PDownloader.INSTANCE.setUDPPostfixHost(postfixHost);
        }

        @Override
        public void setUDPTracker(boolean isUseUdp) {
            P2PDownloader.INSTANCE.setUDPTracker(isUseUdp);
        }
    };

    @Override
    public void onCreate() {
        LogManager.debug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Passes the service context to the downloader before the binder leaves this method, which
        // is what lets every binder method assume init has already run.
        P2PDownloader.INSTANCE.init(this);
        LogManager.debug(TAG, "onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        LogManager.debug(TAG, "onDestroy");
        super.onDestroy();
    }

}
