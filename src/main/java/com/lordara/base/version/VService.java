/*
 * Android service that holds the update state and implements IVService both for VManager and for
 * its own unattended update. A check either reports the version already being downloaded or sends
 * a new VCheckRequest. start hands the version info to FileDownloader and marks the service as
 * updating. Download callbacks become Runnables posted to the main-thread handler: they update the
 * shared progress, call the current listener and send a status broadcast. The install and fail
 * tasks end by resetting the state and scheduling AppRestarter.killSelfDelayed.
 */
package com.lordara.base.version;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionDebugDialog;
import com.lordara.base.version.helper.AppRestarter;
import com.lordara.base.version.helper.UpdateFileUtils;
import com.lordara.base.version.listener.CheckResultListener;
import com.lordara.base.version.listener.RemoteDownloadListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.DownloadFail;
import com.lordara.base.version.udp.event.DownloadStart;
import com.lordara.base.version.udp.event.DownloadSuccess;
import com.lordara.base.version.vdserver.VDRespManager;
import com.lordara.base.version.vdserver.VDResult.VDInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class VService extends Service {
    static final String TAG = VService.class.getSimpleName();
    /**
     * The service is created on the main thread, so every posted task runs on the main looper, one
     * after another.
     */
    Handler handler = new Handler();

    public VService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static final String KEY_V = "isV";


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra counts as false, so plain binds from VManager never
        // start an update.
        boolean isExecute = intent != null && intent.getBooleanExtra(KEY_V, false);
        if (isExecute) {
            executeUpdate();
        }
        // START_REDELIVER_INTENT makes the system deliver the last intent again if the process is
        // killed, so an interrupted execute request is retried.
        return START_REDELIVER_INTENT;
    }

    private void executeUpdate() {
        try {
            binder.execute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single binder serves every client and also executeUpdate, so its fields form one update
     * state for the whole process.
     */
    private final IVService.Stub binder = new IVService.Stub() {
        volatile int progress;
        volatile boolean isUpdating;
        private volatile AppVInfo updateInfo;
        volatile RemoteDownloadListener listener;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            boolean result = false;
            // Any RuntimeException raised while dispatching is logged and reported to analytics
            // before the result is returned.
            try {
                result = super.onTransact(code, data, reply, flags);
            } catch (RuntimeException e) {
                LogManager.error(TAG, "Unexpected remote exception");
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
                throw e;
            } finally {
                // 在 finally 中返回，异常不会抛给调用方
                return result;
            }
        }

        @Override
        public void check(CheckResultListener listener, boolean silent) throws RemoteException {
            VDRespManager.INSTANCE.init(VService.this.getApplication());
            // silent is only recorded in the debug log here; it does not change what the check
            // does.
            VDRespManager.INSTANCE.add(new VDInfo("静默更新 "+silent));

            VDRespManager.INSTANCE.add(new VDInfo("检查更新"));
            LogManager.debug(TAG, "isUpdating = " + isUpdating);
            // While a download is running, no new request is made. The current download listener
            // is detached, which fires its onStop, and the caller gets the version being
            // downloaded through onVersionAvailable.
            if (isUpdating) {
                VDRespManager.INSTANCE.add(new VDInfo("更新版本"+updateInfo.versionName+"中..."));

                setListener((RemoteDownloadListener) null);
                listener.onVersionAvailable(updateInfo);
            } else {
                VDRespManager.INSTANCE.add(new VDInfo("发起更新请求"));
                // Otherwise VCheckRequest is sent with this app's info, and the result reaches the
                // listener from there.
                new VCheckRequest(VService.this, new AppInfo(VService.this), listener).startCheck();
            }
        }

        @Override
        public void start(final RemoteDownloadListener listener, AppVInfo info) {
            // The listener is swapped on every call, so a later caller takes over progress
            // callbacks even while a download runs. Only a call made while idle starts a download
            // and records the info.
            setListener(listener);
            if (!isUpdating) {
                VDRespManager.INSTANCE.add(new VDInfo("更新版本"+info.versionName));
                startDownload(info);
                isUpdating = true;
                updateInfo = info;
            }
        }

        @Override
        public void cancel() {
            // Clears only the updating flag and the remembered info, so the next check sends a new
            // request and the next start begins a new download.
            isUpdating = false;
            updateInfo = null;
            LogManager.debug(TAG, "cancel updating, isUpdating = " + isUpdating);
        }

        @Override
        public void execute() throws RemoteException {
            // On success this listener installs the APK and schedules the process to end after
            // 2000 ms; on failure it only schedules the exit.
            RemoteDownloadListener l = new RemoteDownloadListener.Stub() {
                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onStop() {
                }

                /**
                 * 下载完成后，安装升级包
                 */
                @Override
                public void onSuccess(String path) {
                    VDRespManager.INSTANCE.add(new VDInfo("进行安装升级包"));
                    AppInfoUtils.installApk(VService.this, path);
                    AppRestarter.killSelfDelayed(2000L);
                }

                @Override
                public void onFailure(String errorMsg) {
                    AppRestarter.killSelfDelayed(2000L);
                }
            };

            check(new CheckResultListener.Stub() {

                @Override
                public void onChecking() {
                }

                @Override
                public void onNoVersion() {
                }

                /**
                 * 发现新版本，执行下载操作
                 */
                @Override
                public void onVersionFound(AppVInfo v) {
                    // The check is silent, and the first version found starts a download. If one
                    // is already running, start only replaces the listener.
                    start(l, v);
                }

                @Override
                public void onVersionAvailable(AppVInfo info) {
                }
            }, true);
        }

        @Override
        public void setListener(RemoteDownloadListener listener) {
            // The new listener is brought up to date with onStart and the current progress, and
            // the old one gets onStop. A RemoteException stops the remaining calls, but the swap
            // below still happens.
            try {
                if (listener != null) {
                    listener.onStart();
                    listener.onProgress(progress);
                }
                if (this.listener != null) {
                    this.listener.onStop();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.listener = listener;
            LogManager.debug(TAG, "mVListener change to " + this.listener);
        }

        // Progress only moves forward. A value that is not higher, such as 40 arriving after 45,
        // is dropped with no broadcast and no callback.
        private Runnable createProgressTask(final int newP) {
            return new Runnable() {
                public void run() {
                    if (progress < newP) {
                        progress = newP;
                        LogManager.debug(TAG, VService.this.getPackageName() + " update progress = " + progress);
                        sendStatus("" + progress);
                        if (listener != null) {
                            try {
                                listener.onProgress(progress);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };
        }

        // After removeOldFiles is called with the new file, the path is broadcast and the listener
        // gets progress 100 and then onSuccess.
        private Runnable createInstallTask(final File file) {
            return new Runnable() {
                public void run() {
                    try {
                        UpdateFileUtils.removeOldFiles(file);
                        sendStatus(file.getAbsolutePath());
                        if (listener != null) {
                            listener.onProgress(100);
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // The reset and the delayed exit run even if the listener calls failed.
                    isUpdating = false;
                    progress = 0;
                    AppRestarter.killSelfDelayed(2000L);
                }
            };
        }

        // Ends the same way as the install task, but sends the message to the status broadcast and
        // to onFailure.
        private Runnable createFailTask(final String msg) {
            return new Runnable() {
                @Override
                public void run() {
                    sendStatus(msg);
                    if (listener != null) {
                        try {
                            listener.onFailure(msg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    isUpdating = false;
                    progress = 0;
                    AppRestarter.killSelfDelayed(2000L);
                }
            };
        }

        // A null directory from prepareUpdateDir fails the update at once with a StorageError
        // message.
        private void startDownload(final AppVInfo info) {
            String filePath = UpdateFileUtils.prepareUpdateDir(VService.this);
            if (filePath != null) {
                // The task is built from the download URL and the p2p field, saved under the
                // prepared directory and given the expected MD5. Every callback posts its work to
                // the handler, so state and listener changes happen on the main thread.
                FileDownloader.obtainTask(info.download, info.p2p).setSavePath(filePath).setMd5(info.md5).addListener(new DownloadListener() {
                    @Override
                    public void onStart(FileDownloader task, String fileUrl) {
                    }

                    @Override
                    public void onProgress(FileDownloader task, int progress) {
                        VDRespManager.INSTANCE.add(new VDInfo("下载升级包中："+progress));
                        handler.post(createProgressTask(progress));
                    }

                    @Override
                    public void onError(FileDownloader task, String error, Exception e) {
                        VDRespManager.INSTANCE.add(new VDInfo("下载升级包失败："+e.getMessage()));
                        int from = AppInfoUtils.getVersionCode(VService.this);
                        int to = info.versionCode;
                        DownloadFail df = new DownloadFail(VService.this, e.getMessage());
                        VersionReporter.INSTANCE.report(VService.this, df, from, to);
                        handler.post(createFailTask(e.getMessage()));
                    }

                    @Override
                    public void onFinished(FileDownloader task, File outFile, boolean isTmp, int status) {
                        int from = AppInfoUtils.getVersionCode(VService.this);
                        int to = info.versionCode;
                        DownloadSuccess ds = new DownloadSuccess(outFile.getAbsolutePath());
                        VersionReporter.INSTANCE.report(VService.this, ds, from, to);

                        VDRespManager.INSTANCE.add(new VDInfo("下载升级包成功 , 版本为：from " + from + " to " + to+"  文件地址："+outFile.getAbsolutePath()));

                        handler.post(createInstallTask(outFile));
                    }
                });

                // 上报开始下载事件
                DownloadStart event = new DownloadStart();
                // The start event is reported once the task is set up, with the installed version
                // code as from and the target version code as to.
                int from = AppInfoUtils.getVersionCode(VService.this);
                int to = info.versionCode;
                VersionReporter.INSTANCE.report(VService.this, event, from, to);
            } else {
                VDRespManager.INSTANCE.add(new VDInfo("下载升级包失败："+new StorageError().getMessage()));
                handler.post(createFailTask(new StorageError().getMessage()));
            }
        }

        // The broadcast is limited to this app's package and carries the action that
        // VersionDebugDialog listens for.
        final void sendStatus(String status) {
            Intent intent = new Intent(VersionDebugDialog.statusAction);
            intent.putExtra("status", status);
            intent.setPackage(getPackageName());
            VService.this.getApplicationContext().sendBroadcast(intent);
        }
    };
}
