package com.lordara.ui.widget;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.base.app.BaseActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An app screen showing one list of plain focusable items of a fixed size, for the list widget tests. */
public class ListScreen extends BaseActivity {

    @Override
    protected String getPageName() {
        return "list";
    }

    public static ListScreen start() {
        // setup() runs the activity through create, start and resume, so views shown on it can be
        // laid out and focused.
        return Robolectric.buildActivity(ListScreen.class).setup().get();
    }

    /** Shows rv, width x height px, with count items of itemWidth x itemHeight px. */
    public <T extends RecyclerView> T show(T rv, int width, int height, Items items) {
        FrameLayout root = new FrameLayout(this);
        root.addView(rv, new FrameLayout.LayoutParams(width, height));
        setContentView(root);
        // The adapter is set after the list is in the window, so its first layout has a size to
        // fill.
        rv.setAdapter(items);
        // This lets the posted layout pass run before callers look up item views.
        idle();
        return rv;
    }

    /**
     * Shows 30 items of 200x100 under layoutManager in a 600x500 list; checks that the item at position
     * starts at (left, top), that a scroll moves the items by exactly the distance asked, that scrolling
     * stops at both ends, with the last item at lastLeft, and that rows scrolled out are recycled.
     */
    public void checkLayoutAndScroll(RecyclerView.LayoutManager layoutManager, int position, int left, int top, int lastLeft) {
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(layoutManager);
        show(rv, 600, 500, new Items(30, 200, 100));
        String name = layoutManager.getClass().getName();
        View item = layoutManager.findViewByPosition(position);
        assertEquals(name, left, item.getLeft());
        assertEquals(name, top, item.getTop());

        // The same View object is read after the scroll, so the scroll must leave it on screen:
        // for the grid, 400 - 250 = 150.
        rv.scrollBy(0, 250);
        assertEquals(name, top - 250, item.getTop());
        // 5000 px is far past the ten rows of 100 px, so this checks that scrolling stops at the
        // end.
        rv.scrollBy(0, 5000);
        assertEquals(name, 500, layoutManager.findViewByPosition(29).getBottom());
        assertEquals(name, lastLeft, layoutManager.findViewByPosition(29).getLeft());
        // At most seven rows of three stay attached, well under 30, so rows scrolled out have been
        // recycled.
        assertTrue(name + " keeps " + rv.getChildCount(), rv.getChildCount() <= 21);
        rv.scrollBy(0, -5000);
        assertEquals(name, 0, layoutManager.findViewByPosition(0).getTop());
    }

    public static void idle() {
        // This advances the paused main looper by two seconds of virtual time, which runs posted
        // layouts and delayed callbacks; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int count;
        private final int width;
        private final int height;

        public Items(int count, int width, int height) {
            this.count = count;
            this.width = width;
            this.height = height;
        }

        public void add(int more) {
            count += more;
            // New items go at the old end: 30 items plus 3 notifies positions 30 to 32.
            notifyItemRangeInserted(count - more, more);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            // The items are focusable so tests can requestFocus on them and the D-pad can move
            // between them.
            view.setFocusable(true);
            // The size is fixed by the layout params alone, so every position in a test follows
            // from width and height.
            view.setLayoutParams(new RecyclerView.LayoutParams(width, height));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
