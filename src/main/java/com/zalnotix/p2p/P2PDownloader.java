/*
 * Manages peer-to-peer downloads through the javaP2PAPI native calls, then keeps each finished
 * file shared for a set time, reporting statistics through UDPManager and storing task records
 * through P2PDatabaseTask jobs. init must run first: it prepares the library file, builds the
 * device identity in commonData and queues a query of stored shared files, whose result comes back
 * to the main-looper handler. executeTask registers a task in mTasks and starts a 200 ms
 * heartbeat, and updateTaskStatus then polls each task's progress and completion, handles timeouts
 * and moves finished tasks into their sharing period. The tick and the cancel paths share mTasks,
 * isDownloadMap (1 while downloading, 2 while sharing), isFinishMap and the per-file database
 * tasks. When no task is left, hasTasksAll stops the heartbeat and notifies the registered
 * IHasTasksListener objects.
 */
package com.zalnotix.p2p;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;

import com.cyviria.p2p.javaP2PAPI;
import com.lordara.base.app.InstallId;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.ValueUtils;
import com.zalnotix.p2p.db.P2PDatabaseTask;
import com.zalnotix.p2p.db.P2PParamsDao;
import com.zalnotix.p2p.udp.UDPManager;
import com.zalnotix.p2p.udp.bean.CommonData;
import com.zalnotix.p2p.udp.bean.P2PTaskListUDPParams;
import com.zalnotix.p2p.util.HwInfoUtils;
import com.zalnotix.p2p.util.P2PDownloaderUtils;
import com.zalnotix.p2p.util.P2PFileUtils;
import com.zalnotix.p2p.util.P2PSharedPreferenceUtil;
import com.zalnotix.p2p.util.SPUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * P2P下载管理入口
 */
public enum P2PDownloader {
    /**
     * The enum's only constant, so every caller shares the same maps, handler and executors.
     */
    INSTANCE;

    private static final String TAG = "P2PManager";

    //可升级P2P的版本号
    public static final int javaApiVersion = 10001;

    /**
     * Library version reported in commonData and returned by getP2PVersion.
     */
    private static final int P2PVersion = 10121;

    //P2P库的路径
    public static String mP2pLibSoPath = null;

    /**
     * Set on the first init call and cleared by recycle; cancel, cancelAll and executeTask refuse
     * to work while it is false.
     */
    private static volatile boolean isInit = false;

    /**
     * Tracks whether javaP2PAPI.start has run without a later requestStop, so the start and stop
     * heartbeat methods call the library only on a real state change.
     */
    private static volatile boolean apiIsInit = false;

    /**
     * Result of copying the library from assets in init; while false, almost every task operation
     * logs a warning and returns early.
     */
    private static boolean isCreateSoFileSuccess = false;

    /**
     * Stored by setUDPPostfixHost and returned by getUDPPostfixHost; volatile so other threads
     * read the latest value.
     */
    private volatile String postfix;

    /**
     * Counts heartbeat ticks and wraps to 0 at 1073741823; updateFinishTaskStatus checks the
     * shared files only when it is a multiple of 15, about every 3 seconds at 200 ms per tick.
     */
    private volatile int updateCount;

    /**
     * Uptime of the last full task-list report; it starts at 0, so the first report goes out on
     * the first tick with tasks once uptime has reached a minute.
     */
    private long mOldTime;

    private String packageName;

    public Context mContext;

    /**
     * Identity data built once in init from the app version, package, install id, library version
     * and hardware details.
     */
    public static CommonData commonData;

    /**
     * Install id from InstallId, passed to javaP2PAPI.start when the heartbeat first starts the
     * library.
     */
    private String uuid;

    private final UDPManager udpManager = UDPManager.INSTANCE;

    /**
     * Active tasks keyed by fileId; the heartbeat iterates it and removes entries through the
     * iterator, and emptying it leads to hasTasksAll.
     */
    private final Map<String, P2PTask> mTasks = new ConcurrentHashMap<>();

    private P2PParamsDao paramsDao;

    /**
     * Bound to the main looper, so heartbeat ticks and database results are all handled one at a
     * time on the main thread.
     */
    private final Handler mHandler = new P2PHandler(this, Looper.getMainLooper());

    /**
     * Per-file statistics state: 1 after a download start report, 2 once sharing. A missing key
     * means no start report has been sent yet, and the stored value is passed as the last argument
     * of stopP2PUDPFromUser.
     */
    private final Map<String, Integer> isDownloadMap = new ConcurrentHashMap<>();

    /**
     * A key is present once the library reports the file complete; the value is true until the
     * success callbacks have been delivered, then false.
     */
    private final Map<String, Boolean> isFinishMap = new ConcurrentHashMap<>();

    /**
     * Three workers that run the P2PDatabaseTask jobs queued by init, the heartbeat and the MD5
     * checks.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(3);

    private final ExecutorService mHttpExecutorService = Executors.newCachedThreadPool();

    /**
     * One reusable database task per fileId, created on the first heartbeat for that file; its
     * flag is overwritten before each submit to pick the action.
     */
    private final Map<String, P2PDatabaseTask> p2PDatabaseTaskMap = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so hasTasksAll can iterate while listeners are being added.
     */
    private final List<IHasTasksListener> hasTasksListenerList = new CopyOnWriteArrayList<>();

    /**
     * Filled by putIntervalTimeMap and cleared on task start and cancel; updateTaskStatus reads it
     * only for a log line.
     */
    private final Map<String, Integer> intervalTimeMap = new ConcurrentHashMap<>();

    private volatile boolean isDebug = false;

    /**
     * Reused buffer for the minute report in updateTaskStatus; it is cleared before each report is
     * built.
     */
    private final List<P2PTaskListUDPParams.Files> fileList = new CopyOnWriteArrayList<>();

    /**
     * Stored and returned through its setter and getter; it defaults to true.
     */
    private boolean isDeleteFailFile = true;

    /**
     * Heartbeat tick, handled by updateTaskStatus and re-posted every 200 ms while the heartbeat
     * runs.
     */
    public static final int MSG_UPDATE_TASK_STATUS = 256;

    /**
     * msg.obj is a List of P2PParams stored as shared files; the init query posts it.
     */
    public static final int MSG_ACTION_SHARE_TASKS = 257;

    /**
     * msg.obj is a P2PTask whose sharing has ended and which must leave mTasks.
     */
    public static final int MSG_ACTION_QUERY_TASKS = 258;

    /**
     * msg.obj is a P2PTask whose file exists and whose MD5 is reported unchanged.
     */
    public static final int MSG_ACTION_CHECK_TASKS = 259;

    /**
     * msg.obj is a P2PTask whose file MD5 is reported changed, so it must be downloaded again.
     */
    public static final int MSG_ACTION_CREATE_TASKS = 260;

    /**
     * Holds the downloader weakly and routes each message code to the matching downloader method.
     */
    private static final class P2PHandler extends Handler {

        private WeakReference<P2PDownloader> mDownloaderRef;

        public P2PHandler(P2PDownloader downloader, Looper looper) {
            super(looper);
            mDownloaderRef = new WeakReference<>(downloader);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the downloader is gone, the message is dropped.
            P2PDownloader downloader = mDownloaderRef.get();
            if (downloader != null) {
                switch (msg.what) {
                    case MSG_UPDATE_TASK_STATUS:
                        downloader.updateTaskStatus();
                        break;
                    case MSG_ACTION_SHARE_TASKS:
                        List<P2PParams> list = (List<P2PParams>) msg.obj;
                        LogManager.debug(TAG, "query all share task：" + list.size());
                        if (list.size() > 0) {
                            Iterator<P2PParams> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                P2PParams params = iterator.next();
                                LogManager.debug(TAG, "params path: " + params.path);
                                // Files still on disk go on to an MD5 check; missing ones lose
                                // their database row and are removed from the list, so the size
                                // check below counts only surviving entries.
                                if (FileUtils.pathExists(params.path)) {
                                    LogManager.debug(TAG, "File is isExist,checkMd5.");
                                    downloader.checkMD5(new P2PTask(params));
                                } else {
                                    LogManager.debug(TAG, "File is not isExist,delete from database.");
                                    downloader.deleteDatabase(params);
                                    iterator.remove();
                                }
                            }
                        }

                        // With no stored files, or with all of them missing, the heartbeat is
                        // stopped and listeners are told there is nothing left.
                        if (list.size() == 0) {
                            downloader.hasTasksAll();
                        }

                        break;
                    case MSG_ACTION_QUERY_TASKS:
                        LogManager.debug(TAG, "File is share finish.");
                        P2PTask task = (P2PTask) msg.obj;
                        // Drops the finished entry; once no task remains, hasTasksAll stops the
                        // heartbeat and notifies listeners.
                        if (downloader.mTasks.containsKey(task.getParams().fileId)) {
                            downloader.mTasks.remove(task.getParams().fileId);
                        }
                        if (downloader.mTasks.isEmpty()) {
                            downloader.hasTasksAll();
                        }
                        break;
                    case MSG_ACTION_CHECK_TASKS:
                        LogManager.debug(TAG, "File is exist and seek Md5 unChange.");
                        P2PTask p2PTask = (P2PTask) msg.obj;
                        List<IP2PListener> listenerList = p2PTask.getListenerList();
                        // A caller is waiting, so start and success are replayed at once from the
                        // existing file and the listeners are dropped; without listeners, such as
                        // a file restored by init, the task is started for sharing unless it is
                        // already tracked.
                        if (!listenerList.isEmpty()) {
                            LogManager.debug(TAG, "add listener");
                            p2PTask.onStartTask();
                            p2PTask.onSuccess(p2PTask.getParams().path);
                            p2PTask.removeAllListeners();
                        } else {
                            if (!downloader.mTasks.containsKey(p2PTask.getParams().fileId)) {
                                LogManager.debug(TAG, "executeTask");
                                downloader.executeTask(p2PTask, null);
                            }
                        }
                        break;
                    case MSG_ACTION_CREATE_TASKS:
                        LogManager.debug(TAG, "Download file Md5 has change, remove old task, execute new task.");
                        P2PTask changedTask = (P2PTask) msg.obj;
                        // Removing the old entry first makes executeTask take its new-task branch:
                        // the first listener starts a fresh download and later listeners attach to
                        // it. With no listeners, no task is started.
                        downloader.mTasks.remove(changedTask.getParams().fileId);
                        List<IP2PListener> changedListeners = changedTask.getListenerList();
                        for (IP2PListener listener : changedListeners) {
                            downloader.executeTask(changedTask, listener);
                        }
                        break;
                }
            }

        }
    }

    /**
     * Runs its setup only once, guarded by isInit, and returns this so calls can be chained. If
     * the library copy fails, isInit stays true but most operations return early.
     */
    public P2PDownloader init(Context context) {
        if (!isInit) {
            isInit = true;
            mContext = context;

            // On the first run, with no stored version, records javaApiVersion as the library
            // version.
            int version = SPUtils.getSoVersionSP(context).getInt("version", 0);
            if (version == 0) {
                SPUtils.saveSoVersion(context, javaApiVersion);
            }

            isCreateSoFileSuccess = P2PFileUtils.INSTANCE.initAssetsFile(context);
            LogManager.debug(TAG, "isCreateSoFileSuccess: " + isCreateSoFileSuccess);
            if (isCreateSoFileSuccess) {
                // The library path is set only if nothing assigned it before, because the field is
                // static and public.
                if (mP2pLibSoPath == null) {
                    mP2pLibSoPath = context.getFilesDir().getAbsolutePath() + "/armeabi/libP2pDownload.so";
                }
                //获取全局唯一标识
                uuid = InstallId.getInstallId(context);
                LogManager.debug(TAG, "init p2p " + context.getPackageName() + " : " + uuid + " - " + P2PVersion + " - " + javaApiVersion);
                //初始化心跳handler
                mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);

                //SharedPreferences初始化
                P2PSharedPreferenceUtil.getP2PInstance(context);
                P2PSharedPreferenceUtil.getHttpInstance(context);

                packageName = context.getPackageName();
                commonData = new CommonData(AppInfoUtils.getAppVersion(context),
                        packageName,
                        uuid,
                        P2PVersion,
                        HwInfoUtils.getModel(),
                        HwInfoUtils.getVendorId(context),
                        HwInfoUtils.getChipId(context),
                        SnProvider.getSn(context),
                        NetworkUtils.getEthernetMacAddress(context),
                        NetworkUtils.getMacAddress(context));

                if (paramsDao == null) {
                    paramsDao = new P2PParamsDao(context);
                }

                // Queues the stored-shares query; its result returns as MSG_ACTION_SHARE_TASKS on
                // mHandler.
                final P2PDatabaseTask databaseTask = new P2PDatabaseTask(paramsDao, mHandler);
                databaseTask.flag = P2PDatabaseTask.ACTION_SHARE;
                executorService.submit(databaseTask);
            }
        }

        return this;
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean getDebug() {
        return this.isDebug;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Starts the native library on the first call after a stop, then schedules the next tick 200
     * ms ahead. Removing the pending tick first keeps only one tick queued. Exceptions and
     * LinkageError from start reach executeTask, which catches them.
     */
    private void startHeartBeat() {
        LogManager.debug(TAG, "startHeartBeat ");
        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "startHeartBeat fail, because create .so file fail.");
            return;
        }
        if (!apiIsInit) {
            apiIsInit = true;
            javaP2PAPI.start(uuid);
            LogManager.warn(TAG, "startHeartBeat, javaP2PAPI.init.");
        }

        //启动心跳
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TASK_STATUS, 200L);
    }

    /**
     * Calls requestStop only if the library is running, then removes the queued tick so the
     * heartbeat loop ends.
     */
    private void stopHeartBeat() {
        LogManager.debug(TAG, "stopHeartBeat");
        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "stopHeartBeat fail, because create .so file fail.");
            return;
        }
        if (apiIsInit) {
            apiIsInit = false;
            javaP2PAPI.requestStop();
            LogManager.warn(TAG, "startHeartBeat, javaP2PAPI.deinit.");
        }

        //停止心跳
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
    }

    /**
     * cancelAll must run before isInit is cleared, because cancelAll returns early when isInit is
     * false.
     */
    public void recycle() {
        LogManager.debug(TAG, "recycle");
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        cancelAll();
        isInit = false;
    }

    /**
     * Returns the result of javaP2PAPI.stopTask, or false before init or when the library is
     * missing. Only the not-initialised case reports failure to the task's listeners.
     */
    public boolean cancel(final P2PTask p2PTask) {
        if (!isInit) {
            LogManager.warn(TAG, "Cancel task " + p2PTask.getParams().fileId + " fail, invoke P2PManager.init() first.");
            p2PTask.onFail("Cancel task " + p2PTask.getParams().fileId + " fail, invoke P2PManager.init() first.");
            p2PTask.removeAllListeners();
            return false;
        }

        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "Cancel fail, because create .so file fail.");
            return false;
        }

        LogManager.debug(TAG, "cancel");
        p2PTask.onCancel();
        p2PTask.removeAllListeners();
        String fileId = p2PTask.getParams().fileId;
        // Statistics were started for this file, so a stop report is sent with the current
        // progress and state; the share time is then reloaded from preferences and the stored
        // value reset to 0.
        if (isDownloadMap.containsKey(fileId)) {
            int progress = javaP2PAPI.progress(fileId);
            udpManager.stopP2PUDPFromUser(fileId, progress, p2PTask.getParams().shareTime, isDownloadMap.get(fileId));
            p2PTask.getParams().shareTime = P2PSharedPreferenceUtil.getShareTime(fileId);
            P2PSharedPreferenceUtil.putShareTime(fileId, 0);
        }

        if (mTasks.containsKey(fileId)) {
            mTasks.remove(fileId);
        }
        p2PDatabaseTaskMap.remove(fileId);
        isFinishMap.remove(fileId);
        isDownloadMap.remove(fileId);
        intervalTimeMap.remove(fileId);
        boolean isStop = javaP2PAPI.stopTask(fileId);
        // When the last task is gone, the heartbeat stops.
        if (mTasks.isEmpty()) {
            stopHeartBeat();
        }
        return isStop;
    }

    //取消所有的任务
    public void cancelAll() {
        // Stops every library task first, then sends stop reports and cancel callbacks for each
        // tracked task, stops the heartbeat and clears all per-file maps.
        if (!isInit) {
            LogManager.warn(TAG, "Please invoke P2PManager.init() first.");
            return;
        }
        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "Cancel fail, because create .so file fail.");
            return;
        }

        LogManager.debug(TAG, "cancelAll");
        javaP2PAPI.stopAll();
        Collection<P2PTask> tasks = mTasks.values();
        for (P2PTask p2PTask : tasks) {
            P2PParams params = p2PTask.getParams();
            String fileId = params.fileId;
            if (isDownloadMap.containsKey(fileId)) {
                int progress = javaP2PAPI.progress(fileId);
                udpManager.stopP2PUDPFromUser(fileId, progress, params.shareTime, isDownloadMap.get(fileId));
                params.shareTime = P2PSharedPreferenceUtil.getShareTime(fileId);
                P2PSharedPreferenceUtil.putShareTime(fileId, 0);
            }
            p2PTask.onCancel();
            p2PTask.removeAllListeners();
        }
        // The heartbeat stops before the maps are cleared, and both happen on the caller's thread.
        stopHeartBeat();

        mTasks.clear();
        isFinishMap.clear();
        isDownloadMap.clear();
        p2PDatabaseTaskMap.clear();
        intervalTimeMap.clear();
    }

    /**
     * Returns true only for a new task whose javaP2PAPI.download call returns true. A fileId
     * already in mTasks returns false, even though the listener is still attached to the running
     * task.
     */
    public boolean executeTask(final P2PTask p2PTask, IP2PListener listener) {
        if (!isInit) {
            LogManager.warn(TAG, "Execute task " + p2PTask.getParams().fileId + " fail, invoke P2PManager.init() first.");
            if (listener != null) {
                try {
                    listener.onFail("Execute task " + p2PTask.getParams().fileId + " fail, invoke P2PManager.init() first.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "Execute task " + p2PTask.getParams().fileId + " fail, because create .so file fail.");
            if (listener != null) {
                try {
                    listener.onFail("Execute task " + p2PTask.getParams().fileId + " fail, because create .so file fail.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        final P2PParams params = p2PTask.getParams();
        final String fileId = params.fileId;
        String path = params.path;

        p2PTask.addListener(listener);

        // Parameter validation is delegated; on failure nothing is started.
        boolean isCheckParams = P2PDownloaderUtils.INSTANCE.checkP2PTask(p2PTask);
        if (!isCheckParams) {
            return false;
        }

        /*
         * 去掉文件名称后的路径
         */
        int index = path.lastIndexOf("/");
        // Creates the parent folder: for "/data/x/a.apk" this is "/data/x/".
        if (index != -1) {
            File file = new File(path.substring(0, index + 1));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        try {
            // Loading the native library can throw LinkageError; apiIsInit is then reset so the
            // next attempt calls start again, and the task fails.
            startHeartBeat();
        } catch (Exception | LinkageError e) {
            if (apiIsInit) {
                apiIsInit = false;
            }
            p2PTask.onFail("load so file fail.");
            p2PTask.removeAllListeners();
            LogManager.debug(TAG, "load so file fail.");
            return false;
        }

        if (!mTasks.containsKey(fileId)) {
            // Keeps the larger of the requested and stored share times in preferences.
            if (params.shareTime > P2PSharedPreferenceUtil.getShareTime(fileId)) {
                P2PSharedPreferenceUtil.putShareTime(fileId, params.shareTime);
                LogManager.debug(TAG, "start shareTime: " + params.shareTime + ":" + P2PSharedPreferenceUtil.getShareTime(fileId));
            }

            // A file already on disk has its fileId checked against the stored record before the
            // download starts.
            if (FileUtils.pathExists(p2PTask.getParams().path)) {
                LogManager.debug(TAG, "File isExist,check fileId.");
                P2PFileUtils.INSTANCE.checkFileId(paramsDao, p2PTask);
            }

            // Registered before download is called, so the next heartbeat tick already sees the
            // task.
            mTasks.put(fileId, p2PTask);

            intervalTimeMap.remove(fileId);

            LogManager.debug(TAG, "start task");

            //task保存初始化时间， 用于计算是否超时， 后用于计算耗时
            p2PTask.setStartTime(SystemClock.uptimeMillis());
            // Start time is the base for the total timeout and the no-data limit; current time
            // marks the last progress change and, later, the start of the sharing period.
            p2PTask.setCurrentTime(SystemClock.uptimeMillis());

            p2PTask.onStartTask();
            //p2p 下载
            return javaP2PAPI.download(fileId, params.trackIp, params.trackId, params.trackPort, path);
        } else {
            // For a file already tracked: if it is finished, the old listeners are replaced by
            // this one and the MD5 is rechecked, which answers through the CHECK or CREATE
            // message; otherwise the listener gets onStartTask and joins the running task.
            P2PTask task = mTasks.get(fileId);
            if (FileUtils.pathExists(path)) {
                if (isFinishMap.containsKey(fileId)) {
                    task.removeAllListeners();
                    task.addListener(listener);
                    checkMD5(task);
                } else {
                    if (listener != null) {
                        try {
                            listener.onStartTask();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        task.addListener(listener);
                    }
                }
            } else {
                if (listener != null) {
                    try {
                        listener.onStartTask();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    task.addListener(listener);
                }
            }
        }

        // Every branch for an existing task ends here with false.
        return false;
    }

    /**
     * Starts sharing a file already on disk: checks the parameters, makes sure the .RangeSet and
     * .Seek files exist, and then either starts the task or first queues creation of the .Seek
     * file.
     */
    public void executeShare(P2PTask p2PTask) {
        if (!isCreateSoFileSuccess) {
            LogManager.warn(TAG, "Execute task " + p2PTask.getParams().fileId + " fail, because create .so file fail.");
            return;
        }

        if (p2PTask == null) {
            return;
        }

        final P2PParams params = p2PTask.getParams();
        String path = params.path;
        LogManager.debug(TAG, "path: " + path);

        // Sharing needs a path with an extension, a fileId, a tracker address and nonzero tracker
        // id, port, no-data and timeout values.
        if (ValueUtils.isBlank(params.path) || params.path.lastIndexOf(".") == -1 || ValueUtils.isBlank(params.fileId) || ValueUtils.isBlank(params.trackIp)
                || params.trackId == 0 || params.trackPort == 0 || params.noData == 0 || params.timeout == 0) {
            LogManager.debug(TAG, "Share params error: " + params.toString());
            return;
        }

        /*
         * 去掉文件名称后的路径
         */
        int index = path.lastIndexOf("/");
        if (index != -1) {
            File file = new File(path.substring(0, index + 1));
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // The extra files replace the extension, so "/d/a.apk" uses "/d/a.Seek" and
        // "/d/a.RangeSet".
        File seekFile = new File(path.substring(0, path.lastIndexOf(".")) + ".Seek");
        File rsFile = new File(path.substring(0, path.lastIndexOf(".")) + ".RangeSet");
        // The piece count rounds the size up to 64 KB pieces: 200000 bytes is 3 full pieces of
        // 65536 plus 3392 bytes, so 4 pieces; an empty file gives 0.
        long fileSize = FileUtils.getFileLength(path);
        // 按64KB一块计算分块数
        int piececnt = (int) (((fileSize % 65536L) == 0) ? (fileSize / 65536L) : (fileSize / 65536L + 1));

        // Starts the task at once only when both files exist and the .Seek file's MD5 equals
        // fileId. When the .Seek file exists but its MD5 differs, only a missing .RangeSet is
        // created and no task is started.
        if (!seekFile.exists() || !rsFile.exists() || !params.fileId.equalsIgnoreCase(Md5Utils.hashFile(seekFile))) {
            if (!rsFile.exists()) {
                P2PFileUtils.INSTANCE.createRangeSet(rsFile, piececnt);
            }
            if (!seekFile.exists()) {
                // Creating the .Seek file is handed to a database job with
                // ACTION_CREATE_SEEK_FILE.
                P2PDatabaseTask p2PDatabaseTask = new P2PDatabaseTask(paramsDao, mHandler, p2PTask);
                p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_CREATE_SEEK_FILE;
                executorService.submit(p2PDatabaseTask);
            } else {
                if (params.fileId.equalsIgnoreCase(Md5Utils.hashFile(seekFile))) {
                    LogManager.debug(TAG, "SeekFile is isExist and fileId is unChange,executeTask.");
                    executeTask(p2PTask, null);
                }
            }
        } else {
            LogManager.debug(TAG, "SeekFile and rsFile is isExist and fileId is unChange,executeTask.");
            executeTask(p2PTask, null);
        }
    }

    /**
     * Builds the session suffix, for example 8080 gives ":8080/RfpSess/".
     */
    private String appendPort(int port) {
        return ":" + port + "/RfpSess/";
    }

    /**
     * One heartbeat tick on the main thread. For each task it updates download statistics, reports
     * completion once, runs the sharing logic for finished files, and fails tasks that pass the
     * timeout or no-data limits, removing them through the iterator. It then sends a task-list
     * report once a minute and schedules the next tick.
     */
    private void updateTaskStatus() {
        // The counter wraps before it can overflow int; it is only used for the modulo-15 file
        // check.
        updateCount++;
        if (updateCount >= 1073741823) {
            updateCount = 0;
        }

        long curTime = SystemClock.uptimeMillis();
        Iterator<Map.Entry<String, P2PTask>> it = mTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, P2PTask> entry = it.next();
            final String fileId = entry.getKey();
            final P2PTask p2PTask = entry.getValue();
            if (p2PTask != null) {
                P2PParams p2PParams = p2PTask.getParams();
                String path = p2PParams.path;
                //数据异常恢复
                if (!isDownloadMap.containsKey(fileId) && javaP2PAPI.progress(fileId) == 0 && P2PSharedPreferenceUtil.getDownloadTime(fileId) != 0) {
                    // A task with no statistics state and zero progress should not carry a
                    // leftover download-seconds counter, so the counter is reset.
                    P2PSharedPreferenceUtil.putDownloadTime(fileId, 0L);
                }

                P2PDatabaseTask p2PDatabaseTask;
                // One database task is created per file and reused on later ticks.
                if (!p2PDatabaseTaskMap.containsKey(fileId)) {
                    p2PDatabaseTask = new P2PDatabaseTask(paramsDao, mHandler, p2PTask);
                    p2PDatabaseTaskMap.put(fileId, p2PDatabaseTask);
                } else {
                    p2PDatabaseTask = p2PDatabaseTaskMap.get(fileId);
                }

                // Finished files skip the download logic and only run the sharing checks.
                if (isFinishMap.containsKey(fileId)) {
                    updateFinishTaskStatus(curTime, p2PTask, fileId, p2PDatabaseTask, it);
                    continue;
                }

                //任务未完成
                if (!javaP2PAPI.isComplete(fileId)) {
                    //开始下载统计
                    if (!isDownloadMap.containsKey(fileId)) {
                        // On the first tick of an unfinished file: state 1, a start report, and
                        // the stats baselines seeded from the task's start time.
                        LogManager.debug(TAG, "start download UDP");
                        isDownloadMap.put(fileId, 1);
                        udpManager.startP2PUDP(p2PTask, 1);
                        p2PTask.setOldTime(p2PTask.getStartTime());
                        p2PTask.setDownloadTime(p2PTask.getStartTime());
                        p2PTask.setHttpStateTime(p2PTask.getStartTime());
                    }

                    // Unboxes the state, which is safe because the key was put just above if it
                    // was missing; state 2 skips download statistics.
                    if (isDownloadMap.get(fileId) != 2) {
                        //记录已下载时间
                        if ((curTime - p2PTask.getDownloadTime()) / 1000 >= 1) {

                            //已下载
                            int progress = javaP2PAPI.progress(fileId);
                            // At most once per second: if bytes have arrived but the file or one
                            // of its extra files has gone, the task is stopped, reported, deleted
                            // from disk and database, and failed.
                            if (javaP2PAPI.progress(fileId) > 0 && !checkP2PFile(path)) {
                                LogManager.debug(TAG, "p2p file is not exist,stop P2PTask.");
                                javaP2PAPI.stopTask(fileId);
                                LogManager.debug(TAG, "downloading stop UDP");
                                udpManager.stopP2PUDPFromUser(fileId, progress, p2PParams.shareTime, 1);
                                p2PParams.shareTime = P2PSharedPreferenceUtil.getShareTime(fileId);
                                P2PSharedPreferenceUtil.putShareTime(fileId, 0);
                                p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_DELETE;
                                executorService.submit(p2PDatabaseTask);
                                P2PFileUtils.INSTANCE.deleteFile(path);
                                p2PDatabaseTaskMap.remove(fileId);
                                isDownloadMap.remove(fileId);
                                isFinishMap.remove(fileId);
                                p2PTask.onFail("p2p file is not exist,stop P2PTask.");
                                p2PTask.removeAllListeners();
                                it.remove();
                                continue;
                            }

                            // Adds one to the stored download-seconds count per elapsed one-second
                            // interval; the count is reported on completion.
                            p2PTask.setDownloadTime(curTime);
                            long downloadTime = P2PSharedPreferenceUtil.getDownloadTime(fileId);
                            P2PSharedPreferenceUtil.putDownloadTime(fileId, downloadTime + 1L);
                        }

                        Integer intervalTime = intervalTimeMap.get(fileId);

                        //更新下载状态超时时间
                        if ((curTime - p2PTask.getOldTime()) / 10000 >= 1) {
                            // Every 10 seconds a progress report is sent with the file size,
                            // progress and elapsed times.
                            p2PTask.setOldTime(curTime);
                            udpManager.downloadingP2PUDP(fileId, p2PTask.getParams().size, javaP2PAPI.progress(fileId), p2PTask.getOldTime(), p2PTask.getStartTime());

                            LogManager.debug(TAG, "intervalTime: " + intervalTime);
                            LogManager.debug(TAG, "downloadTime：" + fileId + " - " + (p2PTask.getOldTime() - p2PTask.getStartTime()) / 1000);
                        }
                    }
                } else {
                    // A file complete on its first tick, such as a restored share, goes straight
                    // to state 2 with no download statistics.
                    if (!isDownloadMap.containsKey(fileId)) {
                        LogManager.debug(TAG, "start share UDP");
                        isDownloadMap.put(fileId, 2);
                        udpManager.startP2PUDP(p2PTask, 2);
                    }
                }

                // The first time a file is seen complete its flag is set to true; the
                // true-to-false switch makes the success path below run only once per file.
                if (javaP2PAPI.isComplete(fileId)) {
                    if (!isFinishMap.containsKey(fileId)) {
                        isFinishMap.put(fileId, true);
                    }
                    if (isFinishMap.get(fileId)) {
                        isFinishMap.put(fileId, false);

                        //上报下载完成
                        if (isDownloadMap.get(fileId) == 1) {
                            // Only files downloaded in this run report completion with their
                            // counted seconds; the state then becomes 2 and current time marks the
                            // start of sharing.
                            long downloadCount = P2PSharedPreferenceUtil.getDownloadTime(fileId);
                            udpManager.downloadCompleteP2PUDP(fileId, downloadCount, p2PTask.getParams().size, javaP2PAPI.progress(fileId));
                            P2PSharedPreferenceUtil.putDownloadTime(fileId, 0L);
                            isDownloadMap.put(fileId, 2);
                            p2PTask.setCurrentTime(curTime);
                        }

                        //更新数据库
                        p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_ADD;
                        // Records the finished file in the database.
                        executorService.submit(p2PDatabaseTask);

                        LogManager.debug(TAG, "progress: " + fileId + " - " + javaP2PAPI.progress(fileId));

                        // Marks the file as complete on disk before the listeners hear of it.
                        P2PFileUtils.INSTANCE.createCompleteFile(path);

                        p2PTask.onSuccess(path);
                        p2PTask.removeAllListeners();
                    }

                    // The same tick also runs the sharing checks for the newly finished file.
                    updateFinishTaskStatus(curTime, p2PTask, fileId, p2PDatabaseTask, it);
                } else {
                    // Negative progress from the library is treated as 0.
                    int currValue = javaP2PAPI.progress(fileId);
                    if (currValue < 0) {
                        currValue = 0;
                    }

                    LogManager.debug(TAG, "progress: " + fileId + " - " + currValue);

                    //下载超时
                    if (curTime >= p2PTask.getStartTime() + p2PTask.getParams().timeout * 1000) {
                        // The timeout is in seconds from the start; with timeout 300, the task
                        // fails 300000 ms after it began.
                        LogManager.debug(TAG, "Download more than total time");

                        javaP2PAPI.stopTask(fileId);
                        isFinishMap.remove(fileId);
                        isDownloadMap.remove(fileId);
                        udpManager.stopP2PUDPFromSystem(p2PTask.getParams().fileId, currValue, p2PTask.getParams().shareTime, 1);

                        P2PFileUtils.INSTANCE.deleteFailFile(path);

                        p2PTask.onFail("Download more than the total time limit.");
                        p2PTask.removeAllListeners();
                        it.remove();
                    } else {
                        //刷新下载超时
                        if (currValue != p2PTask.getProgress()) {
                            // Any progress change moves the current time forward and notifies the
                            // listeners.
                            p2PTask.setCurrentTime(curTime);
                            p2PTask.setProgress(currValue);
                            p2PTask.onProgress(currValue);
                        } else {
                            //下载无速度
                            if (currValue == 0 && curTime >= p2PTask.getStartTime() + p2PTask.getParams().noData * 1000) {
                                // Only a task still at 0 progress fails here, once noData seconds
                                // have passed since the start: with noData 60, after 60000 ms. A
                                // task stuck at nonzero progress is left to the total timeout.
                                LogManager.debug(TAG, "The progress do not change in a certain time.");

                                //下载无任何速度停止下载
                                javaP2PAPI.stopTask(fileId);

                                isFinishMap.remove(fileId);
                                isDownloadMap.remove(fileId);
                                //停止上传统计
                                udpManager.stopP2PUDPFromSystem(p2PTask.getParams().fileId, currValue, p2PTask.getParams().shareTime, 2);

                                P2PFileUtils.INSTANCE.deleteFailFile(path);

                                p2PTask.onFail("The progress do not change in a certain time.");
                                p2PTask.removeAllListeners();
                                it.remove();
                            }
                        }
                    }
                }
            }
        }

        // At most once a minute, every tracked file is reported with 2 if finished and 1
        // otherwise.
        if (!mTasks.isEmpty() && (curTime - mOldTime) / 60000 >= 1) {
            mOldTime = curTime;

            fileList.clear();
            Iterator<Map.Entry<String, P2PTask>> taskList = mTasks.entrySet().iterator();
            while (taskList.hasNext()) {
                Map.Entry<String, P2PTask> taskEntry = taskList.next();
                String fileId = taskEntry.getKey();
                P2PTask p2PTask = taskEntry.getValue();
                if (p2PTask != null) {
                    P2PTaskListUDPParams.Files files;
                    if (isFinishMap.containsKey(fileId)) {
                        files = new P2PTaskListUDPParams.Files(fileId, 2);
                    } else {
                        files = new P2PTaskListUDPParams.Files(fileId, 1);
                    }
                    fileList.add(files);
                }
            }

            if (!fileList.isEmpty()) {
                udpManager.sendAllP2PTasks(fileList);
            }
        }

        // The next tick is scheduled before the empty check, so hasTasksAll, which stops the
        // heartbeat, removes it again when no task remains.
        mHandler.removeMessages(MSG_UPDATE_TASK_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TASK_STATUS, 200L);

        if (mTasks.isEmpty()) {
            hasTasksAll();
        }
    }

    /**
     * Runs the sharing period of a finished file. Sharing ends when shareTime seconds have passed
     * since current time. With shareTime 3600 and completion at time t, the ten-minute step sets
     * 3000 seconds from t+600000, so the end stays at t+3600000 ms.
     */
    private void updateFinishTaskStatus(long currentTime, P2PTask p2PTask, String fileId, P2PDatabaseTask p2PDatabaseTask, Iterator<Map.Entry<String, P2PTask>> it) {
        String path = p2PTask.getParams().path;
        if (currentTime >= p2PTask.getCurrentTime() + p2PTask.getParams().shareTime * 1000) {
            // The share time stored in preferences is restored for the stop report and then reset
            // to 0.
            p2PTask.getParams().shareTime = P2PSharedPreferenceUtil.getShareTime(fileId);
            P2PSharedPreferenceUtil.putShareTime(fileId, 0);
            javaP2PAPI.stopTask(fileId);
            LogManager.debug(TAG, "share UDP over");
            udpManager.stopP2PUDPFromSystem(fileId, javaP2PAPI.progress(fileId), p2PTask.getParams().shareTime, 3);
            p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_DELETE;
            executorService.submit(p2PDatabaseTask);
            p2PDatabaseTaskMap.remove(fileId);
            isDownloadMap.remove(fileId);
            isFinishMap.remove(fileId);
            it.remove();
        } else {
            P2PParams p2PParams = p2PTask.getParams();
            // About every 15 ticks, a missing file or extra file ends the share with a stop
            // report, a database delete and a failure callback.
            if (updateCount % 15 == 0 && !checkP2PFile(path)) {
                LogManager.debug(TAG, "p2p file is not exist,stop P2PTask.");
                javaP2PAPI.stopTask(fileId);
                LogManager.debug(TAG, "stop UDP");
                udpManager.stopP2PUDPFromUser(fileId, javaP2PAPI.progress(fileId), p2PParams.shareTime, 2);
                p2PParams.shareTime = P2PSharedPreferenceUtil.getShareTime(fileId);
                P2PSharedPreferenceUtil.putShareTime(fileId, 0);
                p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_DELETE;
                executorService.submit(p2PDatabaseTask);
                P2PFileUtils.INSTANCE.deleteFile(path);
                p2PDatabaseTaskMap.remove(fileId);
                isDownloadMap.remove(fileId);
                isFinishMap.remove(fileId);
                p2PTask.onFail("p2p file is not exist,stop P2PTask.");
                p2PTask.removeAllListeners();
                it.remove();
            }

            // 每10分钟扣减600秒剩余分享时间并写库
            if ((currentTime - p2PTask.getCurrentTime()) / 600000 >= 1) {
                // After each ten-minute interval, 600 seconds come off the share time, with a
                // floor of 0; the value is written through ACTION_UPDATE and current time restarts
                // the interval.
                int shareTime = p2PParams.shareTime - 600;
                if (shareTime < 0) {
                    p2PParams.shareTime = 0;
                } else {
                    p2PParams.shareTime = shareTime;
                }
                p2PTask.setCurrentTime(currentTime);
                p2PDatabaseTask.shareTime = p2PParams.shareTime;
                p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_UPDATE;
                executorService.submit(p2PDatabaseTask);
            }
        }
    }

    /**
     * Wraps the params in a throwaway task so the database job can delete their row.
     */
    private void deleteDatabase(P2PParams params) {
        LogManager.debug(TAG, "deleteDatabase");
        P2PTask p2PTask = new P2PTask(params);
        P2PDatabaseTask p2PDatabaseTask = new P2PDatabaseTask(paramsDao, mHandler, p2PTask);
        p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_DELETE;
        executorService.submit(p2PDatabaseTask);
    }

    /**
     * Queues an MD5 check; the handler's CHECK and CREATE branches log an unchanged and a changed
     * MD5.
     */
    private void checkMD5(P2PTask p2PTask) {
        LogManager.debug(TAG, "checkMD5");
        P2PDatabaseTask p2PDatabaseTask = new P2PDatabaseTask(paramsDao, mHandler, p2PTask);
        p2PDatabaseTask.flag = P2PDatabaseTask.ACTION_CHECK;
        executorService.submit(p2PDatabaseTask);
    }

    /**
     * True only when the path has an extension and the file and both its .RangeSet and .Seek files
     * exist.
     */
    private boolean checkP2PFile(String path) {
        return (path.lastIndexOf(".") != -1 && FileUtils.pathExists(path) && FileUtils.pathExists(path.substring(0, path.lastIndexOf(".")) + ".RangeSet")
                && FileUtils.pathExists(path.substring(0, path.lastIndexOf(".")) + ".Seek"));
    }

    public void setHasTasksListener(IHasTasksListener p2PHasTasksListener) {
        // Skips a listener already in the list, compared with equals.
        if (!hasTasksListenerList.contains(p2PHasTasksListener)) {
            hasTasksListenerList.add(p2PHasTasksListener);
        }
    }

    /**
     * Stops the heartbeat and calls every listener; a RemoteException from one is printed, so the
     * rest are still called.
     */
    private void hasTasksAll() {
        stopHeartBeat();
        if (hasTasksListenerList.size() != 0) {
            for (final IHasTasksListener hasTasksListener : hasTasksListenerList) {
                try {
                    hasTasksListener.hasTasks();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<String> getTasksFileId() {
        // Returns a new list, so later changes to mTasks do not affect it.
        List<String> fileIds = new ArrayList<>();
        for (Map.Entry<String, P2PTask> entry : mTasks.entrySet()) {
            String fileId = entry.getKey();
            if (!fileIds.contains(fileId)) {
                fileIds.add(fileId);
            }
        }
        return fileIds;
    }

    public void putIntervalTimeMap(String fileId, int intervalTime) {
        intervalTimeMap.put(fileId, intervalTime);
    }

    public int getP2PVersion() {
        return P2PVersion;
    }

    /**
     * Delegates to P2PDownloaderUtils without checking init state.
     */
    public boolean checkParams(P2PParams params) {
        return P2PDownloaderUtils.INSTANCE.checkP2PParams(params);
    }

    public void setIsDeleteFailFile(boolean isDeleteFailFile) {
        this.isDeleteFailFile = isDeleteFailFile;
    }

    public boolean getIsDeleteFailFile() {
        return this.isDeleteFailFile;
    }

    public void setUDPPostfixHost(String postfix) {
        // The postfix is never changed when running inside the package com.zalnotix.p2p.service.
        if (!"com.zalnotix.p2p.service".equals(packageName)) {
            // Before init, packageName is null, so the equals test fails and the postfix is
            // accepted.
            this.postfix = postfix;
        }
    }

    public String getUDPPostfixHost() {
        return postfix;
    }

    public void setUDPTracker(boolean isUseUdp) {
        // Passed straight to the native library, with no init or library-file check.
        javaP2PAPI.UseUdp(isUseUdp);
        LogManager.debug(TAG, "isUseUdp " + isUseUdp);
    }

    public void setIsCreateSoFileSuccess(boolean success) {
        // Overrides the flag; the first init call overwrites it with the result of the assets
        // copy.
        isCreateSoFileSuccess = success;
    }
}
