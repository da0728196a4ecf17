/*
 * Writes log lines to one file by queueing a task per call on a single background thread, so
 * callers never wait on disk I/O. Each task reads the shared path and size cap when it runs, not
 * when it is queued. The other methods check storage, fullness, deletion and viewing for that same
 * file.
 */
package com.lordara.base.debug.logger;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lordara.base.util.DateUtils;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.StorageUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

enum FileLogger implements Logger {

    INSTANCE;

    private String savePath;
    private ExecutorService service;
    private LogTask mLogTask;
    /**
     * Size cap in bytes, 1 MiB by default; it is static, so it is shared rather than held per
     * instance.
     */
    private static long sFileSize = 1024 * 1024;

    FileLogger() {
        service = Executors.newSingleThreadScheduledExecutor();
    }

    public void v(String tag, String msg) {
        log2File("v", tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        log2File("d", tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        log2File("i", tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        log2File("w", tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        log2File("e", tag, msg);
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileSize(long size) {
        if (size < 0) {
            return;
        }
        sFileSize = size;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void log2File(String type, String tag, String msg) {
        log2File(type, tag, msg, true);
    }

    public void log2File(String type, String tag, String msg, boolean append) {
        mLogTask = new LogTask(type, tag, msg, append);
        service.execute(mLogTask);
    }

    class LogTask implements Runnable {
        String level;
        String tag;
        String message;
        boolean append;

        LogTask(String level, String tag, String message, boolean append) {
            this.level = level;
            this.tag = tag;
            this.message = message;
            this.append = append;
        }

        @Override
        public void run() {
            // Once the file is at or over the cap, the task throws on the executor thread and
            // writes nothing, so the caller of log2File never sees the failure.
            if (FileUtils.getFileLength(getSavePath()) >= sFileSize) {
                throw new RuntimeException("文件夹已满");
            }
            String timeStamp = DateUtils.formatDateTime(System.currentTimeMillis());
            // Each entry becomes one line of the form [time] level/tag: message, ending in CRLF.
            FileUtils.writeFile(getSavePath(), "[" + timeStamp + "] " + level + "/" + tag + ": " + message + "\r\n", append);
            mLogTask = null;
        }
    }

    public boolean canWriteSDFile() {
        return StorageUtils.isExternalStorageMounted() && StorageUtils.hasEnoughSpace(StorageUtils.getExternalStoragePath(), 0L);
    }

    public boolean isFileFull() {
        // Reports full when less than 50 KiB of headroom remains: with the 1 MiB default, a
        // 1,000,000-byte file gives 1,000,000 + 51,200 = 1,051,200 > 1,048,576, so the result is
        // true.
        return FileUtils.getFileLength(getSavePath()) + 50 * 1024 > sFileSize;
    }

    public void deleteLogFile() {
        FileUtils.deleteFile(getSavePath());
    }

    /**
     * Returns null when no path is set or the file does not exist; otherwise returns a VIEW intent
     * for the file as text/plain, flagged NEW_TASK so it can be started from a non-activity
     * context.
     */
    public Intent getTextFileIntent() {
        String destFileName = getSavePath();
        Intent intent = null;
        if (!TextUtils.isEmpty(destFileName)) {
            File file = new File(destFileName);
            if (file.exists()) {
                intent = new Intent("android.intent.action.VIEW");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromFile(file);
                intent.setDataAndType(uri, "text/plain");
            }
        }
        return intent;
    }
}
