/*
 * Success report (action 2) adding the task duration in seconds and an integer speed.
 */
package com.lordara.base.ndownload.report.event;

import com.lordara.base.ndownload.FileDownloader;

public class HttpSuccess extends HttpEvent {

    int time;
    int speed;

    public HttpSuccess(FileDownloader task) {
        super(task.getType(), task.getFileId(), task.getUrl(), task.getTotalSize()/1024);
        time = task.getDuration();
        // Integer rate: a total of 2,097,152 over 4 seconds gives 2048/4 = 512; a zero duration
        // gives 0.
        speed = time == 0 ? 0 :
                (task.getTotalSize()/1024/time);
    }

    @Override
    public int actionId() {
        return 2;
    }
}
