package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕比例：实际屏幕尺寸与 1920x1080 设计尺寸之比，由 initRadio 在应用启动时读取。
 */
public class LayoutRadio {

    public static final int STANDARD_WIDTH = 1920;
    public static final int STANDARD_HEIGHT = 1080;

    public static float RADIO_WIDTH = 1.0f;
    public static float RADIO_HEIGHT = 1.0f;
    public static float RADIO_AVERAGE = 1.0f;

    private LayoutRadio() {
    }

    /**
     * Until this runs, all three ratios stay 1.0.
     */
    public static void initRadio(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1280x720 screen gives 1280/1920 = 0.667 and 720/1080 = 0.667, so RADIO_AVERAGE is
        // 0.667.
        RADIO_WIDTH = (float) metrics.widthPixels / STANDARD_WIDTH;
        RADIO_HEIGHT = (float) metrics.heightPixels / STANDARD_HEIGHT;
        RADIO_AVERAGE = (RADIO_WIDTH + RADIO_HEIGHT) / 2;
    }
}
