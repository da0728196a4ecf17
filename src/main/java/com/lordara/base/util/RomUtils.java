/*
 * Reports facts about the system build that come from system properties: the ROM name, whether a
 * YunOS SDK version is set, and whether the ROM counts as livetv or overseas. A static flag set
 * through setCachedOverseasFlag can force the last answer.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.KeyLookup;

/**
 * ROM相关帮助类
 */
public class RomUtils {

    public static String getRomString() {
        return KeyLookup.getKeyName(12288);
    }

    public static boolean isYunos() {
        // Any non-blank value of the property counts as YunOS. A missing property yields the empty
        // default, which gives false.
        return !ValueUtils.isBlank(SystemPropertyUtils.getSystemProperty("ro.yunos.version.sdk"));
    }

    private static boolean cachedOverseasFlag = false;

    /**
     * 判断是否为海外或者livetv版
     *
     * @return
     */
    public static boolean isLivetvOrOverseas() {
        // Only a stored true short-circuits. While the flag is false, the ROM name is read again
        // on every call and compared case-insensitively.
        if (cachedOverseasFlag) {
            return cachedOverseasFlag;
        }
        String romName = getRomName();
        return "livetv".equalsIgnoreCase(romName) || "Overseas_android".equalsIgnoreCase(romName);
    }

    public static void setCachedOverseasFlag(boolean overseas) {
        cachedOverseasFlag = overseas;
    }

    /**
     * 获取系统名称
     *
     * @return
     */
    public static String getRomName() {
        // Falls back to "yunos" when the property is not set or cannot be read.
        return SystemPropertyUtils.getSystemProperty("ro.linkin.os", "yunos");
    }
}
