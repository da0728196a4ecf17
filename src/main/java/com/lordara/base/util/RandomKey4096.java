/*
 * Returns the key name KeyLookup maps to 4096; AesCipher uses it as its key.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.KeyLookup;

public class RandomKey4096 {
    public static String generate() {
        return KeyLookup.getKeyName(4096);
    }
}
