/*
 * Event with action id 2 that carries the force flag given to its constructor.
 */
package com.lordara.base.version.udp.event;

public class ShowHint extends BaseEvent {
    boolean force;
    public ShowHint(boolean isForceUpdate) {
        this.force = isForceUpdate;
    }

    @Override
    public int actionId() {
        return 2;
    }
}
