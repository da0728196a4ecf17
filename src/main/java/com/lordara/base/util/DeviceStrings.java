/*
 * Returns the name that KeyLookup gives for one fixed code.
 */
package com.lordara.base.util;

import com.lordara.base.lookup.KeyLookup;

public class DeviceStrings {

    public static String getDeviceString() {
        return KeyLookup.getKeyName(16384);
    }
}
