/*
 * Event with action id 7 that carries the file path given to its constructor.
 */
package com.lordara.base.version.udp.event;

public class DownloadSuccess extends BaseEvent {
    String filepath;
    public DownloadSuccess(String filepath){
        this.filepath = filepath;
    }
    @Override
    public int actionId() {
        return 7;
    }
}
