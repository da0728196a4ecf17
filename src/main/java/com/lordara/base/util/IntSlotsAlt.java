/*
 * Also returns a single shared zero-length int array each time.
 */
package com.lordara.base.util;

public class IntSlotsAlt {
    private final static int[] EMPTY_INTS = {};

    public static int[] emptyIntArray() {
        return EMPTY_INTS;
    }
}
