/*
 * Holds a fixed int table and hands out that same array through getKeys.
 */
package com.lordara.base.util;

public class KeyHolder {
    private static final int[] keys = {61165, 37296, 2145, 30186, 24924, 3375, 39600, 42432, 66210, 88599, 36369, 61383,
            68417, 80004, 65127, 19519};

    public static int[] getKeys() {
        return keys;
    }
}
