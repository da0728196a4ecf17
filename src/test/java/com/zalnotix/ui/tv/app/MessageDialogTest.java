package com.zalnotix.ui.tv.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordara.ui.widget.ListScreen;
import com.zalnotix.ui.res.R;
import com.zalnotix.ui.tv.widget.button.CButton4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics gives real pixels, and the blur checks below read them from the captured bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageDialogTest {

    /** The history screen's clear-all dialog: message and two buttons over a blurred, tinted copy of the screen. */
    @Test
    public void showsMessageAndButtonsOverTheBlurredScreen() {
        Activity activity = ListScreen.start();
        LinearLayout screen = new LinearLayout(activity);
        View black = new View(activity);
        black.setBackgroundColor(Color.BLACK);
        View white = new View(activity);
        white.setBackgroundColor(Color.WHITE);
        // The left half is black and the right half white, so the blur must show as a gradient
        // across the middle.
        screen.addView(black, new LinearLayout.LayoutParams(0, -1, 1));
        screen.addView(white, new LinearLayout.LayoutParams(0, -1, 1));
        activity.setContentView(screen);
        // The screen is laid out and drawn before the dialog captures it.
        shadowOf(Looper.getMainLooper()).idle();

        final TvAlertDialog dialog = new TvAlertDialog(activity, true);
        dialog.setMessage("清除所有观看记录？");
        final AtomicBoolean confirmed = new AtomicBoolean();
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed.set(true);
                dialog.dismiss();
            }
        });
        dialog.addButton("取消", null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("清除所有观看记录？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.buttonSlot);
        assertEquals(2, buttons.getChildCount());
        assertEquals("取消", ((CButton4) buttons.getChildAt(1)).getText().toString());

        Drawable background = dialog.getWindow().getDecorView().getBackground();
        Bitmap blurred = ((BitmapDrawable) background).getBitmap();
        // A 960 px screen width x 0.3 = 288.
        assertEquals(288, blurred.getWidth()); // the screen captured at 0.3
        int y = blurred.getHeight() / 2;
        int left = Color.red(blurred.getPixel(10, y));
        // This sample lies just left of the black-white boundary at x = 144, where blurred white
        // lifts the red value.
        int edge = Color.red(blurred.getPixel(blurred.getWidth() / 2 - 5, y));
        int right = Color.red(blurred.getPixel(blurred.getWidth() - 10, y));
        assertTrue(left + " < " + edge + " < " + right, left < edge && edge < right); // black blurred into white near the edge
        // An untinted white area would read 255.
        assertTrue("tinted: " + right, right < 200);

        // The first button added is the one whose listener dismisses the dialog, and dismissing
        // recycles the captured bitmap.
        buttons.getChildAt(0).performClick();
        assertTrue(confirmed.get());
        assertFalse(dialog.isShowing());
        assertTrue(blurred.isRecycled());
    }
}
