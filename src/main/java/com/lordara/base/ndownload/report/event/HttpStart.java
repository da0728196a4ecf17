/*
 * Start report (action 1) carrying type, file id, URL and total size divided by 1024.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpStart extends HttpEvent {

    public HttpStart(FileDownloader task) {
        super(task.getType(), task.getFileId(), task.getUrl(), task.getTotalSize()/1024);
    }

    @Override
    public int actionId() {
        return 1;
    }

}
