/*
 * Base of the update events: they all share one event id, and each subclass gives its action id.
 */
package com.lordara.base.version.udp.event;

public abstract class BaseEvent {
    public short eventId() {
        return 1284;
    }

    public abstract int actionId();
}
