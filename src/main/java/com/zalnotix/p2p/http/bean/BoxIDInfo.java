/*
 * Gathers device identity for the P2P source request. Each instance copies the cached hardware and
 * install values, plus its own serial number, into public fields. These fields are what Gson
 * serializes, because Gson skips static fields by default.
 */
package com.zalnotix.p2p.http.bean;

import android.content.Context;

import com.lordara.base.app.InstallId;
import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.ValueUtils;
import com.zalnotix.p2p.util.HwInfoUtils;

public class BoxIDInfo {
    /**
     * Process-wide cache that the constructor fills. sUuid also serves as the marker that the
     * cache has been filled.
     */
    private static volatile String sModel;
    private static volatile String sVendorId;
    private static volatile String sMac;
    private static volatile String sWifiMac;
    private static volatile String sSoftVersion;
    private static volatile String sBuildVersion;
    private static volatile String sUuid;

    public String model;
    public String vendorID;
    public String mac;
    public String wifiMac;
    public String softVersion;
    public String buildVersion;
    public String uuid;
    public String sn;

    private BoxIDInfo(Context context) {
        // 设备信息只在首次获取后缓存，sn 每次重新读取
        if (ValueUtils.isBlank(sUuid)) {
            sModel = HwInfoUtils.getModel();
            sVendorId = HwInfoUtils.getVendorId(context);
            sMac = NetworkUtils.getEthernetMacAddress(context);
            sWifiMac = NetworkUtils.getMacAddress(context);
            sSoftVersion = AppInfoUtils.getVersionCode(context) + "";
            sBuildVersion = HwInfoUtils.getVersion();
            sUuid = InstallId.getInstallId(context);
        }
        model = sModel;
        vendorID = sVendorId;
        mac = sMac;
        wifiMac = sWifiMac;
        softVersion = sSoftVersion;
        buildVersion = sBuildVersion;
        uuid = sUuid;
        sn = ValueUtils.nullToEmpty(SnProvider.getSn(context));
    }

    /**
     * This is the only way to construct an instance. Synchronizing on the class stops two threads
     * from filling the static cache at the same time.
     */
    public static synchronized BoxIDInfo newInstance(Context context) {
        return new BoxIDInfo(context);
    }

    @Override
    public String toString() {
        return "BoxIDInfo{" +
                "model='" + model + '\'' +
                ", vendorID='" + vendorID + '\'' +
                ", sn='" + sn + '\'' +
                ", mac='" + mac + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", buildVersion='" + buildVersion + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }

}
