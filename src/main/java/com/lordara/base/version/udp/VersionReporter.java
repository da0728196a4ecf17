/*
 * Singleton that sends each BaseEvent as a UDP event. The event carries its ids, its own object,
 * the shared CommonData, its class's simple name as the log tag, an "upevent" prefix and the host
 * postfix.
 */
package com.lordara.base.version.udp;

import android.content.Context;

import com.lordara.base.version.udp.event.BaseEvent;
import com.zalnotix.base.reporter.UDPEvent;

public enum  VersionReporter {
    INSTANCE;
    private String postfixHost;
    /**
     * Until this is called, postfixHost is null and report passes null as the postfix.
     */
    public void init(String postfixHost){
        this.postfixHost = postfixHost;
    }
    public void report(Context context,BaseEvent event,int fromVersion,int toVersion){
        new UDPEvent(event.eventId())
                .addCommonData(CommonData.getInstance(context,fromVersion,toVersion))
                .addActionId(event.actionId())
                .addExtObj(event)
                .setLogTag(event.getClass().getSimpleName())
                .prefix("upevent")
                .postfix(postfixHost)
                .report();
    }
}
