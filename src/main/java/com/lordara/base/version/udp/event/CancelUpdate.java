/*
 * Event with no fields, told apart only by action id 4.
 */
package com.lordara.base.version.udp.event;

public class CancelUpdate extends BaseEvent {
    @Override
    public int actionId() {
        return 4;
    }
}
