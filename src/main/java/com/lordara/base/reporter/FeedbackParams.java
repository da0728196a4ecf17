/*
 * Parameter object for feedback requests; it holds the caller's report text and content together
 * with device identifiers read when it is created.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.RomInfo;
import com.lordara.base.util.NetworkUtils;

public class FeedbackParams {

    String model; //型号
    String vendorID; //ID
    String sn; // 盒子sn
    String mac; //以太网卡 MAC
    String wifiMac; //WiFi MAC
    String report;
    Object content;

    /**
     * All identifiers are read once, here, so a FeedbackParams object keeps the values from its
     * construction time even if it is sent later.
     */
    public FeedbackParams(Context context, String report, Object content) {
        this.report = report;
        this.content = content;
        this.model = RomInfo.getModel();
        this.vendorID = RomInfo.getDeviceId(context);
        this.sn = SnProvider.getSn(context);
        mac = NetworkUtils.getEthernetMacAddress(context);
        wifiMac = NetworkUtils.getMacAddress(context);
    }

    @Override
    public String toString() {
        // The output starts with "ReportParam" instead of the class name. The content object is
        // included via its own toString, without quotes.
        return "ReportParam{" +
                "model='" + model + '\'' +
                ", vendorID='" + vendorID + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", report='" + report + '\'' +
                ", content=" + content +
                '}';
    }
}
