/*
 * Reads ROM and device identity, mostly from system properties with fallbacks. The uuid comes from
 * a property chosen by ROM type, or else from the install id. The device id comes from a
 * custom-ROM property or from the vendor id, and a property may override the OS version. RomUtils
 * decides the ROM type.
 */
package com.lordara.base.util;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.InstallId;

import java.lang.reflect.Method;

public class RomInfo
{
    public static int[] getKeyTable() {
        return keyTable;
    }

    public static String getDeviceName()
    {
        return SystemPropertyUtils.getSystemProperty("ro.product.device");
    }

    public static String getUuid(Context context) {
        String uuid;

        if (isAliyunOs()) {
            uuid = SystemPropertyUtils.getSystemProperty("ro.aliyun.clouduuid");
        } else {
            uuid = SystemPropertyUtils.getSystemProperty("ro.mos.uuid");

        }

        // When the property is blank or missing, callers get the install id.
        if (ValueUtils.isBlank(uuid)) {
            uuid = InstallId.getInstallId(context);
        }

        return uuid;
    }

    public static String getDeviceId(Context context) {
        String deviceId;

        // The vendor id is computed even when the custom-ROM branch ignores it, so its reflective
        // lookup runs on every call.
        String vendorId = getVendorId(context);

        if (isCustomRom()) {
            // On a custom ROM an unset customid property yields the empty string, with no fallback
            // to the vendor id.
            deviceId = getCustomId();
        } else {
            deviceId = vendorId;
        }

        return deviceId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (!isAliyunOs())
        {
            version = SystemPropertyUtils.getSystemProperty("ro.linkin.version", version);
        }

        return version;
    }

    private static String getVendorId(Context context) {
        String vendorId = "";

        try
        {
            // Looked up by reflection; a missing class or method, or a null info, throws an
            // exception that is swallowed, leaving vendorId empty for the property fallback.
            Class<?> api = Class.forName("com.yunos.settings.SettingApiManager");
            Method getInfoCollectionUtils = api.getMethod("getInfoCollectionUtils", Context.class);
            getInfoCollectionUtils.setAccessible(true);
            Object info = getInfoCollectionUtils.invoke(null, context);
            Class<?> c = info.getClass();
            Method getVendorID = c.getMethod("getVendorID", new Class[] {});

            vendorId = String.valueOf(getVendorID.invoke(info));
        } catch (Exception e) {
        }

        if (ValueUtils.isBlank(vendorId)) {
            vendorId = SystemPropertyUtils.getSystemProperty("hw.yunos.vendorID", "");
        }

        return vendorId;
    }

    private static String getCustomId() {
        return SystemPropertyUtils.getSystemProperty("ro.linkin.customid", "");
    }

    public static boolean isAliyunOs()
    {
        return RomUtils.isYunos();
    }

    public static boolean isCustomRom()
    {
        return RomUtils.isLivetvOrOverseas();
    }

    /**
     * getKeyTable returns this same array, not a copy.
     */
    private static final int[] keyTable = {40327, 3366, 5618, 34398, 14202, 32175, 36036, 9996};
}
