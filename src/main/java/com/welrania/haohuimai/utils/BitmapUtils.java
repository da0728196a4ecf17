package com.welrania.haohuimai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class BitmapUtils {

    /**
     * Returns a copy of the bitmap whose corners in cornerMask are rounded by radius and whose
     * other corners stay square. Mask bits: 1 top-left, 2 top-right, 4 bottom-left, 8 bottom-right
     * (0x0f all four, 0x03 the top two).
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius, int cornerMask) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 keeps the area outside the rounded corners transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // square corners are painted back over the rounded ones
        if ((cornerMask & 1) == 0) {
            // The shader draws the source at the same place, so each square refills a
            // radius-by-radius corner with the picture. For mask 0x03 on a 200x100 bitmap with
            // radius 12, the two 12x12 bottom corners are refilled.
            canvas.drawRect(0, 0, radius, radius, paint);
        }
        if ((cornerMask & 2) == 0) {
            canvas.drawRect(width - radius, 0, width, radius, paint);
        }
        if ((cornerMask & 4) == 0) {
            canvas.drawRect(0, height - radius, radius, height, paint);
        }
        if ((cornerMask & 8) == 0) {
            canvas.drawRect(width - radius, height - radius, width, height, paint);
        }
        return output;
    }
}
