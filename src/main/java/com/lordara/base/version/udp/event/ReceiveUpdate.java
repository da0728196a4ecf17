/*
 * Event with action id 1 that carries the JSON string passed in.
 */
package com.lordara.base.version.udp.event;

public class ReceiveUpdate extends BaseEvent {
    String json;

    public ReceiveUpdate(String json) {
        this.json = json;
    }

    @Override
    public int actionId() {
        return 1;
    }
}
