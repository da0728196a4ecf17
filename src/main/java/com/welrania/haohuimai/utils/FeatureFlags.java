package com.welrania.haohuimai.utils;

/**
 * Feature Flag
 */

public class FeatureFlags {

    // always enabled
    public static boolean isEnabled() {
        // Always returns true, so any gated path is always taken.
        return true;
    }
}
