/*
 * Fits a source image to Glide's requested output size, then passes the result to
 * BitmapUtils.roundCorners with a corner mask. transform takes a pooled or new ARGB_8888 bitmap,
 * scales and crops the source through scaleBitmap and cropBitmap, paints it with a clamped
 * BitmapShader, and returns what roundCorners gives back. getId feeds the radius and the crop flag
 * into the cache key.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrania.haohuimai.utils.BitmapUtils;

public class RoundedBitmapTransform extends BitmapTransformation {

    private float radius;
    private int outWidth;
    private int outHeight;

    private boolean centerCrop = false;

    public RoundedBitmapTransform(Context context, float radius) {
        super(context);
        this.radius = radius;
    }

    public RoundedBitmapTransform(Context context, float radius, boolean centerCrop) {
        super(context);
        this.centerCrop = centerCrop;
        this.radius = radius;
    }

    /**
     * A null source returns null before the pool is touched. The draw uses radius 0, so it fills
     * the whole output with the fitted image. Rounding comes only from roundCorners, with mask
     * 0x0f, or 0x03 when centerCrop is set.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }

        Bitmap bitmap = scaleBitmap(toTransform, outWidth, outHeight);

        Canvas canvas = new Canvas(result);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, outWidth, outHeight);
        canvas.drawRoundRect(rect, 0, 0, paint);

        int radii = 0x0f;
        if (centerCrop) {
            radii = 0x03;
            return BitmapUtils.roundCorners(result, (int)radius, radii);
        } else {
            return BitmapUtils.roundCorners(result, (int)radius, radii);
        }
    }

    @Override
    public String getId() {
        // The id holds what changes the rounding; the cache keys the output size on its own.
        return "RoundTransform{" +
                "mRadius=" + radius +
                ", centerCrop=" + centerCrop +
                '}';
    }

    private Bitmap scaleBitmap(Bitmap raw, int outWidth, int outHeight) {
        if (raw == null) {
            return null;
        }
        float scaleWidth;

        if (raw.getWidth() < raw.getHeight()) {
            scaleWidth = ((float) outWidth) / raw.getWidth();
        } else {
            scaleWidth = ((float) outHeight) / raw.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleWidth, scaleWidth);
        // cropBitmap resets this matrix's scale from the aspect ratios before any bitmap is made.
        return cropBitmap(matrix, raw, outWidth, outHeight, false);
    }


    private Bitmap cropBitmap(Matrix matrix, Bitmap bitmap, int dstWidth, int dstHeight, boolean recycleOriginal) {
        float newScale = 1f;
        float height = bitmap.getHeight();
        float width = bitmap.getWidth();
        // A source wider than the target ratio is scaled to the target height; otherwise it is
        // scaled to the target width. A scale from 0.9 to 1 skips resampling and keeps the source.
        // For example, 400x300 into 200x200 has a ratio of 1.33, which is above 1, so newScale is
        // about 0.667 and the scaled copy is about 267x200.
        if (width / height > dstWidth / (float) dstHeight) {
            newScale = (float) dstHeight / height;
            if (newScale < 0.9f || newScale > 1f) {
                matrix.setScale(newScale, newScale);
            } else {
                matrix = null;
            }
        } else {
            newScale = (float) dstWidth / width;
            if (newScale < 0.9f || newScale > 1f) {
                matrix.setScale(newScale, newScale);
            } else {
                matrix = null;
            }
        }
        Bitmap result = bitmap;
        if (null != matrix) {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (recycleOriginal && result != bitmap) {
            bitmap.recycle();
        }
        // The crop is centered horizontally and anchored at the top. The 267-wide example gives
        // xOff 33 and keeps columns 33 to 232.
        int xOff = Math.max(0, result.getWidth() - dstWidth) / 2;
        int yOff = 0;
        Bitmap cropped = Bitmap.createBitmap(result, xOff, yOff, dstWidth, dstHeight);
        // The scaled copy is recycled once it has been cropped. The source itself is recycled only
        // when recycleOriginal is true, which scaleBitmap never passes.
        if (cropped != result && (recycleOriginal || result != bitmap)) {
            result.recycle();
        }
        return cropped;
    }
}
