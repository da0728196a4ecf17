/*
 * Moves a focus frame drawable, R.drawable.ic_focus by default, onto whatever rectangle the caller
 * reports as focused. updateFocus grows the rectangle by the drawable's padding. It then jumps
 * there with showAt when the view was hidden or has no previous rectangle, and otherwise animates
 * from the previous rectangle with moveTo.
 */
package com.welrania.haohuimai.view.focus;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.welrania.haohuimai.R;

public class DrawableFocusView extends BaseFocusView {

    private Rect padding = new Rect();
    private int animationDuration = 250;
    private Rect currentRect;

    public DrawableFocusView(Context context) {
        super(context);
        init();
    }

    public DrawableFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        drawable = getResources().getDrawable(R.drawable.ic_focus);
        // Zero bounds keep the frame invisible until the first updateFocus; the padding is read so
        // that the frame's edges fall outside the target.
        drawable.setBounds(0, 0, 0, 0);
        drawable.getPadding(padding);
        drawable.invalidateSelf();
    }

    public void setDrawable(int drawableRes) {
        drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, 0, 0);
        drawable.getPadding(padding);
        drawable.invalidateSelf();
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    public void focusOn(Rect newRect) {
        updateFocus(newRect, animationDuration);
    }

    public void updateFocus(Rect newRect, long animationDuration) {
        if (newRect == null) {
            this.setVisibility(View.GONE);
            return;
        }

        // Modifies the caller's Rect in place. Example: (100,100,300,200) with 20 padding on each
        // side becomes (81,81,319,219).
        newRect.set(
                newRect.left - padding.left + 1,
                newRect.top - padding.top + 1,
                newRect.right + padding.right - 1,
                newRect.bottom + padding.bottom - 1
        );

        // 如果此时没有显示
        if (this.getVisibility() != View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
            this.showAt(newRect);
            currentRect = newRect;
            return;
        }

        // 无上次记录索引
        if (currentRect == null) {
            this.showAt(newRect);
            currentRect = newRect;
            return;
        }

        this.moveTo(currentRect, newRect, animationDuration);
        // currentRect keeps the caller's Rect object itself, so changing that object later also
        // changes where the next animation starts.
        currentRect = newRect;
    }

}
