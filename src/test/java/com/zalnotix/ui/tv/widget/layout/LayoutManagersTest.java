package com.zalnotix.ui.tv.widget.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordara.ui.widget.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertEquals;

/** 30 items of 200x100, three columns, in a 600x500 RecyclerView. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LayoutManagersTest {

    private final ListScreen screen = ListScreen.start();

    @Test
    public void gridGroupAndListLayOutAndScroll() {
        screen.checkLayoutAndScroll(new GridLayoutManager(screen, 3), 13, 200, 400, 400);
        screen.checkLayoutAndScroll(new GridLayoutManager2(screen, 3), 13, 200, 400, 400);
        screen.checkLayoutAndScroll(new GroupLayoutManager(3, new int[]{9, 9, 12}), 13, 200, 400, 400);
        screen.checkLayoutAndScroll(new VLayoutManager(screen), 4, 0, 400, 0);
    }

    /** The grid starts from the row of the position asked for: the last one ends on the bottom edge. */
    @Test
    public void gridScrolledToTheEndLaysOutTheLastRows() {
        RecyclerView rv = screen.show(new RecyclerView(screen), 600, 500, new ListScreen.Items(30, 200, 100));
        GridLayoutManager layoutManager = new GridLayoutManager(screen, 3);
        rv.setLayoutManager(layoutManager);
        rv.scrollToPosition(29);
        idle();
        assertEquals(500, layoutManager.findViewByPosition(29).getBottom());
        assertEquals(-100, layoutManager.findViewByPosition(12).getTop());
    }

    /** A focused item beyond the bottom edge is scrolled just into the list. */
    @Test
    public void gridBringsTheFocusedItemIntoView() {
        RecyclerView rv = screen.show(new RecyclerView(screen), 600, 500, new ListScreen.Items(30, 200, 100));
        rv.setLayoutManager(new GridLayoutManager(screen, 3));
        idle();
        View item = rv.getLayoutManager().findViewByPosition(15);
        item.requestFocus();
        idle();
        assertEquals(500, item.getBottom());
    }
}
