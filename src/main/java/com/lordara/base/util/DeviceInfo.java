/*
 * Gathers device and app identifiers into one shared object: getInstance builds it on first use
 * with the application context, and the constructor calls refresh to read the serial, MAC
 * addresses, vendor id, product properties, package version and manifest meta-data. Most getters
 * return the cached values, while getDeviceId and getMacAddress redo their lookups whenever the
 * cached value is empty. Calling refresh again re-reads the values in place.
 */
package com.lordara.base.util;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.provider.SnProvider;

public class DeviceInfo {
    private String deviceId;
    private String macAddress;
    private String ethernetMac;
    private String vendorId;
    private String model;
    private String device;
    private String versionName;
    private int versionCode;
    private String osName;
    private String packageName;
    private String umengAppKey;
    private String channel;
    /**
     * Kept for the lookups in refresh, getDeviceId and getMacAddress.
     */
    private Context context;
    private static DeviceInfo instance;

    private DeviceInfo(Context context){
        this.context = context;
        refresh();
    }

    /**
     * Re-reads every field. versionCode and versionName keep their previous values if the lookup
     * throws. osName is read only while it is still null.
     */
    public void refresh() {
        this.deviceId = SnProvider.getSn(context);
        this.macAddress = NetworkUtils.getMacAddress(context);
        // Null becomes the empty string, which getMacAddress treats as empty and so looks up
        // again.
        if (this.macAddress == null) {
            this.macAddress = "";
        }
        this.ethernetMac = NetworkUtils.getEthernetMacAddress(context);
        this.vendorId = RomInfo.getDeviceId(context);
        this.model = SystemPropertyUtils.getSystemProperty("ro.product.model");
        // A blank product property falls back to Build.MODEL.
        if(ValueUtils.isBlank(this.model)){
            this.model = Build.MODEL;
        }
        this.device = SystemPropertyUtils.getSystemProperty("ro.product.device");
        try {
            this.versionCode = AppInfoUtils.getVersionCode(context);
            this.versionName = AppInfoUtils.getVersionName(context);
        }catch (Exception e){}
        this.packageName = context.getPackageName();
        this.channel = MetaDataUtils.getMetaString(context, "LINKIN_CHANNEL", "");
        // The value "commond" is treated like an unset channel and stored as the empty string.
        if(channel == null || channel.equals("commond")){
            this.channel = "";
        }
        this.umengAppKey = MetaDataUtils.getMetaString(context,"UMENG_APPKEY","");
        if(this.umengAppKey == null){
            this.umengAppKey = "";
        }
        if(osName == null){
            osName = SystemPropertyUtils.getSystemProperty("ro.linkin.os");
        }
    }

    public static DeviceInfo getInstance(){
        // The context passed on the first call is the only one this object ever uses.
        if(instance == null){
            instance = new DeviceInfo(BaseApplication.getInstance());
        }
        return instance;
    }

    public String getDeviceId(){
        // Repeats the serial lookup while the cached id is empty, so a lookup that failed during
        // refresh can succeed later.
        if(ValueUtils.isEmpty(deviceId)){
            deviceId = SnProvider.getSn(context);
        }
        return deviceId;
    }

    public String getMacAddress() {
        if (ValueUtils.isEmpty(macAddress)) {
            macAddress = NetworkUtils.getMacAddress(context);
            if (macAddress == null) {
                macAddress = "";
            }
        }
        return macAddress;
    }

    public String getEthernetMac() {
        return ethernetMac;
    }

    public String getVendorId() {
        return vendorId;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public int getVersionCode(){
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getPackageName(){
        return packageName;
    }
}
