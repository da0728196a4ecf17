/*
 * Common fields for HTTP download events; HttpStart, HttpSuccess, HttpFail and HttpCancel keep
 * this event id and differ by action id and extra fields.
 */
package com.lordara.base.ndownload.report.event;

public abstract class HttpEvent extends BaseEvent {

    int type;
    String fileID;
    String url;
    int size;

    public HttpEvent(int type, String fileID, String url, int size) {
        this.type = type;
        this.fileID = fileID;
        this.url = url;
        this.size = size;
    }

    @Override
    public short eventId() {
        return 1795;
    }
}
