package com.lordara.base.ndownload;

import java.io.File;

/**
 * Download callbacks; each one receives the task it belongs to.
 */
public interface DownloadListener {

    void onStart(FileDownloader2 task, String fileUrl);

    void onProgress(FileDownloader2 task, int progress);

    void onError(FileDownloader2 task, String fileUrl, Exception e);

    void onFinished(FileDownloader2 task, File file, boolean isTmp, int downloadType);

}
