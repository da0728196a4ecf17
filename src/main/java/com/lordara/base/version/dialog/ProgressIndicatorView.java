/*
 * Draws a round progress dial from a background bitmap, up to twelve indicator bitmaps and a
 * centred percentage. The constructor loads both drawables and keeps their bitmaps as the sources.
 * onMeasure works out the view size, a scale from the height, scaled copies of both bitmaps and
 * the text size. onDraw uses these values and the stored progress. setProgress accepts only 0..100
 * and asks for a redraw.
 */
package com.lordara.base.version.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lordara.base.R;

public class ProgressIndicatorView extends View {
    private Rect drawingRect = new Rect();
    private Bitmap backgroundBitmap;
    private Bitmap indicatorBitmap;
    // The resources' own bitmaps, which every measure scales from.
    private Bitmap backgroundSource;
    private Bitmap indicatorSource;
    private int backgroundWidth;
    private int backgroundHeight;
    private int indicatorWidth;
    private int indicatorHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * Ratio of the measured height to the background's intrinsic height; it sizes the text and the
     * indicator's top offset.
     */
    private float scale;
    private Paint textPaint;
    /**
     * Always within 0..100, because setProgress rejects any other value.
     */
    private int progress;

    public ProgressIndicatorView(Context context) {
        super(context);
        initResources();
    }

    /**
     * The drawables are cast to BitmapDrawable, so both resources must be bitmaps. If a drawable
     * is null, its sizes stay 0 and its bitmaps stay null.
     */
    private void initResources() {
        Context context = getContext();
        Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.ic_version_progress_bg);
        Drawable indicatorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_version_progress_indicator);
        if (bgDrawable != null) {
            backgroundWidth = bgDrawable.getIntrinsicWidth();
            backgroundHeight = bgDrawable.getIntrinsicHeight();
            backgroundBitmap = backgroundSource = ((BitmapDrawable) bgDrawable).getBitmap();
        }
        if (indicatorDrawable != null) {
            indicatorWidth = indicatorDrawable.getIntrinsicWidth();
            indicatorHeight = indicatorDrawable.getIntrinsicHeight();
            indicatorBitmap = indicatorSource = ((BitmapDrawable) indicatorDrawable).getBitmap();
        }

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The intrinsic background size is the default, so a wrap-content view takes the bitmap's
        // own size, limited by the spec.
        viewWidth = measureDimension(backgroundWidth, widthMeasureSpec);
        viewHeight = measureDimension(backgroundHeight, heightMeasureSpec);
        // Example: a background 300 px tall measured at 150 px gives a scale of 0.5.
        scale = viewHeight / (float) backgroundHeight;
        // Each pass scales the resource's own bitmap, so an earlier smaller measure leaves no loss.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundSource, viewWidth, viewHeight, false);

        // The indicator is scaled by the same width and height ratios as the background, so it
        // keeps its place on the dial. Example: a 20x40 indicator on a 300x300 background measured
        // at 150x150 becomes 10x20.
        int wi = (int) (indicatorWidth * ((float) viewWidth / backgroundWidth));
        int hi = (int) (indicatorHeight * ((float) viewHeight / backgroundHeight));
        indicatorBitmap = Bitmap.createScaledBitmap(indicatorSource, wi, hi, false);

        // Text is 30 px at the intrinsic size, so a scale of 0.5 gives 15 px.
        textPaint.setTextSize(30 * scale);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the smaller of the default and the spec size, and
     * UNSPECIFIED keeps the default. Example: a default of 300 with AT_MOST 200 gives 200.
     */
    protected int measureDimension(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(defaultSize, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();

        drawBackground(canvas);
        drawIndicators(canvas);
        drawProgressText(canvas);
    }

    private void drawProgressText(Canvas canvas) {
        getDrawingRect(drawingRect);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Puts the text's vertical middle at the centre of the rect. Example: top 0, bottom 150,
        // fm.top -28 and fm.bottom 7 give (150 + 28 - 7) / 2 = 85.
        int baseLineY = (int) (((drawingRect.bottom + drawingRect.top) - fm.bottom - fm.top) / 2);
        String text = progress + "%";
        canvas.drawText(text, drawingRect.centerX(), baseLineY, textPaint);
    }

    private void drawIndicators(Canvas canvas) {
        double total = 12;
        double rate = progress * 1.0d / 100;
        // Rounds down to whole indicators. Progress 50 gives 6, 99 gives floor(11.88) = 11, and
        // only 100 gives all 12.
        int activeIndex = (int) Math.floor(total * rate);

        for (int i = 0; i < activeIndex; i++) {
            canvas.save();
            int degree = 30;
            // Each indicator turns 30 degrees further about the view centre, and 12 steps make a
            // full circle.
            canvas.rotate(degree * 1.0f * i, viewWidth * 1.0f / 2, viewHeight * 1.0f / 2);
            // Before the rotation the indicator's left edge sits at the horizontal centre,
            // slightly above the top edge, so every rotated copy lands on the dial's rim.
            canvas.drawBitmap(indicatorBitmap, viewWidth * 1.0f / 2, -4 * scale, null);
            canvas.restore();
        }

    }

    private void drawBackground(Canvas canvas) {
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
    }

    public void setProgress(int progress) {
        // Out-of-range values are ignored: the old progress stays and nothing is redrawn.
        if (progress < 0 || progress > 100) return;

        this.progress = progress;
        invalidate();
    }
}
