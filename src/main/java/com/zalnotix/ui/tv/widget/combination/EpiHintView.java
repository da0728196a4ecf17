/*
 * A hint bubble: a filled shape made of a rectangle and a downward triangle whose tip sits at
 * centerX on the bottom edge, with text centred in the rectangle. init loads the text size and
 * colours, scales the arrow height and reserves it as bottom padding so the text stays clear of
 * the arrow. setCenterX moves the tip and redraws. onDraw rebuilds the path from the current size
 * on every draw and fills it before the text.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalnotix.tvlayout.LayoutRadio;
import com.zalnotix.ui.res.R;

public class EpiHintView extends AppCompatTextView {

    private int textSize, textColor;
    private int arrowHeight;
    private int paintColor, centerX;
    private Path path;
    private Paint paint;

    public EpiHintView(Context context) {
        super(context);
        init();
    }

    public EpiHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);

        textSize = getResources().getDimensionPixelSize(R.dimen.t_06);
        textColor = getResources().getColor(R.color.c_t02);
        paintColor = getResources().getColor(R.color.c_v02a);

        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.FILL);

        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Arrow height in pixels is 18 design units scaled by the average LayoutRadio factor; it
        // is both the triangle's height and its half-width.
        arrowHeight = (int) (18 * LayoutRadio.RADIO_AVERAGE);
        setPadding(0, 0, 0, arrowHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed at 320 by 118 design units, scaled, whatever the parent's specs.
        setMeasuredDimension((int) (320 * LayoutRadio.RADIO_WIDTH), (int) (118 * LayoutRadio.RADIO_HEIGHT));
    }

    /**
     * centerX is an x offset within this view; invalidate makes onDraw rebuild the path with the
     * tip at the new place.
     */
    public void setCenterX(int centerX) {
        this.centerX = centerX;
        invalidate();
    }

    private void buildArrowPath() {
        // Example with width 320, height 118, arrowHeight 18 and centerX 100: the rectangle runs
        // from y 0 to 100, the triangle's base runs from x 82 to 118 at y 100, and its tip is at
        // (100, 118).
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, getHeight() - arrowHeight);
        path.lineTo(centerX - arrowHeight, getHeight() - arrowHeight);
        path.lineTo(centerX, getHeight());
        path.lineTo(centerX + arrowHeight, getHeight() - arrowHeight);
        path.lineTo(getWidth(), getHeight() - arrowHeight);
        path.lineTo(getWidth(), 0);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildArrowPath();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
