/*
 * Captures a window's decor view through its drawing cache and returns a copy scaled by the given
 * factor, or null when no cache bitmap could be built.
 */
package com.zalnotix.ui.tv.blur;

import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

public class WindowCapture {

    public static Bitmap capture(Window window, float scale) {

        View decorView = window.getDecorView();
        decorView.setDrawingCacheEnabled(true);
        // Destroying the cache first forces a fresh frame instead of reusing a stale one.
        decorView.destroyDrawingCache();
        decorView.buildDrawingCache();
        Bitmap captureBitmap = null;
        Bitmap originBitmap = decorView.getDrawingCache();
        if (originBitmap != null) {
           captureBitmap = BitmapUtils.scale(originBitmap, scale);
           originBitmap.recycle(); // save memory
        }
        decorView.setDrawingCacheEnabled(false); // release drawing cache
        return captureBitmap;
    }
}
