/*
 * Downloads one file per URL. It uses a P2P transfer when P2P parameters with a positive size are
 * set; otherwise, or after a P2P failure, it uses an OkHttp GET. The result is then checked by MD5
 * or package name. Static methods keep tasks keyed by URL and move them from a waiting queue into
 * a running set, handing each one to a single-thread executor. Worker threads post progress and
 * results as messages to a DownloadHandler on the main looper, which updates state, notifies
 * listeners and calls dispatch so the next task can start.
 */
package com.lordara.base.ndownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.task.TaskState;
import com.lordara.base.ndownload.storage.FileFinder;
import com.lordara.base.ndownload.storage.FileInspector;
import com.lordara.base.ndownload.storage.StoragePaths;
import com.lordara.base.ndownload.error.CancelError;
import com.lordara.base.ndownload.error.IOError;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.ndownload.error.P2pError;
import com.lordara.base.ndownload.error.PackageError;
import com.lordara.base.ndownload.error.PrependCancelError;
import com.lordara.base.ndownload.error.StorageError;
import com.lordara.base.ndownload.error.URLError;
import com.lordara.base.ndownload.report.DownloadReporter;
import com.lordara.base.ndownload.report.event.HttpCancel;
import com.lordara.base.ndownload.report.event.HttpFail;
import com.lordara.base.ndownload.report.event.HttpStart;
import com.lordara.base.ndownload.report.event.HttpSuccess;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.Md5Utils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.OkHttpUtils;
import com.lordara.base.util.StorageUtils;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.P2PManager;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单个文件的下载控制类，利用okhttp执行文件下载
 *
 * Shares one HTTP client and caps concurrent downloads at maxRunning.
 */
public class FileDownloader extends TaskState implements Runnable {

    /**
     * One thread runs every task's run(). Since run() only checks for an old file and then
     * enqueues an HTTP call or a P2P task, transfers of several tasks still overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Keyed by the normalized URL so obtainTask returns the same instance for repeat requests.
     * Entries are dropped when dispatch finds the task FINISHED.
     */
    private static final Map<String, FileDownloader> taskMap = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so dispatch and schedule can remove entries while iterating without a
     * ConcurrentModificationException.
     */
    private static final Set<FileDownloader> runningSet = new CopyOnWriteArraySet<>();
    /**
     * FIFO of tasks not yet handed to the executor; dispatch polls its head.
     */
    private static final Queue<FileDownloader> waitingQueue = new ConcurrentLinkedQueue<>();

    /**
     * Upper bound on runningSet, checked by dispatch before it starts a waiting task.
     */
    private static int maxRunning = 3;
    /**
     * Shared by every task created in obtainTask. A call fails after 15 s without connecting or 15
     * s without data between reads.
     */
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .build();

    /**
     * The URL is normalized before lookup, so inputs that ensureHttpScheme maps to the same string
     * share one task. A reused task keeps its URL and P2P parameters unless it is WAITING, because
     * both setters ignore calls in any other state.
     */
    public static FileDownloader obtainTask(String fileUrl, P2PParams p2PParams) {
        fileUrl = OkHttpUtils.ensureHttpScheme(fileUrl);
        FileDownloader task = taskMap.get(fileUrl);
        if (task == null) {
            task = new FileDownloader(BaseApplication.getInstance(), httpClient);
            taskMap.put(fileUrl, task);
        }
        task.setUrl(fileUrl).setP2pParams(p2PParams);
        return task;
    }

    /**
     * cancel() only posts a message, so the tasks actually end later on the main thread. The
     * collections are emptied at once, so the dispatch those messages trigger finds nothing to
     * remove or start.
     */
    public static void cancelAll() {
        for (FileDownloader task : waitingQueue) {
            task.cancel();
        }
        for (FileDownloader task : runningSet) {
            task.cancel();
        }
        taskMap.clear();
        runningSet.clear();
        waitingQueue.clear();
    }

    /**
     * Called from addListener. A task that is not ready, or is already FINISHED, is queued once
     * unless it is already queued or running. A ready task that is not running either displaces a
     * running task when the set is full, or is queued. Every path ends in dispatch, which may
     * start the queue head immediately.
     */
    static synchronized void schedule(FileDownloader task) {
        boolean isFinished = task.getState() == FINISHED;
        if (!task.isReady() || isFinished) {
            if (!waitingQueue.contains(task) && !runningSet.contains(task)) {
                waitingQueue.add(task);
            }
        } else if (!runningSet.contains(task)) {
            if (runningSet.size() >= maxRunning) {
                FileDownloader endedTask = null;
                // Only the first element is taken, since the loop breaks at once. That task is
                // sent back to WAITING by a posted message and dropped from runningSet and
                // taskMap. It is kept as endedTask only if it is already FINISHED.
                for (FileDownloader runningTask : runningSet) {
                    runningTask.cancelBeforeStart();
                    runningSet.remove(runningTask);
                    taskMap.remove(runningTask.getUrl());
                    endedTask = runningTask.getState() == FINISHED ? runningTask : null;
                    break;
                }
                replaceRunning(task, endedTask);
            } else {
                if (!waitingQueue.contains(task)) {
                    waitingQueue.add(task);
                }
            }
        }

        dispatch();
    }

    /**
     * Rebuilds the waiting queue in this order: taskIn first, then the remaining tasks in their
     * old order, then taskOut if given and not already present. taskOut is also put back in
     * taskMap. Example: queue [B, C] with taskIn C and taskOut A gives [C, B, A], and C and A are
     * set to WAITING.
     */
    private static synchronized void replaceRunning(FileDownloader taskIn, FileDownloader taskOut) {
        Queue<FileDownloader> temp = new ConcurrentLinkedQueue<>();
        if (waitingQueue.contains(taskIn)) {
            waitingQueue.remove(taskIn);
        }
        temp.add(taskIn.setState(WAITING));
        temp.addAll(waitingQueue);
        if (taskOut != null && !temp.contains(taskOut)) {
            temp.add(taskOut.setState(WAITING));
            taskMap.put(taskOut.getUrl(), taskOut);
        }
        // waitingQueue is final and shared, so it is refilled in place rather than replaced.
        waitingQueue.clear();
        waitingQueue.addAll(temp);
        temp.clear();
    }

    /**
     * First drops FINISHED tasks from runningSet and taskMap, then starts at most one waiting task
     * if there is room. unregisterTask calls it again after each success or error, which lets the
     * next task in.
     */
    static synchronized void dispatch() {
        for (FileDownloader task : runningSet) {
            LogManager.debug("FileDownloader", task.getUrl() + " is " + task.getStateName());
            if (task.isFinished()) {
                runningSet.remove(task);
                taskMap.remove(task.getUrl());
                LogManager.debug("FileDownloader", task.getUrl() + " removed ");
            }
        }

        if (runningSet.size() < maxRunning) {
            FileDownloader task = waitingQueue.poll();
            if (task != null) {
                runningSet.add(task);
                executor.execute(task);
                LogManager.debug("FileDownloader", task.getUrl() + " start ");
            }
        }

        LogManager.debug("FileDownloader", "WaitingQueue：" + waitingQueue);
        LogManager.debug("FileDownloader", "waiting size = " + waitingQueue.size() + ", running size = " + runningSet.size() + "/" + maxRunning);
    }

    /**
     * 任务状态
     */
    private static final int WAITING = 0;
    private static final int DOWNLOADING = 1;
    private static final int FINISHED = 2;
    /**
     * Written on the main thread by the handler and by setState, and read on the executor and
     * OkHttp threads by the read loop and failed(), hence volatile. WAITING means the task can
     * still be configured and started, DOWNLOADING means a transfer is live, and FINISHED means it
     * ended in success or error.
     */
    private volatile int state;


    /**
     * 下载地址
     */
    private String url;
    /**
     * p2p 下载参数
     */
    private P2PParams p2pParams;

    /**
     * 为 true 时 p2p 失败不再切换到 http 下载
     */
    private boolean p2pEnabled;

    private boolean ready;
    /**
     * 保存到本地的文件名
     */
    private String fileName;
    /**
     * 保存到本地的文件后缀名
     */
    private String fileSuffix;
    /**
     * 保存到本地的文件夹目录
     */
    private String savePath;
    /**
     * 文件的md5
     */
    private String md5;
    /**
     * 安装包的包名
     */
    private String packageName;
    private Context context;
    /**
     * okhttp client 和call
     */
    private OkHttpClient client;
    /**
     * Kept so onDownloadFail and onDownloadError can cancel an in-flight HTTP request.
     */
    private Call call;
    /**
     * 返回的结果
     */
    private ResponseBody responseBody;
    private int statusCode;
    /**
     * 读写流的缓冲大小
     */
    private int bufferSize;

    /**
     * 下载进度
     */
    private volatile int progress;

    /**
     * 回调监听队列
     */
    private final HashSet<DownloadListener> listeners;

    /**
     * http的文件大小
     */
    private long contentLength;

    /**
     * 主线程Handler
     */
    private Handler handler;

    /**
     * 下载控制类实例创建
     *
     * @param context 上下文
     * @param client  okhttp网络请求client
     */
    protected FileDownloader(Context context, OkHttpClient client) {
        // The handler is bound to the context's main looper, so every posted progress, completion
        // and failure is handled on the main thread in the order it was posted.
        this.call = null;
        this.responseBody = null;
        this.bufferSize = 2048;
        this.state = WAITING;
        this.progress = 0;
        this.listeners = new HashSet<>();
        this.contentLength = 0L;

        this.context = context;
        this.client = client;
        this.handler = new DownloadHandler(context.getMainLooper(), this);
    }

    /**
     * Like setSavePath and setMd5, this is ignored unless the task is WAITING, so a running
     * transfer keeps the settings it started with.
     */
    public FileDownloader setUrl(String url) {
        if (isIdle()) {
            this.url = url;
        }
        return this;
    }

    public String getUrl() {
        return url;
    }


    /**
     * Also copies the P2P file id into the TaskState fields used for reporting.
     */
    public FileDownloader setP2pParams(P2PParams p2pParams) {
        if (isIdle()) {
            this.p2pParams = p2pParams;
            if(p2pParams != null){
                this.setFileId(p2pParams.fileId);
            }
        }
        return this;
    }

    public boolean isReady(){
        return ready;
    }

    public FileDownloader setSavePath(String savePath) {
        if (isIdle()) {
            this.savePath = savePath;
        }
        return this;
    }

    private boolean isIdle() {
        return state == WAITING;
    }

    public FileDownloader setMd5(String md5) {
        if (isIdle()) {
            this.md5 = md5;
        }
        return this;
    }

    /**
     * 添加监听器，并立即回调当前下载进度
     *
     * @param listener 监听器
     */
    public void addListener(DownloadListener listener) {
        // The HashSet ignores duplicate listeners. A null listener is skipped but still triggers
        // the progress post and the scheduling. The current progress is posted so a listener added
        // late receives it on the main thread.
        if (listener != null) {
            listeners.add(listener);
        }
        sendMessageWithArgs(DownloadHandler.MSG_LISTENER, progress, 0, null);
        FileDownloader.schedule(this);
    }

    /**
     * Runs on the executor. A missing context or a bad URL posts a failure, which ends the task as
     * FINISHED. A WAITING task reuses a valid existing file or starts a transfer. A DOWNLOADING
     * task only re-posts its progress, and a FINISHED task does nothing.
     */
    @Override
    public void run() {
        if (context == null) {
            LogManager.debug("FileDownloader", "context is null...");
            sendMessage(DownloadHandler.MSG_FAILED, new IOError("context is null..."));
        } else if (!FileInspector.isPathValid(url)) {
            LogManager.debug("FileDownloader", url + " is bad...");
            sendMessage(DownloadHandler.MSG_FAILED, new URLError(url + " is bad url"));
        } else {
            LogManager.debug("FileDownloader", "url checked.");
            if (isIdle()) {
                LogManager.debug("FileDownloader", url + " check old file usability...");

                // With P2P parameters of positive size, or with no name yet, the name comes from
                // StoragePaths. Otherwise the name already held gets fileSuffix appended when one
                // is set; for example "app" plus ".apk" gives "app.apk".
                if(p2pParams != null && p2pParams.size > 0){
                    fileName = StoragePaths.getFileName(this.url, p2pParams, fileSuffix);
                }else if(TextUtils.isEmpty(fileName)){
                    fileName = StoragePaths.getFileName(this.url, p2pParams, fileSuffix);
                }else if(!TextUtils.isEmpty(fileSuffix)){
                    fileName = fileName + fileSuffix;
                }
                // An earlier file that FileFinder accepts for this name, folder, MD5 and package
                // name is reported as complete with fromType 0, and no download happens.
                File oldFile = FileFinder.findFile(context, fileName, savePath, md5,
                        packageName, false);
                if (oldFile != null) {
                    LogManager.debug("FileDownloader", url + " don't need to download, use the old file...");
                    sendMessageWithArgs(DownloadHandler.MSG_COMPLETED, 0, 0, oldFile);
                } else {
                    // A zero-length buffer would read 0 bytes on every call and a negative size
                    // would throw, so the size falls back to 2048.
                    if(bufferSize <= 0){
                        bufferSize = 2048;
                    }
                    // onStart is called directly on the executor thread, unlike the other
                    // callbacks, which arrive through the handler.
                    for (DownloadListener listener : listeners) {
                        listener.onStart(this, url);
                    }
                    LogManager.debug("FileDownloader", url + " start download...");
                    startDownload();
                }
            } else if (state == DOWNLOADING) {
                LogManager.debug("FileDownloader", url + " is downloading...");
                sendMessageWithArgs(DownloadHandler.MSG_LISTENER, progress, 0, null);
            } else if (state == FINISHED) {
                LogManager.debug("FileDownloader", url + " is over...");
            }
        }
    }

    /**
     * Sets DOWNLOADING first, so from here on the read loop keeps running and failures count as
     * real errors rather than cancels. The P2P size picks the download folder and is checked
     * against free space. Every storage problem posts a StorageError.
     */
    private void startDownload(){
        state = DOWNLOADING;
        if(p2pParams != null && p2pParams.size > 0){
            LogManager.debug("FileDownloader", "p2p params not null & size > 0...");
            if(savePath == null){
                savePath = StoragePaths.getDownloadDir(context, p2pParams.size);
            }
            if(savePath != null){
                File saveDir = new File(savePath);
                if (!(saveDir.exists() || saveDir.mkdirs())) {
                    sendMessage(DownloadHandler.MSG_FAILED, new StorageError());
                }else if(FileInspector.hasEnoughSpace(savePath, p2pParams.size)){
                    // The absolute target path is handed to the P2P task through its parameters.
                    p2pParams.path = new File(savePath, fileName).getAbsolutePath();
                    LogManager.debug("FileDownloader", url + " | save path = " + p2pParams.path);
                    downloadWithP2p();
                }else{
                    sendMessage(DownloadHandler.MSG_FAILED, new StorageError());
                }
            }else{
                sendMessage(DownloadHandler.MSG_FAILED, new StorageError());
            }
        }else{
            LogManager.debug("FileDownloader", "p2p params is invalid...");
            downloadWithHttp();
        }
    }

    /**
     * okhttp 执行http文件下载
     */
    private void downloadWithHttp() {
        // Reached directly when there are no usable P2P parameters, or later after a P2P failure
        // when p2pEnabled is false. Sizes and timing are reset for the reporter. The total is
        // taken from the P2P size until the response's content length replaces it.
        LogManager.debug("FileDownloader", "download with http...");
        setStartTime(System.currentTimeMillis());
        setDownloadedSize(0);
        if(p2pParams == null){
            setFileId(null);
            setTotalSize(0);
        }else{
            setFileId(p2pParams.fileId);
            setTotalSize((int) p2pParams.size);
        }
        DownloadReporter.INSTANCE.report(new HttpStart(this));
        // self lets the anonymous callback pass this task to the report events.
        final FileDownloader self = this;
        Request request = new Request.Builder().url(url).build();
        call = client.newCall(request);
        // OkHttp runs these callbacks on its own thread, so results reach listeners only through
        // posted messages.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(url + " request fail");
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    int count = 0;
                    statusCode = response.code();
                    // Only 200 is accepted; any other code, 206 included, posts an IOError and
                    // ends the task.
                    if (statusCode != 200) {
                        sendMessage(DownloadHandler.MSG_FAILED, new IOError(url + " status code is "
                                + statusCode + ", download fail"));
                        return;
                    }
                    responseBody = response.body();
                    // OkHttp returns -1 here when the server sends no length. The value also picks
                    // the folder and is checked against free space.
                    contentLength = responseBody.contentLength();
                    setTotalSize((int) contentLength);
                    if(contentLength == 0){
                        closeResponse(responseBody);
                    }
                    if(savePath == null){
                        savePath = StoragePaths.getDownloadDir(context, contentLength);
                    }
                    if(savePath == null){
                        StorageError storageError = new StorageError();
                        sendMessageWithArgs(DownloadHandler.MSG_FAILED, 0, 0, storageError);
                        DownloadReporter.INSTANCE.report(new HttpFail(self, storageError));
                        return;
                    }
                    File saveDir = new File(savePath);
                    // mkdirs() returns false both on failure and when the folder already exists,
                    // so isDirectory() tells the two apart.
                    boolean hasDir = saveDir.mkdirs() || saveDir.isDirectory();
                    if (!hasDir) {
                        sendMessage(DownloadHandler.MSG_FAILED, new IOError("create " + savePath + " fail"));
                        return;
                    }
                    if(!StorageUtils.hasEnoughSpace(savePath, contentLength)){
                        sendMessageWithArgs(DownloadHandler.MSG_FAILED, 0, 0, new StorageError());
                        return;
                    }

                    // A file already at the target path is kept only if its size equals the
                    // content length and checkFile accepts it. It is then reported as an existing
                    // file with fromType 0 and the body is not read. Otherwise the file is deleted
                    // and written again.
                    File file = new File(savePath, fileName);
                    if (file.exists()) {
                        if (FileInspector.isSizeMatch(file, contentLength)) {
                            if (FileInspector.checkFile(context, file, md5, packageName, true)) {
                                verifyDownloadedFile(file, 0);
                                setEndTime(System.currentTimeMillis());
                                DownloadReporter.INSTANCE.report(new HttpSuccess(self));
                                return;
                            }
                        }
                        file.delete();
                    }
                    inputStream = responseBody.byteStream();
                    byte[] buffer = new byte[bufferSize];
                    outputStream = new FileOutputStream(file);
                    LogManager.debug("FileDownloader", url + " write data to " + file.getAbsolutePath());
                    int size;
                    int total = 0;
                    int lastProgress = 0;
                    while (true) {
                        // State is checked on every chunk, so a cancel from the main thread stops
                        // the copy within one buffer read.
                        if ((size = inputStream.read(buffer)) == -1 || state != DOWNLOADING) {
                            break;
                        }
                        outputStream.write(buffer, 0, size);
                        total = total + size;
                        setDownloadedSize(total);
                        // Whole percent of the bytes written so far; for example, 512 of 2048
                        // bytes gives 25.
                        count = (int) (total / (float) contentLength * 100);
                        // A message is posted only when the percent changes and at least one
                        // listener exists.
                        if (count != lastProgress && !listeners.isEmpty()) {
                            lastProgress = count;
                            sendMessageWithArgs(DownloadHandler.MSG_LISTENER, count, 0, null);
                        }
                    }
                    // A state other than DOWNLOADING here means the main thread ended the task
                    // (FINISHED) or put it back to WAITING while bytes were still arriving. The
                    // partial file is deleted and only a cancel event is reported, so listeners do
                    // not also get a success.
                    if (state != DOWNLOADING) {
                        FileUtils.deleteFile(file.getAbsolutePath());
                        cancelled();
                        return;
                    }
                    // fromType 2 tells onDownloadSuccess that the file came over HTTP.
                    verifyDownloadedFile(file, 2);
                    setEndTime(System.currentTimeMillis());
                    DownloadReporter.INSTANCE.report(new HttpSuccess(self));
                } catch (IOException e) {
                    String msg = "io error when writing data, network status is ";
                    msg = msg + (NetworkUtils.isConnected(context)?"connected":"disconnected");
                    failed(msg);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Released on every path, including the early returns above.
                    closeResponse(responseBody);
                }

            }

            private void cancelled() {
                DownloadReporter.INSTANCE.report(new HttpCancel(self));
            }

            private void failed(String error){
                // A task that the main thread ended or put back to WAITING has had its call
                // cancelled, which makes the request or the read fail; that is a cancel.
                if (state != DOWNLOADING) {
                    cancelled();
                    return;
                }
                IOError ioError = new IOError(error);
                sendMessage(DownloadHandler.MSG_FAILED, ioError);
                DownloadReporter.INSTANCE.report(new HttpFail(self, ioError));
            }
        });
    }

    /**
     * Kept after a P2P attempt so the failure handlers can cancel it and a later HTTP success can
     * share the file through P2P.
     */
    private P2PTask p2pTask;

    /**
     * P2P progress and success are relayed as handler messages, as on the HTTP path. Success goes
     * through the same verification, with fromType 1.
     */
    private void downloadWithP2p(){
        LogManager.debug("FileDownloader", url + " | try download with p2p...");
        p2pTask = new P2PTask(p2pParams);
        P2PManager.INSTANCE.executeTask(p2pTask, new IP2PListener.Stub() {
            @Override
            public void onStartTask() {

            }

            @Override
            public void onProgress(int progress) {
                sendMessageWithArgs(DownloadHandler.MSG_LISTENER, progress, 0, null);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(String savePath) {
                File file = new File(savePath);
                verifyDownloadedFile(file, 1);
            }

            @Override
            public void onFail(String error) {
                // When p2pEnabled is true, a P2P failure ends the task. Otherwise the same task
                // retries over HTTP while still DOWNLOADING, with p2pTask left set.
                if(p2pEnabled){
                    sendMessage(DownloadHandler.MSG_FAILED, new P2pError(error));
                }else{
                    LogManager.debug("FileDownloader", url + " | p2p switch to http because " + error);
                    downloadWithHttp();
                }
            }
        });
    }

    private void closeResponse(ResponseBody response) {
        if (response != null) {
            response.close();
        }
    }

    private void sendMessage(int what, Object object) {
        sendMessageWithArgs(what, 0, 0, object);
    }

    /**
     * Every progress update, completion and failure from a worker thread passes through here to
     * the main-thread handler.
     */
    private void sendMessageWithArgs(int what, int argument1, int argument2, Object object) {
        Message message = handler.obtainMessage(what, argument1, argument2, object);
        message.sendToTarget();
    }

    /**
     * Runs on the main thread, from MSG_LISTENER and from onDownloadSuccess, which forces 100.
     */
    private void setProgress(int newProgress) {
        progress = newProgress;
        for (DownloadListener listener : listeners) {
            listener.onProgress(this, progress);
        }
    }

    /**
     * Main-thread end of every success. fromType 0 is a reused file, reported to listeners as
     * local. 1 is a P2P transfer and 2 an HTTP transfer; any other value logs an empty source.
     */
    private void onDownloadSuccess(File file, int fromType) {
        setProgress(100);
        // FINISHED is set before unregisterTask so that its dispatch drops this task and frees a
        // running slot.
        state = FINISHED;
        boolean local = false;
        String source = "";
        switch (fromType){
            case 0:
                source = "EXIST";
                local = true;
                break;
            case 1:
                source = "P2P";
                break;
            case 2:
                source = "HTTP";
                break;
        }
        LogManager.debug("FileDownloader", "download success ："
                + file.getAbsolutePath() + ", with " + source);
        // On an HTTP success after a P2P attempt, the file path is stored in that P2P task and the
        // file is shared through P2P.
        if(fromType == 2 && p2pTask != null){
            p2pTask.getParams().path = file.getAbsolutePath();
            P2PManager.INSTANCE.executeShare(p2pTask);
        }
        unregisterTask();
        for (DownloadListener listener : listeners) {
            listener.onFinished(this, file, local, fromType);
        }
    }

    /**
     * Handles MSG_PREPEND_CANCEL from cancelBeforeStart. Unlike onDownloadError, it returns the
     * task to WAITING, so the setters work again and a running read loop stops, and it does not
     * call dispatch. Listeners hear the error unless getType() returns 2.
     */
    private void onDownloadFail(Exception exception) {
        LogManager.error("FileDownloader", url + " fail because " + exception.getMessage());
        state = WAITING;
        if(p2pTask != null){
            P2PManager.INSTANCE.cancel(p2pTask);
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        if(getType() != 2){
            for (DownloadListener listener : listeners) {
                listener.onError(this, url, exception);
            }
        }
    }

    /**
     * Handles MSG_FAILED, which carries both cancel() and every real failure. It stops any P2P
     * task and HTTP call, marks the task FINISHED so dispatch removes it, and then tells every
     * listener.
     */
    private void onDownloadError(Exception exception) {
        LogManager.debug("FileDownloader", url + " fail because " + exception.getMessage());
        state = FINISHED;
        if(p2pTask != null){
            P2PManager.INSTANCE.cancel(p2pTask);
        }
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        unregisterTask();
        for (DownloadListener listener : listeners) {
            listener.onError(this, url, exception);
        }
    }

    /**
     * An MD5, when set, decides alone. Otherwise a package name, when set, must match the file,
     * and with neither set the file is accepted. The outcome is posted, so it is handled on the
     * main thread.
     */
    private void verifyDownloadedFile(File file, int fromType) {
        if (md5 != null) {
            Md5Utils.hashString(file.getAbsolutePath());
            if (FileInspector.isMd5Match(file, md5)) {
                sendMessageWithArgs(DownloadHandler.MSG_COMPLETED, fromType, 0, file);
            } else {
                sendMessage(DownloadHandler.MSG_FAILED, new MD5Error());
            }
        } else if (packageName != null) {
            if (FileInspector.isPackageMatch(context, file, packageName)) {
                sendMessageWithArgs(DownloadHandler.MSG_COMPLETED, fromType, 0, file);
            } else {
                sendMessage(DownloadHandler.MSG_FAILED, new PackageError());
            }
        } else {
            sendMessageWithArgs(DownloadHandler.MSG_COMPLETED, fromType, 0, file);
        }
    }

    /**
     * Ends the task through the error path, so listeners get a CancelError and the task leaves the
     * running set.
     */
    public synchronized void cancel() {
        sendMessage(DownloadHandler.MSG_FAILED, new CancelError());
    }

    /**
     * Returns the task to WAITING through onDownloadFail instead of ending it; schedule uses this
     * for a displaced running task.
     */
    public synchronized void cancelBeforeStart() {
        sendMessage(DownloadHandler.MSG_PREPEND_CANCEL, new PrependCancelError());
    }

    private void unregisterTask() {
        FileDownloader.dispatch();
    }

    /**
     * Returns this so replaceRunning can set the state while adding the task to a queue.
     */
    public FileDownloader setState(int state) {
        this.state = state;
        return this;
    }

    public int getState() {
        return state;
    }

    public boolean isFinished(){
        return state == FINISHED;
    }

    /**
     * Readable state for the log lines in dispatch.
     */
    public String getStateName() {
        String name = "";
        switch (state) {
            case WAITING:
                name = "wait";
                break;
            case DOWNLOADING:
                name = "downloading";
                break;
            case FINISHED:
                name = "over";
                break;
            default:
                name = "unknown";
                break;

        }
        return name;
    }

    /**
     * Holds its task weakly, so the handler does not itself keep the task reachable. A message
     * that arrives after the task has been collected is dropped.
     */
    private static final class DownloadHandler extends Handler {
        private static final int MSG_LISTENER = 256;
        private static final int MSG_COMPLETED = 258;
        private static final int MSG_FAILED = 259;
        private static final int MSG_PREPEND_CANCEL = 260;
        private WeakReference<FileDownloader> owner;

        DownloadHandler(Looper looper, FileDownloader owner) {
            super(looper);
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message message) {
            FileDownloader download = owner.get();
            if (download != null) {
                // arg1 is the percent for MSG_LISTENER and the source type for MSG_COMPLETED; obj
                // is the File or the Exception.
                switch (message.what) {
                    case MSG_LISTENER:
                        download.setProgress(message.arg1);
                        break;
                    case MSG_COMPLETED:
                        download.onDownloadSuccess((File) message.obj, message.arg1);
                        break;
                    case MSG_FAILED:
                        download.onDownloadError((Exception) message.obj);
                        break;
                    case MSG_PREPEND_CANCEL:
                        download.onDownloadFail((Exception) message.obj);
                        break;
                }
            }
        }
    }
}
