/*
 * Cancel report (action 4) whose size is the downloaded amount divided by 1024, plus percent
 * progress.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpCancel extends HttpEvent {

    int proportion;

    public HttpCancel(FileDownloader task) {
        super(task.getType(), task.getFileId(), task.getUrl(), task.getDownloadedSize()/1024);
        int totalSize = task.getTotalSize();
        // Long math avoids overflow: 512 of 2048 gives 25; a zero total gives 0.
        proportion = totalSize == 0 ? 0 :
                (int) (task.getDownloadedSize()*100L / totalSize);
    }

    @Override
    public int actionId() {
        return 4;
    }

}
