/*
 * Reads typed values from the application's manifest meta-data and returns a caller-supplied
 * default when the value is missing or of another type. getMetaString delegates to getMetaValue,
 * which fetches the raw entry through readMetaData and then compares runtime classes. decodeKeys
 * builds a string from two parallel int arrays.
 */
package com.lordara.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 元信息工具类
 */

public class MetaDataUtils {
    private static final int[] keys = {25560, 61620, 6364, 15045, 17787, 15236, 34349, 4717, 44224, 18933, 57407, 4315,
            35256, 1675, 10812, 13276};

    public static int[] getKeys() {
        return keys;
    }

    /**
     * Loads the package's own ApplicationInfo with GET_META_DATA so that its metaData bundle is
     * filled in, and returns null when the package lookup fails or the bundle is absent.
     */
    private static Object readMetaData(Context context, String key) {
        Object result = null;
        try {
            ApplicationInfo info = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA).applicationInfo;
            if ((info != null) && (info.metaData != null)) {
                result = info.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getMetaString(Context context, String key,
                                       String defaultValue) {
        return getMetaValue(context, key, defaultValue);
    }

    /**
     * The default must be non-null because its runtime class is the type test. Example: an entry
     * that Android stored as an Integer, read with a String default, yields the default.
     */
    @SuppressWarnings("unchecked")
    private static <T> T getMetaValue(Context context, String key, T defaultValue) {
        if (defaultValue == null) {
            throw new NullPointerException("default value cannot be null!");
        }

        Object value = readMetaData(context, key);
        if ((value != null)
                && (value.getClass().getName().equals(defaultValue.getClass().getName()))) {
            return (T) value;
        }
        return defaultValue;
    }

    /**
     * Character i is the integer quotient values[i] / keys[i]. For example, 130 / 2 gives 65,
     * which is 'A'. The loop runs over values, so keys must be at least as long.
     */
    public static String decodeKeys(int[] keys, int[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append((char) (values[i] / keys[i]));
        }
        return sb.toString();
    }
}
