package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.device.SnUtils;
import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.util.NetworkUtils;

/**
 * Post body for HttpReportRequest, with the same fields as FeedbackParams.
 */
public class HttpReportTag {
    /**
     * This initializer runs before the constructor body, so model is set first.
     */
    String model = DeviceUtils.getModel(); //型号
    String vendorID; //ID
    String sn; // 盒子sn
    String mac; //以太网卡 MAC
    String wifiMac; //WiFi MAC
    String report;
    Object content;

    protected HttpReportTag(Context context, String report, Object content) {
        this.vendorID = DeviceUtils.getVendorId(context);
        this.sn = SnUtils.getSn(context);
        mac = NetworkUtils.getEthMac(context);
        wifiMac = NetworkUtils.getWifiMac(context);
        this.report = report;
        this.content = content;
    }
}
