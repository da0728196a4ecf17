package com.lordara.base.ndownload;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.util.OkHttpUtils;
import com.zalnotix.p2p.P2PParams;

import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Shares one HTTP client and caps concurrent downloads at maxRunning.
 */
public class FileDownloader {

    /**
     * Tasks run one at a time on a single thread even when several count as running.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final Map<String, FileDownloader2> taskMap = new ConcurrentHashMap<>();
    private static final Set<FileDownloader2> runningSet = new CopyOnWriteArraySet<>();
    private static final Queue<FileDownloader2> waitingQueue = new ConcurrentLinkedQueue<>();

    private static int maxRunning = 3;
    public static OkHttpClient httpClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15000, TimeUnit.MILLISECONDS)
            .readTimeout(15000, TimeUnit.MILLISECONDS)
            .build();

    public static FileDownloader2 obtainTask(String fileUrl, P2PParams p2PParams) {
        // URLs are normalized first so the same resource maps to one task.
        fileUrl = OkHttpUtils.ensureHttpScheme(fileUrl);
        FileDownloader2 task = taskMap.get(fileUrl);
        if (task == null) {
            task = new FileDownloader2(BaseApplication.getInstance(), httpClient);
            taskMap.put(fileUrl, task);
        }
        // A reused task gets its URL and P2P parameters overwritten by each caller.
        task.setUrl(fileUrl).setP2pParams(p2PParams);
        return task;
    }

    /**
     * Cancels waiting tasks before running ones, then drops all bookkeeping.
     */
    public static void cancelAll() {
        for (FileDownloader2 task : waitingQueue) {
            task.cancel();
        }
        for (FileDownloader2 task : runningSet) {
            task.cancel();
        }
        taskMap.clear();
        runningSet.clear();
        waitingQueue.clear();
    }

    /**
     * A task that is not ready, or is in state 2, is queued; a ready task may take a running slot.
     */
    static synchronized void schedule(FileDownloader2 task) {
        boolean isReady = task.getState() == 2;
        if (!task.isReady() || isReady) {
            if (!waitingQueue.contains(task) && !runningSet.contains(task)) {
                waitingQueue.add(task);
            }
        } else if (!runningSet.contains(task)) {
            // When full, one running task is cancelled and evicted to make room.
            if (runningSet.size() >= maxRunning) {
                FileDownloader2 endedTask = null;
                for (FileDownloader2 task2 : runningSet) {
                    task2.cancelBeforeStart();
                    runningSet.remove(task2);
                    taskMap.remove(task2.getUrl());
                    // Only an evicted task in state 2 is put back in the queue.
                    endedTask = task2.getState() == 2 ? task2 : null;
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

    private static synchronized void replaceRunning(FileDownloader2 taskIn, FileDownloader2 taskOut) {
        // Rebuilds the queue so taskIn goes first, then earlier waiters, then the evicted task
        // last.
        Queue<FileDownloader2> temp = new ConcurrentLinkedQueue<>();
        if (waitingQueue.contains(taskIn)) {
            waitingQueue.remove(taskIn);
        }
        // Both re-queued tasks are reset to state 0.
        temp.add(taskIn.setState(0));
        temp.addAll(waitingQueue);
        if (taskOut != null && !temp.contains(taskOut)) {
            temp.add(taskOut.setState(0));
            // The evicted task is re-registered so obtainTask finds it again.
            taskMap.put(taskOut.getUrl(), taskOut);
        }
        waitingQueue.clear();
        waitingQueue.addAll(temp);
        temp.clear();
    }

    static synchronized void dispatch() {
        // Finished tasks free their slot and URL entry before a new task is started.
        for (FileDownloader2 task : runningSet) {
            LogManager.debug("FileDownloader", task.getUrl() + " is " + task.getStateName());
            if (task.isFinished()) {
                runningSet.remove(task);
                taskMap.remove(task.getUrl());
                LogManager.debug("FileDownloader", task.getUrl() + " removed ");
            }
        }

        // Starts at most one waiting task per call.
        if (runningSet.size() < maxRunning) {
            FileDownloader2 task = waitingQueue.poll();
            if (task != null) {
                runningSet.add(task);
                executor.execute(task);
                LogManager.debug("FileDownloader", task.getUrl() + " start ");
            }
        }

        LogManager.debug("FileDownloader", "WaitingQueue：" + waitingQueue);
        LogManager.debug("FileDownloader", "waiting size = " + waitingQueue.size() + ", running size = " + runningSet.size() + "/" + maxRunning);
    }

}
