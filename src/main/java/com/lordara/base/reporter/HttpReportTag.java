/*
 * Body of an HTTP report: the device model, identifiers and MAC addresses, plus the caller's
 * report and content.
 */
package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.RomInfo;
import com.lordara.base.util.NetworkUtils;

public class HttpReportTag {
    /**
     * The model is set by a field initializer, which runs before the constructor body fills in the
     * other fields.
     */
    String model = RomInfo.getModel(); //型号
    String vendorID; //ID
    String sn; // 盒子sn
    String mac; //以太网卡 MAC
    String wifiMac; //WiFi MAC
    String report;
    Object content;

    protected HttpReportTag(Context context, String report, Object content) {
        this.vendorID = RomInfo.getDeviceId(context);
        this.sn = SnProvider.getSn(context);
        mac = NetworkUtils.getEthernetMacAddress(context);
        wifiMac = NetworkUtils.getMacAddress(context);
        this.report = report;
        this.content = content;
    }
}
