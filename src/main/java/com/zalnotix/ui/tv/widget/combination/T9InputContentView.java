/*
 * A text line of fixed size, 530 by 70 design units scaled, that draws a horizontal rule along its
 * last pixel row after the text.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;

public class T9InputContentView extends AppCompatTextView {

    private Paint underlinePaint = new Paint();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (530 * LayoutRadio.RADIO_WIDTH), (int) (70 * LayoutRadio.RADIO_HEIGHT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // y is height − 1 so the line lies inside the view's bounds; a default Paint draws it as a
        // one-pixel hairline.
        canvas.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1, underlinePaint);
    }

    protected T9InputContentView() {
        super(null);
    }
}
