package com.lordara.base.bean;

import android.content.Context;

import com.lordara.base.app.InstallId;
import com.lordara.base.provider.SnProvider;
import com.lordara.base.util.AppHelper;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.NetworkUtils;
import com.lordara.base.util.RomInfo;
import com.lordara.base.util.ValueUtils;

/**
 * 设备信息
 **/

public class BoxIDInfo {
    //机型
    public String model;
    //厂商ID
    public String vendorID;
    //sn号
    public String sn;
    //以太网mac地址
    public String mac;
    //wifi mac地址
    public String wifiMac;
    //软件版本
    public String softVersion;
    //系统版本
    public String buildVersion;
    //安装的uuid
    public String uuid;
    //渠道
    public String channel;

    private BoxIDInfo(Context context) {

        if (ValueUtils.isBlank(sUuid)) {
            sModel = RomInfo.getModel();
            sVendorId = RomInfo.getDeviceId(context);

            sMac = NetworkUtils.getEthernetMacAddress(context);
            sWifiMac = NetworkUtils.getMacAddress(context);

            sSoftVersion = AppInfoUtils.getVersionCode(context) + "";
            sBuildVersion = RomInfo.getOsVersion();

            sUuid = InstallId.getInstallId(context);
            sChannel = AppHelper.getChannel(context);
        }

        model = sModel;
        vendorID = sVendorId;

        mac = sMac;
        wifiMac = sWifiMac;

        softVersion = sSoftVersion;
        buildVersion = sBuildVersion;

        uuid = sUuid;
        channel = sChannel;
        sn = ValueUtils.nullToEmpty(SnProvider.getSn(context));
    }

    public synchronized static BoxIDInfo newInstance(Context context) {
        return new BoxIDInfo(context);
    }

    private static volatile String sModel;
    private static volatile String sVendorId;

    private static volatile String sMac;
    private static volatile String sWifiMac;

    private static volatile String sSoftVersion;
    private static volatile String sBuildVersion;

    private static volatile String sUuid;
    private static volatile String sChannel;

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
                ", channel='" + channel + '\'' +
                '}';
    }

}
