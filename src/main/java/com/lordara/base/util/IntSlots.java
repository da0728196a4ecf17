/*
 * Hands out one shared zero-length int array on every call.
 */
package com.lordara.base.util;

public class IntSlots {
    private final static int[] EMPTY_INTS = {};

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }
}
