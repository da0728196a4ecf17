package com.lordara.ui.cupcake.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.ui.widget.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertEquals;

/** 30 items of 200x100 in three columns, in a 600x500 RecyclerView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LayoutManagersTest {

    private final ListScreen screen = ListScreen.start();

    @Test
    public void gridAndGroupLayOutAndScroll() {
        screen.checkLayoutAndScroll(new GridLayoutManager(), 12, 0, 400, 400);
        screen.checkLayoutAndScroll(new GroupLayoutManager(3, new int[]{9, 9, 12}), 12, 0, 430, 400); // the second group starts 30 px lower
    }

    /** Focus moves the focused row to the middle of the list. */
    @Test
    public void gridCentresTheFocusedItem() {
        RecyclerView rv = screen.show(new RecyclerView(screen), 600, 500, new ListScreen.Items(30, 200, 100));
        rv.setLayoutManager(new GridLayoutManager());
        idle();
        View item = rv.getLayoutManager().findViewByPosition(10);
        item.requestFocus();
        idle();
        assertEquals(200, item.getTop());
    }
}
