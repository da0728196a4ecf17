/*
 * Holds a download task's sizes, timestamps and file id; the volatile fields make writes from one
 * thread visible to readers on another.
 */
package com.lordara.base.ndownload.task;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

public abstract class TaskState {

    volatile int totalSize;
    volatile int downloadedSize;
    volatile long startTime;
    volatile long endTime;
    String fileId;

    public void setFileId(String id) {
        this.fileId = id;
    }

    public void setTotalSize(int size) {
        totalSize = size;
    }

    public void setDownloadedSize(int size) {
        downloadedSize = size;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public String getFileId() {
        return fileId;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public int getDuration() {
        // Truncates to whole seconds: start 1000 ms and end 4500 ms give 3.
        return (int) TimeUnit.MILLISECONDS.toSeconds(endTime - startTime);
    }

    public int getType() {
        // A null or empty fileId gives 1, otherwise 2.
        return TextUtils.isEmpty(fileId) ? 1 : 2;
    }
}
