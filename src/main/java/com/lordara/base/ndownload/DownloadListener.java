/*
 * Callbacks a FileDownloader gives its listeners. onStart runs on the executor thread; the other
 * callbacks are delivered on the main thread through the handler.
 */
package com.lordara.base.ndownload;

import java.io.File;

public interface DownloadListener {

    void onStart(FileDownloader task, String fileUrl);

    void onProgress(FileDownloader task, int progress);

    void onError(FileDownloader task, String fileUrl, Exception e);

    void onFinished(FileDownloader task, File file, boolean isTmp, int downloadType);

}
