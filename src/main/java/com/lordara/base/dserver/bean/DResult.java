/*
 * Snapshot of device identity and app build details, read from the DeviceInfo singleton when the
 * object is built and kept Serializable so it can be stored or sent as a whole.
 */
package com.lordara.base.dserver.bean;

import com.lordara.base.util.DeviceInfo;

import java.io.Serializable;

public class DResult implements Serializable {

    private String sn;
    private String wifiMac;
    private String netMac;
    private String vendorID;

    private String model;
    private String device;
    private String versionName;
    private int versionCode;
    private String packageName;

    /**
     * Every field is read once here, so later changes on the device do not show up in an existing
     * instance.
     */
    public DResult(){
        DeviceInfo info = DeviceInfo.getInstance();
        this.sn = info.getDeviceId();
        this.wifiMac = info.getMacAddress();
        this.netMac = info.getEthernetMac();
        this.vendorID = info.getVendorId();

        this.model = info.getModel();
        this.device = info.getDevice();
        this.versionName = info.getVersionName();
        this.versionCode = info.getVersionCode();
        this.packageName = info.getPackageName();
    }
}
