package com.zalnotix.ui.tv.widget.layout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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
        // The three grids are held to the same expected values, and the vertical list has its own.
        screen.checkLayoutAndScroll(new GridLayoutManager(screen, 3), 13, 200, 400, 400);
        screen.checkLayoutAndScroll(new GridLayoutManager2(screen, 3), 13, 200, 400, 400);
        // Groups of 9, 9 and 12 add up to the 30 items.
        screen.checkLayoutAndScroll(new GroupLayoutManager(3, new int[]{9, 9, 12}), 13, 200, 400, 400);
        screen.checkLayoutAndScroll(new VLayoutManager(screen), 4, 0, 400, 0);
    }

    /** The grid starts from the row of the position asked for: the last one ends on the bottom edge. */
    @Test
    public void gridScrolledToTheEndLaysOutTheLastRows() {
        // 600x500 with 200x100 items gives three columns, with five of the ten rows visible.
        RecyclerView rv = screen.show(new RecyclerView(screen), 600, 500, new ListScreen.Items(30, 200, 100));
        GridLayoutManager layoutManager = new GridLayoutManager(screen, 3);
        rv.setLayoutManager(layoutManager);
        rv.scrollToPosition(29);
        idle();
        // Position 29 is in row 9. Ending at 500 puts that row at 400, and row 4, which holds
        // position 12, at 400 - 5 x 100 = -100.
        assertEquals(500, layoutManager.findViewByPosition(29).getBottom());
        assertEquals(-100, layoutManager.findViewByPosition(12).getTop());
    }

    /** A focused item beyond the bottom edge is scrolled just into the list. */
    @Test
    public void gridBringsTheFocusedItemIntoView() {
        RecyclerView rv = screen.show(new RecyclerView(screen), 600, 500, new ListScreen.Items(30, 200, 100));
        rv.setLayoutManager(new GridLayoutManager(screen, 3));
        idle();
        // Row 5 (positions 15-17) lies at 500-600, just past the bottom edge, so focus must scroll
        // it up 100 px.
        View item = rv.getLayoutManager().findViewByPosition(15);
        item.requestFocus();
        idle();
        assertEquals(500, item.getBottom());
    }

    /** A large top padding puts the focus row 0 below the middle: the grids centre it and leave the rows above empty. */
    @Test
    public void gridsCentreAFocusRowCloseToTheTop() {
        for (NLayoutManager layoutManager : new NLayoutManager[]{new GridLayoutManager(screen, 3), new GridLayoutManager2(screen, 3)}) {
            RecyclerView rv = new RecyclerView(screen);
            rv.setPadding(0, 300, 0, 0);
            rv.setLayoutManager(layoutManager);
            screen.show(rv, 600, 500, new ListScreen.Items(30, 200, 100));
            // The list middle is 250, so a 100 px row centred there has top 200, 100 above where
            // the 300 px padding would put it.
            assertEquals(200, layoutManager.findViewByPosition(0).getTop());
        }
    }

    /** The group list lays out nothing while it has no items, and its items once they come. */
    @Test
    public void groupListWaitsForItsItems() {
        ListScreen.Items items = new ListScreen.Items(0, 200, 100);
        GroupLayoutManager layoutManager = new GroupLayoutManager(3, new int[]{9, 9, 12});
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(layoutManager);
        screen.show(rv, 600, 500, items);
        // Items arrive only after the first layout, so the check is on the layout the change
        // brings.
        items.add(30);
        idle();
        assertEquals(0, layoutManager.findViewByPosition(0).getTop());
    }

    /** Laid out again with the focus below the middle, the group list keeps its rows, the focused one in the middle. */
    @Test
    public void groupListLaidOutAgainAroundItsFocus() {
        GroupLayoutManager layoutManager = new GroupLayoutManager(3, new int[]{9, 9, 12});
        RecyclerView rv = show(layoutManager, new ListScreen.Items(30, 200, 100));
        layoutManager.findViewByPosition(12).requestFocus();
        idle();
        rv.requestLayout();
        idle();
        // Position 12 starts in row 4 at 400. Centred it sits at 250 - 50 = 200, and the re-layout
        // must keep it there.
        assertEquals(200, layoutManager.findViewByPosition(12).getTop());
    }

    /** Focus on a view inside an item moves each list as focus on the item itself would. */
    @Test
    public void focusInsideAnItemMovesTheList() {
        NLayoutManager[] layoutManagers = {new GridLayoutManager(screen, 3), new GridLayoutManager2(screen, 3),
                new GroupLayoutManager(3, new int[]{9, 9, 12})};
        int[] positions = {15, 15, 12};
        // GridLayoutManager only brings row 5 to the bottom edge (top 400), while the other two
        // centre the focused row (top 200).
        int[] tops = {400, 200, 200};
        for (int i = 0; i < layoutManagers.length; i++) {
            RecyclerView rv = show(layoutManagers[i], new NestedItems());
            View inner = ((ViewGroup) layoutManagers[i].findViewByPosition(positions[i])).getChildAt(0);
            inner.requestFocus();
            idle();
            assertEquals(tops[i], layoutManagers[i].findViewByPosition(positions[i]).getTop());
            rv.focusSearch(inner, View.FOCUS_DOWN);
        }
    }

    /** As NRecyclerView would, the layout manager gets its host before the list is shown. */
    private RecyclerView show(NLayoutManager layoutManager, ListScreen.Items items) {
        // This host keeps the default drawing order and ignores redraw requests, since only
        // positions are checked.
        layoutManager.attachHost(new ChildDrawingListener() {
            @Override
            public boolean isDrawingOrderEnabled() {
                return false;
            }

            @Override
            public void invalidateDisplay() {
            }
        });
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(layoutManager);
        return screen.show(rv, 600, 500, items);
    }

    /** Items whose focusable view is a child of the item, not the item itself. */
    private static class NestedItems extends ListScreen.Items {
        NestedItems() {
            super(30, 200, 100);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout item = new FrameLayout(parent.getContext());
            // This is the same 200x100 size as ListScreen.Items(30, 200, 100), so the expected
            // tops match the other tests.
            item.setLayoutParams(new RecyclerView.LayoutParams(200, 100));
            View inner = new View(parent.getContext());
            // Only the inner view takes focus, because the item FrameLayout is not focusable.
            inner.setFocusable(true);
            item.addView(inner, new FrameLayout.LayoutParams(200, 100));
            // The empty subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(item) {
            };
        }
    }
}
