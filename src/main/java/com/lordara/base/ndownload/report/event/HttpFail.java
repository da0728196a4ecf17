/*
 * Failure report (action 3) sized by total size divided by 1024, with percent progress and the
 * error's getId as reason.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;
import com.lordara.base.ndownload.error.DownloadError;

public class HttpFail extends HttpEvent {

    int proportion;
    int reason;

    public HttpFail(FileDownloader task, DownloadError error) {
        super(task.getType(), task.getFileId(), task.getUrl(), task.getTotalSize()/1024);
        int totalSize = task.getTotalSize();
        // 100L keeps the product in long: 1,500,000 of 3,000,000 gives 50, not an overflowed int;
        // a zero total gives 0.
        proportion = totalSize == 0 ? 0 :
                (int) (task.getDownloadedSize()*100L / totalSize);
        reason = error.getId();
    }

    @Override
    public int actionId() {
        return 3;
    }
}
