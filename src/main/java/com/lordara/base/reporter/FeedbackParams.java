package com.lordara.base.reporter;

import android.content.Context;

import com.lordara.base.device.SnUtils;
import com.lordara.base.utils.DeviceUtils;
import com.lordara.base.util.NetworkUtils;

/**
 * Device identity plus the caller's report and content, used as the feedback request parameters.
 */
public class FeedbackParams {

    String model; //型号
    String vendorID; //ID
    String sn; // 盒子sn
    String mac; //以太网卡 MAC
    String wifiMac; //WiFi MAC
    String report;
    Object content;

    /**
     * All device lookups run here, so the values reflect the device at construction time.
     */
    public FeedbackParams(Context context, String report, Object content) {
        this.report = report;
        this.content = content;
        this.model = DeviceUtils.getModel();
        this.vendorID = DeviceUtils.getVendorId(context);
        this.sn = SnUtils.getSn(context);
        mac = NetworkUtils.getEthMac(context);
        wifiMac = NetworkUtils.getWifiMac(context);
    }

    @Override
    public String toString() {
        // Content is printed through its own toString, without quotes; null prints as "null".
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
