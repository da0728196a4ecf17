package com.lordara.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HoverViewTest {

    /** A focused card paints its hover colour opaque, also when that colour's alpha is below 0x10. */
    @Test
    public void focusedCardPaintsALowAlphaHoverColourOpaque() {
        ListScreen screen = ListScreen.start();
        HoverView card = new HoverView(screen);
        // Alpha 0x08 is under 0x10; painted as given, the red would be almost transparent.
        card.setBackgroundHoverColor(0x08FF0000);
        FrameLayout root = new FrameLayout(screen);
        root.addView(card, new FrameLayout.LayoutParams(200, 150));
        screen.setContentView(root);
        idle();
        card.requestFocus();

        // The bitmap is the card's own size, so the canvas maps onto the card's bounds.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        // Full-alpha red inside the card means the low alpha was raised to opaque.
        assertEquals(0xFFFF0000, bitmap.getPixel(100, 50));
    }
}
