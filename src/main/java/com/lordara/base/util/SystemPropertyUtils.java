/*
 * Reads Android system properties through reflection on android.os.SystemProperties, as text or as
 * a boolean. Any failure, such as a missing class or method, is logged, and the caller's default
 * is returned instead.
 */
package com.lordara.base.util;

import java.lang.reflect.Method;

/**
 * 系统属性工具类
 *
 */
public class SystemPropertyUtils {
    private static final int[] keys = {0x00E0, 0x02EE, 0x012C, 0x0117, 0x00D2, 0x0233, 0x0148, 0x002F, 0x0337, 0x0042, 0x006A, 0x027D, 0x0107, 0x0249, 0x02B5, 0x00C4};

    public static int[] getKeys() {
        return keys;
    }

    /**
     * 获取系统属性
     *
     * @param key 属性值的键
     * @return 属性的值，若未找到返回空字符串
     */
    public static String getSystemProperty(String key) {
        // Uses "" as the default, so a missing property and a failed read both give an empty
        // string.
        return getSystemProperty(key, "");
    }

    /**
     * 获取系统属性
     *
     * @param key     属性值的键
     * @param defalut 默认值
     * @return 属性值，若未找到键为{@code key}的属性，返回{@code defalut}。
     */
    public static String getSystemProperty(String key, String defalut) {
        String value = defalut;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class, String.class});
            method.setAccessible(true);
            // get and getBoolean are static, so the class object passed as the receiver is not
            // used. The default is passed through and comes back for a missing key.
            value = (String) method.invoke(cls, key, defalut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取系统属性
     */
    public static boolean getSystemBoolean(String key, boolean defalut) {
        boolean value = defalut;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("getBoolean", new Class[]{String.class, boolean.class});
            method.setAccessible(true);
            // The reflective call returns a boxed Boolean, which is unboxed here. Any exception
            // leaves the default in place.
            value = (Boolean) method.invoke(cls, key, defalut);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
