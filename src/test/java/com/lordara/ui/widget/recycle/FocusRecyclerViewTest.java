package com.lordara.ui.widget.recycle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.ui.widget.ListScreen;
import com.lordara.ui.widget.ListScreen.Items;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.lordara.ui.widget.ListScreen.idle;
import static org.robolectric.Shadows.shadowOf;

/** FocusRecyclerView built as the screens build it: 200x150 items, 10 px vertical spacing, a 900x500 list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class FocusRecyclerViewTest {

    private final ListScreen activity = ListScreen.start();
    private final Items adapter = new Items(40, 200, 150);

    /** SubClassifyActivity: 4 columns, a page fills the view, D-pad down moves row by row and centres the focus. */
    @Test
    public void gridLaysOutAPageAndMovesFocusByDpad() throws Exception {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        FocusRecyclerView rv = new FocusRecyclerView(activity, layoutManager, 0);
        // With 10 px above and below each item, a row takes 150 + 10 + 10 = 170 px.
        rv.setItemSpacing(0, 10);
        activity.show(rv, 900, 500, adapter);

        assertEquals(12, rv.getChildCount()); // rows at 0, 170 and 340; the row at 510 is below the view
        assertEquals(200, rv.getChildAt(5).getLeft());
        // Row 1 starts at 170 and its items sit 10 px inside it, so the top is 180.
        assertEquals(180, rv.getChildAt(5).getTop());

        rv.requestFocus();
        assertEquals(0, focusedPosition(rv));
        // Each down press moves one row of four: 0 becomes 20 after five presses.
        for (int i = 0; i < 5; i++) press(KeyEvent.KEYCODE_DPAD_DOWN);
        View focused = rv.getFocusedChild();
        assertEquals(20, rv.getChildAdapterPosition(focused));
        assertEquals(250, (focused.getTop() + focused.getBottom()) / 2); // centred in the 500 px list
        // 170 is one row's pitch.
        assertEquals(170, rv.getPendingScrollY());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(21, focusedPosition(rv));
        // Six presses would reach 45, but the 40 items end with row 9 (36 to 39), so focus stops
        // at 37 after four.
        for (int i = 0; i < 6; i++) press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(37, focusedPosition(rv));
        // the last row stops at the bottom edge, and the screen asks for the next page
        assertEquals(500, rv.getChildAt(rv.getChildCount() - 1).getBottom() + 10);
        // The item bottom plus its 10 px spacing meets the 500 px edge, and the last row, ending
        // at 39, is fully laid out.
        assertEquals(39, layoutManager.findLastVisibleItemPosition());

        adapter.add(8); // the next page: with rows below it, the focused item is centred again
        idle();
        assertEquals(37, focusedPosition(rv));
        assertEquals(250, (rv.getFocusedChild().getTop() + rv.getFocusedChild().getBottom()) / 2);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Item 41, one row below 37, exists only after the insert.
        assertEquals(41, focusedPosition(rv));

        rv.scrollToPosition(0);
        idle();
        assertEquals(0, rv.getChildAdapterPosition(rv.getChildAt(0)));
        // The 10 px above item 0 is the vertical spacing over the first row.
        assertEquals(10, rv.getChildAt(0).getTop());
    }

    /** Keys held down repeat faster than the list can follow: a second press within 70 ms is dropped. */
    @Test
    public void dpadPressesWithin70msAreDropped() throws Exception {
        FocusRecyclerView rv = activity.show(new FocusRecyclerView(activity, new GridLayoutManager(activity, 4), 0), 900, 500, adapter);
        rv.requestFocus();

        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0);
        assertFalse(rv.dispatchKeyEvent(down)); // passed on, so the window moves the focus
        // The same event is sent again at once, within 70 ms; true means it is consumed, so the
        // window does not move focus a second time.
        assertTrue(rv.dispatchKeyEvent(down));
    }

    /** HistoryRecordActivity: items grouped by date, each group on new rows under its date title. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void expandableGridGroupsItemsUnderDateTitles() {
        ExpandableGridLayoutManager layoutManager = new ExpandableGridLayoutManager(4, new int[]{3, 5},
                new String[]{"2017年05月20日", "2017年05月18日"}, 40, 0, 20, 0);
        FocusRecyclerView rv = new FocusRecyclerView(activity, layoutManager, 0);
        // This shifts every item 100 px right and 50 px down.
        rv.setLayoutPadding(100, 50, 0, 0);
        activity.show(rv, 900, 500, new Items(8, 200, 150));

        // Group two begins on a new row at 240 = 50 + 150 + 40, and its fifth item wraps to 390 =
        // 240 + 150.
        int[][] expected = {{100, 50}, {300, 50}, {500, 50}, {100, 240}, {300, 240}, {500, 240}, {700, 240}, {100, 390}};
        for (int i = 0; i < expected.length; i++) {
            View child = rv.getLayoutManager().findViewByPosition(i);
            assertEquals("left of " + i, expected[i][0], child.getLeft());
            assertEquals("top of " + i, expected[i][1], child.getTop());
        }

        List<String> texts = drawnTexts(rv);
        // The year part of a title is drawn as its own text, apart from the rest of the title.
        assertTrue(texts.toString(), texts.contains("05月20日") && texts.contains("05月18日") && texts.contains("2017年"));
    }

    /** The list is shown before its records arrive; then a date title that holds its year alone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void expandableGridWaitsForItsItemsAndDrawsAYearOnlyTitle() {
        FocusRecyclerView rv = new FocusRecyclerView(activity,
                new ExpandableGridLayoutManager(4, new int[]{3}, new String[]{"2017年"}, 40, 0, 20, 0), 0);
        Items items = new Items(0, 200, 150);
        activity.show(rv, 900, 500, items);
        items.add(3);
        idle();
        // All three items arrive after the first, empty layout.
        assertEquals(3, rv.getChildCount());

        List<String> texts = drawnTexts(rv);
        assertTrue(texts.toString(), texts.contains("2017年"));
    }

    /**
     * ShadowCanvas records drawText calls only in LEGACY graphics mode, which is why the tests
     * using this helper ask for it.
     */
    private static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(900, 500, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) texts.add(drawn.getDrawnTextEvent(i).text);
        return texts;
    }

    private static int focusedPosition(RecyclerView rv) {
        return rv.getChildAdapterPosition(rv.getFocusedChild());
    }

    /** A remote key as the window delivers it: to the views first, then focus moves as the key says. */
    private void press(int keyCode) throws InterruptedException {
        // Waiting 80 ms keeps each press past the 70 ms window in which FocusRecyclerView drops a
        // repeat.
        Thread.sleep(80);
        long now = SystemClock.uptimeMillis();
        KeyEvent down = new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0);
        // If no view consumes the key, this does what the window would do and moves focus in the
        // key's direction.
        if (!activity.dispatchKeyEvent(down)) {
            // Only down and right are pressed in these tests; any other key is treated as right.
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : View.FOCUS_RIGHT;
            View next = activity.getWindow().getDecorView().findFocus().focusSearch(direction);
            if (next != null) next.requestFocus(direction);
        }
        activity.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        // This lets scrolls and layouts posted by the key finish before the next check.
        idle();
    }
}
