/*
 * Button that, from every constructor, drops the extra font padding and switches to the
 * MosDefault-Light family in normal style, keeping the inherited typeface when Typeface.create
 * returns null.
 */
package com.lordara.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class MosButton extends Button {
    public MosButton(Context context) {
        super(context);
        applyFont();
    }

    public MosButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MosButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        setIncludeFontPadding(false);

        Typeface tf = Typeface.create("MosDefault-Light", Typeface.NORMAL);
        if (tf != null)
            setTypeface(tf);
    }
}
