/*
 * A fixed-size episode cell whose text is its one-based position, with an optional badge in the
 * bottom-right corner. Text and background colours follow three styles chosen on focus change:
 * focused first, then history when the history flag is set, otherwise normal. setOptionInfo stores
 * the badge text and loads the badge's size, colours and paint. onDraw draws the number, then, if
 * the badge text is non-empty, a filled corner rectangle with the badge text centred in it.
 */
package com.zalnotix.ui.tv.widget.combination;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;

import com.zalnotix.tvlayout.LayoutRadio;
import com.zalnotix.ui.res.R;

public class EpiItemView extends AppCompatTextView {

    private int position;

    public void setPosition(int position) {
        this.position = position;

        // Shows position + 1, so position 0 reads "1".
        setText(String.valueOf(position + 1));
    }

    public int getPosition() {
        return position;
    }

    private String optionInfo;

    private int cornerWidth, cornerHeight;
    private int optionTextSize, optionTextColor;
    private GradientDrawable cornerDrawable = new GradientDrawable();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    public void setOptionInfo(String optionInfo) {
        this.optionInfo = optionInfo;

        // Badge metrics are loaded only here; onDraw draws a badge only for text set through this
        // method, so the paint is always configured by then.
        initOptionStyle();
    }

    private void initOptionStyle() {
        cornerWidth = (int) (43 * LayoutRadio.RADIO_WIDTH);
        cornerHeight = (int) (27 * LayoutRadio.RADIO_HEIGHT);
        // The resource dimension is further scaled by LayoutRadio.RADIO_AVERAGE.
        optionTextSize = (int) (getResources().getDimensionPixelSize(R.dimen.t_06) * LayoutRadio.RADIO_AVERAGE);
        optionTextColor = getResources().getColor(R.color.c_t01);
        cornerDrawable.setColor(getResources().getColor(R.color.c_v01));

        textPaint.setTextSize(optionTextSize);
        textPaint.setColor(optionTextColor);
    }

    private String description;

    public void setDescription(String description) {
        this.description = description;
    }

    private int normalTextColor;
    private int focusedTextColor;
    private int historyTextColor;

    private int normalBackgroundColor;
    private int focusedBackgroundColor;

    private boolean history;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (164 * LayoutRadio.RADIO_WIDTH), (int) (100 * LayoutRadio.RADIO_HEIGHT));
    }

    public void applyFocusedStyle() {
        this.setTextColor(focusedTextColor);
        this.setBackgroundColor(focusedBackgroundColor);
    }

    public void applyNormalStyle() {

        this.setTextColor(normalTextColor);
        this.setBackgroundColor(normalBackgroundColor);
    }

    private void applyHistoryStyle() {
        this.setTextColor(historyTextColor);
        this.setBackgroundColor(normalBackgroundColor);
    }

    public void setHistory(boolean history) {
        this.history = history;
        // Applies the history colours straight away for either value of the flag; onFocusChanged
        // then chooses among the three styles on each later focus change.
        applyHistoryStyle();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            applyFocusedStyle();
        } else if (history) {
            applyHistoryStyle();
        } else {
            applyNormalStyle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The number is drawn first, so the badge is painted over it.
        super.onDraw(canvas);
        // With no badge text nothing more is drawn, and the cell shows only its number.
        if ("".equals(optionInfo) || optionInfo == null) {
            return;
        }
        cornerDrawable.setBounds(getWidth() - cornerWidth, getHeight() - cornerHeight, getWidth(), getHeight());
        cornerDrawable.draw(canvas);

        textPaint.getTextBounds(optionInfo, 0, optionInfo.length(), textBounds);
        int w = textBounds.width();
        int h = textBounds.height();
        // Centres the text bounds in the corner box. Example: width 164, cornerWidth 43 and text
        // width 20 give x 164 − 21 − 10 = 133; height 100, cornerHeight 27 and text height 12 give
        // a baseline of 100 − 13 + 6 = 93.
        int textX = getWidth() - cornerWidth / 2 - w / 2;
        int textY = getHeight() - cornerHeight / 2 + h / 2;
        canvas.drawText(optionInfo, textX, textY, textPaint);
    }

    protected EpiItemView() {
        super(null);
    }
}
