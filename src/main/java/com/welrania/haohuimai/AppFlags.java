package com.welrania.haohuimai;

/**
 * App级别Flag
 */
public final class AppFlags {
    /**
     * Boxed Boolean; it unboxes where a boolean is expected.
     */
    public static final Boolean DEBUG = false;
}
