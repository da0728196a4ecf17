/*
 * Event with no fields, told apart only by action id 5.
 */
package com.lordara.base.version.udp.event;

public class DownloadStart extends BaseEvent {
    @Override
    public int actionId() {
        return 5;
    }
}
