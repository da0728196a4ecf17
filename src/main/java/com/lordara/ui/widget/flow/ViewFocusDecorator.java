package com.lordara.ui.widget.flow;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * When onDraw is called, we notify viewFocusDecorator to draw a focus
 */

public interface ViewFocusDecorator {
    /**
     * Returned rect is mutated in place by the drawer each frame.
     */
    Rect getFocusRect();
    void drawFocus(Canvas canvas);
}
