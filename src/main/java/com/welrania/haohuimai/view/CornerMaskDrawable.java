/*
 * Paints a filled rounded rectangle in one color across the bounds, squares off the corners that
 * the four-bit mask leaves unselected, and draws a bitmap centered on top. onBoundsChange caches
 * the fill rectangle and the centered bitmap target, so bounds must be set before draw gives a
 * useful picture. draw then layers the fill, the corner squares and the bitmap, in that order.
 */
package com.welrania.haohuimai.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CornerMaskDrawable extends Drawable {

    private int radius;
    private int color;
    /**
     * Bit 1 is top-left, 2 top-right, 4 bottom-left and 8 bottom-right; a set bit keeps that
     * corner rounded.
     */
    private int cornerFlags = 0;
    private RectF rectF;
    private Paint fillPaint;
    private Bitmap bitmap;
    private Paint bitmapPaint;
    private Rect srcRect;
    private Rect dstRect;

    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * bitmapWidth and bitmapHeight set the drawn size of the bitmap, which may differ from its
     * pixel size. srcRect covers the whole bitmap, so the bitmap is scaled into that size.
     */
    public CornerMaskDrawable(int color, Bitmap bitmap, int bitmapWidth, int bitmapHeight, int cornerFlags, int radius) {
        this.color = color;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);

        rectF = new RectF();

        this.bitmap = bitmap;
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;

        dstRect = new Rect();
        srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        this.cornerFlags = cornerFlags;
        this.radius = radius;
    }

    public CornerMaskDrawable(int color, Bitmap bitmap, int cornerFlags, int radius) {
        this(color, bitmap, bitmap.getWidth(), bitmap.getHeight(), cornerFlags, radius);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        rectF.set(bounds);
        // Half the leftover space on each side centers the bitmap. Bounds 200 wide with
        // bitmapWidth 100 give xSpace 50, so the target runs from left+50 to right-50. A bitmap
        // larger than the bounds gives a negative gap and a target wider than the bounds.
        int xSpace = (bounds.width() - bitmapWidth) / 2;
        int ySpace = (bounds.height() - bitmapHeight) / 2;
        dstRect.set(bounds.left + xSpace, bounds.top + ySpace, bounds.right - xSpace, bounds.bottom - ySpace);
    }

    @Override
    public void draw(Canvas canvas) {


        // draw round rect
        canvas.drawRoundRect(rectF, radius, radius, fillPaint);

        // draw four corners
        int corners = cornerFlags ^ 0xf;
        // XOR with 0xf inverts the mask, so each unflagged corner gets a radius-by-radius square
        // painted over its arc. For example, cornerFlags 0x3 gives 0xC, which squares only the two
        // bottom corners.
        if ((corners & 1) != 0) {
            drawTopLeft(canvas, fillPaint, radius);
        }
        if ((corners & 2) != 0) {
            drawTopRight(canvas, fillPaint, radius, (int) rectF.width());
        }
        if ((corners & 4) != 0) {
            drawBottomLeft(canvas, fillPaint, radius, (int) rectF.height());
        }
        if ((corners & 8) != 0) {
            drawBottomRight(canvas, fillPaint, radius, (int) rectF.width(), (int) rectF.height());
        }

        // draw small bitmap
        canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
    }

    private static void drawTopLeft(Canvas canvas, Paint paint, int radius) {
        canvas.drawRect(new Rect(0, 0, radius, radius), paint);
    }

    private static void drawTopRight(Canvas canvas, Paint paint, int radius, int right) {
        canvas.drawRect(new Rect(right - radius, 0, right, radius), paint);

    }

    private static void drawBottomLeft(Canvas canvas, Paint paint, int radius, int bottom) {
        canvas.drawRect(new Rect(0, bottom - radius, radius, bottom), paint);
    }

    private static void drawBottomRight(Canvas canvas, Paint paint, int radius, int right, int bottom) {
        canvas.drawRect(new Rect(right - radius, bottom - radius, right, bottom), paint);
    }

    /**
     * Alpha and the color filter reach only the fill paint; the bitmap keeps its own paint.
     */
    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
