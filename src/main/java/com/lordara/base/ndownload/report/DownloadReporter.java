/*
 * Sends download lifecycle events over UDP through a single enum instance. The constructor builds
 * one HttpCommonData snapshot that every report reuses, and report(HttpEvent) wraps the event and
 * that snapshot into a UDPEvent with download tag and prefix. Each report reads postfixHost at
 * send time, so a host set through setUDPPostfixHost applies only to reports sent after that call.
 */
package com.lordara.base.ndownload.report;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.logger.LogManager;
import com.lordara.base.ndownload.report.event.BaseEvent;
import com.lordara.base.ndownload.report.event.HttpEvent;
import com.zalnotix.base.reporter.UDPEvent;
import com.zalnotix.p2p.P2PManager;

public enum DownloadReporter {

    INSTANCE;

    private HttpCommonData mHttpCommonData;
    private String postfixHost;

    DownloadReporter() {
        mHttpCommonData = new HttpCommonData(BaseApplication.getInstance(),
                P2PManager.INSTANCE.getVersion());
    }

    public void setUDPPostfixHost(String host) {
        this.postfixHost = host;
    }

    public void report(HttpEvent event) {
        // A zero version is read again from P2PManager on each report until a nonzero value is
        // obtained, then kept.
        if (mHttpCommonData.p2pversion == 0) {
            mHttpCommonData.p2pversion = P2PManager.INSTANCE.getVersion();
        }
        report(event, mHttpCommonData);
        LogManager.debug("udp", "http data comm = " + mHttpCommonData + " event = " + event);
    }

    private void report(BaseEvent event, CommonData commonData) {
        new UDPEvent(event.eventId())
                .addCommonData(commonData)
                .addActionId(event.actionId())
                .addExtObj(event)
                .setLogTag("download")
                .prefix("devent")
                .postfix(postfixHost)
                .report();
    }
}
