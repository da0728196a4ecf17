package com.zalnotix.tvlayout;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A 1280x540 screen: 2/3 of the 1920x1080 design in width, 1/2 in height. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h540dp-land-mdpi")
public class TvLayoutTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's start reads the screen ratio; a Tv*Layout then scales each child it is given. */
    @Test
    public void containerScalesChildSizeMarginsPaddingAndTextByTheScreenRatio() {
        // LayoutRadio is read when the application starts, so it follows the @Config qualifiers:
        // 1280/1920 and 540/1080.
        assertEquals(2 / 3f, LayoutRadio.RADIO_WIDTH, 1e-4);
        assertEquals(0.5f, LayoutRadio.RADIO_HEIGHT, 1e-4);

        TextView child = new TextView(context);
        child.setPadding(30, 40, 30, 40);
        child.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 100);
        lp.setMargins(60, 20, 0, 7);
        // addView scales the given params and child in place, which is why lp and child are read
        // afterwards.
        new TvFrameLayout(context).addView(child, lp);

        // Widths and left/right values follow the width ratio, and heights and top/bottom values
        // the height ratio: 300 x 2/3 = 200, 100 x 0.5 = 50, 60 -> 40, 20 -> 10, 7 -> 3.5.
        assertEquals(200, lp.width);
        assertEquals(50, lp.height);
        assertEquals(40, lp.leftMargin);
        assertEquals(10, lp.topMargin);
        assertEquals(4, lp.bottomMargin); // 3.5 rounds up
        // Padding is split the same way: 30 x 2/3 = 20 and 40 x 0.5 = 20.
        assertEquals(20, child.getPaddingLeft());
        assertEquals(20, child.getPaddingTop());
        assertEquals(24f, child.getTextSize(), 0.01f); // 40 x the mean ratio 7/12, rounded up
    }

    /** MATCH_PARENT and WRAP_CONTENT stay; the lordara containers use the same LayoutRadio. */
    @Test
    public void specialSizesStayAndBothFamiliesAgree() {
        ViewGroup.MarginLayoutParams zalnotix = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90);
        new TvLinearLayout(context).addView(new View(context), zalnotix);
        ViewGroup.MarginLayoutParams lordara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 90);
        new com.lordara.tvlayout.TvLinearLayout(context).addView(new View(context), lordara);

        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, zalnotix.width);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lordara.width);
        // 90 x 0.5 = 45 in both families.
        assertEquals(45, zalnotix.height);
        assertEquals(45, lordara.height);
    }

    /** Start and end margins are scaled as left and right ones are, in both families, and they stay scaled once resolved. */
    @Test
    public void containerScalesStartAndEndMargins() {
        for (ViewGroup container : new ViewGroup[]{new TvFrameLayout(context), new com.lordara.tvlayout.TvFrameLayout(context)}) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 100);
            lp.setMarginStart(60);
            lp.setMarginEnd(30);
            container.addView(new View(context), lp);
            // Resolving copies start and end into left and right, so it would bring back 60 and 30
            // if only left and right had been scaled. Here 60 -> 40 and 30 -> 20.
            lp.resolveLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            assertEquals(40, lp.getMarginStart());
            assertEquals(40, lp.leftMargin);
            assertEquals(20, lp.rightMargin);
        }
    }
}
