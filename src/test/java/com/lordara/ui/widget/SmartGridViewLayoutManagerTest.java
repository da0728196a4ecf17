package com.lordara.ui.widget;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SmartGridViewLayoutManagerTest {

    /** Moving down to a row shows the row after it too, up to the last item. */
    @Test
    public void focusMovingDownShowsTheNextRowUpToTheLastItem() {
        ListScreen screen = ListScreen.start();
        RecyclerView rv = new RecyclerView(screen);
        // Four columns of 150 px fill the 600 px width exactly.
        SmartGridViewLayoutManager layoutManager = new SmartGridViewLayoutManager(screen, 4);
        rv.setLayoutManager(layoutManager);
        screen.show(rv, 600, 150, new ListScreen.Items(10, 150, 100)); // rows at 0, 100 (half shown) and 200

        layoutManager.findViewByPosition(7).requestFocus();
        idle();
        // Item 9, on row 2 (200 to 300), ends at the 150 px bottom: focusing row 1 scrolled the
        // list 150 so the row after it is fully shown.
        assertEquals(150, layoutManager.findViewByPosition(9).getBottom());
    }
}
