/*
 * Reads device identity values from system properties, trying a reflective settings lookup first
 * for the vendor id. Two ROM checks decide which source wins. isYunOS tests whether
 * ro.yunos.version.sdk is non-blank, and isOversea compares ro.linkin.os, which defaults to
 * "yunos", against two overseas values. getVendorId, getVersion and getChipId branch on those
 * checks, and getChipId falls back to the install id when the property it reads is blank.
 */
package com.zalnotix.p2p.util;

import android.content.Context;
import android.os.Build;

import com.lordara.base.app.InstallId;
import com.lordara.base.util.SystemPropertyUtils;
import com.lordara.base.util.ValueUtils;

import java.lang.reflect.Method;

/**
 * Wrap several hardware information related {@link Build} fields,
 * and some device info from YunOS
 */
public class HwInfoUtils {

    private HwInfoUtils() {
    }

    /**
     * The reflective lookup runs even on overseas ROMs, where its result is then replaced by
     * ro.linkin.customid, which can be empty.
     */
    public static String getVendorId(Context context) {
        String vendorId = getYunOSVendorId(context);
        if (HwInfoUtils.isOversea()) {
            vendorId = getOverseaVendorId();
        }
        return vendorId;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取机器的版本
     * 获取顺序：
     * 对于YUNOS，如果获取到属性ro.yunos.version.sdk不为空，则是YUNOS,
     * 此时直接采用Build.VERSION.RELEASE，即为YUNOS版本
     * 对于非YUNOS, 则优先获取属性ro.linkin.version，获取成功则显示, 否则显示Build.VERSION.RELEASE
     */
    public static String getVersion() {
        String ver = Build.VERSION.RELEASE;
        if (!isYunOS()) {
            ver = SystemPropertyUtils.getSystemProperty("ro.linkin.version", ver);
        }
        return ver;
    }

    private static String getYunOSVendorId(Context context) {
        String vendorID = "";
        try {
            // Any failure here, from a missing class to a throwing call, leaves vendorID empty so
            // that the property read below decides the result.
            Method method = Class.forName("com.yunos.settings.SettingApiManager").getMethod("getInfoCollectionUtils", Context.class);
            method.setAccessible(true);
            Object mgr = method.invoke(null, context);
            method = mgr.getClass().getMethod("getVendorID");
            vendorID = String.valueOf(method.invoke(mgr));
        } catch (Exception e) {
            // fall back to the system property below
        }
        if (ValueUtils.isBlank(vendorID)) {
            vendorID = SystemPropertyUtils.getSystemProperty("hw.yunos.vendorID", "");
        }
        return vendorID;
    }

    private static String getOverseaVendorId() {
        return SystemPropertyUtils.getSystemProperty("ro.linkin.customid", "");
    }

    /**
     * 机器的ROM类型（YUNOS/AOSP）
     *
     * @return 是否YUNOS系统机器
     */
    public static boolean isYunOS() {
        return !ValueUtils.isBlank(SystemPropertyUtils.getSystemProperty("ro.yunos.version.sdk", ""));
    }

    public static boolean isOversea() {
        String romType = getROMType();
        // Compared case-insensitively, so "LIVETV" also counts; an unset property yields "yunos"
        // and therefore false.
        if ("livetv".equalsIgnoreCase(romType) || "Overseas_android".equalsIgnoreCase(romType)) {
            return true;
        }
        return false;
    }

    public static String getROMType() {
        return SystemPropertyUtils.getSystemProperty("ro.linkin.os", "yunos");
    }

    public static String getChipId(Context context) {
        String chipId;
        if (isYunOS()) {
            chipId = SystemPropertyUtils.getSystemProperty("ro.aliyun.clouduuid");
        } else {
            chipId = SystemPropertyUtils.getSystemProperty("ro.mos.uuid");
        }
        // A blank property on either ROM type falls back to the install id, so a device without
        // these properties is still identified.
        if (ValueUtils.isBlank(chipId)) {
            chipId = InstallId.getInstallId(context);
        }
        return chipId;
    }

}
