/*
 * Report event contract: an event id plus an action id within it.
 */
package com.lordara.base.ndownload.report.event;

public abstract class BaseEvent {

    public abstract short eventId();

    public abstract int actionId();
}
