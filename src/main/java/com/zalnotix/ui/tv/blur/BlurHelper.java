package com.zalnotix.ui.tv.blur;

import android.graphics.Bitmap;

import me.kaede.androidjnisample.NativeBlurProcess;

/**
 * as simple Blur helper rely on Native method
 */
public class BlurHelper {

    static {
        // Runs once when the class first loads, before any blur call can reach the native side.
        NativeBlurProcess.init();
    }

    /**
     * @param originBitmap  origin screen Capture Bitmap
     * @param blurRadius blur level
     * @return the blur bitmap
     */
    public static Bitmap blur(Bitmap originBitmap, int blurRadius) {
         return NativeBlurProcess.blur(originBitmap, blurRadius);
    }
}
