/*
 * TextView that shifts its drawing upward by the gap between the font's top and ascent, trimming
 * the space above the glyphs. Example: top -30 and ascent -26 give a 4 px upward shift. Only
 * drawing moves, so the measured height stays the same. The metrics object is reused on every
 * draw.
 */
package com.lordara.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoPaddingTextView extends TextView{
    private Paint.FontMetricsInt fontMetricsInt = new Paint.FontMetricsInt();
    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        getPaint().getFontMetricsInt(fontMetricsInt);
        // y方向的偏移量
        canvas.translate(0, fontMetricsInt.top - fontMetricsInt.ascent);

        super.onDraw(canvas);
    }
}
