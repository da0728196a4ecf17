package com.zalnotix.ui.tv.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap helpers for the blurred dialog background.
 */
public class BitmapUtils {

    /**
     * Lays color over the bitmap; an immutable source is copied first, so the result can be drawn
     * on.
     */
    public static Bitmap tint(Bitmap source, int color) {
        // A mutable source is drawn on in place, so the caller's bitmap changes too.
        Bitmap result = source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color);
        return result;
    }

    /**
     * Always returns a new bitmap, so the caller may recycle the source.
     */
    public static Bitmap scale(Bitmap source, float scale) {
        // Each side is kept at least 1 px: 100x50 at 0.004 gives 1x1, not the 0x0 that
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(source, width, height, true);
        // createScaledBitmap may return the source itself at the same size. The copy keeps the
        // result new.
        return result != source ? result : source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
