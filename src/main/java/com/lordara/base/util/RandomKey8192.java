/*
 * Returns whatever key name KeyLookup maps to 8192.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.KeyLookup;

public class RandomKey8192 {
    public static String generate() {
        return KeyLookup.getKeyName(8192);
    }

}
