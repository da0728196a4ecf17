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
        // Item 12 is the first of row 4, so top = 4 x 100 = 400; item 29 is in the third column,
        // so left = 2 x 200 = 400.
        screen.checkLayoutAndScroll(new GridLayoutManager(), 12, 0, 400, 400);
        // The nine items of group one fill rows at 0, 100 and 200; group two starts at 330, and
        // item 12 is on its second row, at 430.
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
        // Item 10 is in row 3; centring its 100 px row in the 500 px list puts the row at 200 to
        // 300.
        assertEquals(200, item.getTop());
    }

    /** Under top padding a focus in the third row is centred, though fewer rows lie above it than below. */
    @Test
    public void gridCentresAFocusNearTheTopUnderPadding() {
        ListScreen.Items items = new ListScreen.Items(30, 200, 100);
        RecyclerView rv = new RecyclerView(screen);
        rv.setPadding(0, 50, 0, 0);
        rv.setLayoutManager(new GridLayoutManager());
        screen.show(rv, 600, 500, items);
        rv.getLayoutManager().findViewByPosition(7).requestFocus();
        idle();
        items.add(3); // the next page: a layout around the focus
        idle();
        // Row 2 starts at 50 + 200 = 250, and centring moves it to 200; row 0 moves from 50 to 0,
        // past the padding to the list's edge.
        assertEquals(200, rv.getLayoutManager().findViewByPosition(7).getTop());
        assertEquals(0, rv.getLayoutManager().findViewByPosition(0).getTop());
    }

    /** The adapter is set before its items arrive. */
    @Test
    public void groupLaysOutTheItemsThatArriveAfterAnEmptyStart() {
        ListScreen.Items items = new ListScreen.Items(0, 200, 100);
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(new GroupLayoutManager(3, new int[]{9, 9, 12}));
        screen.show(rv, 600, 500, items);
        items.add(30);
        idle();
        // These are the same offsets as a list that had all 30 items from the start.
        assertEquals(430, rv.getLayoutManager().findViewByPosition(12).getTop());
    }

    /** Centring item 6 puts the top edge of the first row at the top of the list. */
    @Test
    public void groupLaysOutAFocusWhoseCentringMeetsARowEdge() {
        GroupLayoutManager layoutManager = new GroupLayoutManager(3, new int[]{9, 9, 12});
        layoutManager.setHost(() -> false);
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(layoutManager);
        screen.show(rv, 600, 500, new ListScreen.Items(30, 200, 100));
        layoutManager.findViewByPosition(6).requestFocus();
        rv.requestLayout();
        idle();
        // Rows at 0, 100 and 200 from group one and at 330 and 430 from group two reach the 500 px
        // bottom: 5 rows of 3.
        assertEquals(15, rv.getChildCount());
        assertEquals(0, layoutManager.findViewByPosition(0).getTop());
    }
}
