package me.kaede.androidjnisample;

import android.graphics.Bitmap;

/**
 * Stand-in for NativeBlurProcess of the JNI blur sample, whose native library is not available.
 * It keeps the two members BlurHelper calls and blurs in Java: init() stands for loading the
 * native library and has nothing to load; blur(bitmap, radius) returns a blurred copy, made of
 * three box-blur passes in each direction, which come close to a Gaussian blur.
 */
public class NativeBlurProcess {

    public static void init() {
    }

    public static Bitmap blur(Bitmap original, int radius) {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3 && radius > 0; pass++) {
            blurRows(pixels, buffer, w, h, radius);
            blurRows(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each row of src (w wide, h high) over 2r+1 pixels, edges repeated, and writes the
     * result transposed into dst, so a second call blurs the columns and turns the image back.
     */
    private static void blurRows(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        int[] sum = new int[4];
        for (int y = 0; y < h; y++) {
            int row = y * w;
            sum[0] = sum[1] = sum[2] = sum[3] = 0;
            for (int i = -r; i <= r; i++) {
                add(sum, src[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                add(sum, src[row + clamp(x + r + 1, w)], 1);
                add(sum, src[row + clamp(x - r, w)], -1);
            }
        }
    }

    private static void add(int[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : i >= size ? size - 1 : i;
    }
}
