/*
 * Null-safe checks of layout type strings, where null or empty input always yields false.
 */
package com.welrania.haohuimai.business.home.slot;

import android.text.TextUtils;

/**
 * Layout值检验工具
 *
 */
public class SlotTypes {
    public static boolean isMediaType(String type) {
        return !TextUtils.isEmpty(type) &&
                (
                        type.equals("picture") ||
                        type.equals("pure")||
                        type.equals("slotVideo")
                );
    }

    /**
     * Accepts exactly the three values SlotActions dispatches on.
     */
    public static boolean isActionType(String type) {
        return !TextUtils.isEmpty(type) &&
                (
                        type.equals("play") ||
                        type.equals("subclassify")||
                        type.equals("actionVideo")
                );
    }
}
