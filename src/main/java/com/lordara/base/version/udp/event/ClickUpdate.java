/*
 * Event with no fields, told apart only by action id 3.
 */
package com.lordara.base.version.udp.event;

public class ClickUpdate extends BaseEvent {
    @Override
    public int actionId() {
        return 3;
    }
}
