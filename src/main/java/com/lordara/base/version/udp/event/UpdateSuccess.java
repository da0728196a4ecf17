/*
 * Event with no fields, told apart only by action id 8.
 */
package com.lordara.base.version.udp.event;

public class UpdateSuccess extends BaseEvent{
    @Override
    public int actionId() {
        return 8;
    }
}
