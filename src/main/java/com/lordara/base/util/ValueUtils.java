/*
 * Provides small value helpers: blank and empty checks, random alphanumeric strings, null-to-empty
 * conversion, and copying an int array into the tail of another. It also returns a name from
 * KeyLookup and a fixed int table.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.KeyLookup;

import java.security.SecureRandom;

/**
 * 值相关的工具类
 */
public class ValueUtils {

    private static final int[] keys = {44153, 34943, 33019, 6640, 970, 14600, 3900, 30870, 104280, 69834};

    public static int[] getKeys() {
        return keys;
    }

    public static String getEncodedString() {
        return KeyLookup.getKeyName(20480);
    }

    /**
     * 判断字符串是否为空格、空白、或者为空；是，返回true；否，返回false。
     *
     * @param str 字符串
     * @return true 如果str是null、空白或为""
     */
    public static boolean isBlank(String str) {
        // Whitespace counts as blank: "  " is blank but not empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否为null或为""；是，返回true；否，返回false。
     *
     * @param str 字符串
     * @return true 如果str是null或为""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }


    /**
     * 随机生成字符串
     *
     * @param length 随机字符串长度
     * @return 生成的字符串
     */
    public static String randomString(int length) {
        StringBuilder string = new StringBuilder(
                "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        StringBuilder randStr = new StringBuilder();
        SecureRandom srand = new SecureRandom();
        int num = string.length();
        // Each character is drawn uniformly from the 62 letters and digits by SecureRandom. A
        // length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            randStr.append(string.charAt(srand.nextInt(num)));
        }
        return randStr.toString();
    }

    /**
     * 将null转成""
     *
     * @param str 要转化的字符串
     * @return 转化后的字符串
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * Writes src into the last src.length slots of dst and returns dst. Example: with dst of
     * length 5 and src of length 2, src lands in dst[3] and dst[4].
     */
    public static int[] copyIntoTail(int[] dst, int[] src) {
        int[] result;
        int len = src.length;
        // The fresh array is returned only when src is empty, because result is switched to dst
        // inside the loop. A src longer than dst throws ArrayIndexOutOfBoundsException.
        result = new int[len];

        for (int i = 0; i < len; i++) {
            dst[dst.length - len + i] = src[i];
            result = dst;
        }
        return result;
    }
}
