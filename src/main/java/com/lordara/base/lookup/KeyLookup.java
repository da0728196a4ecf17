package com.lordara.base.lookup;

import com.lordara.base.util.ByteUtils;

/**
 * Compact mapping that delegates to {@link ByteUtils}.
 */
public class KeyLookup {

    /** Returns the string for the given integer key from ByteUtils. */
    public static String getKeyName(int keyIndex) {
        return ByteUtils.buildKey(keyIndex);
    }
}
