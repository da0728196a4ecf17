package com.lordara.tvlayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.lordara.ui.widget.ListScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.lordara.ui.widget.ListScreen.idle;
import static org.junit.Assert.assertEquals;

/** A 960x540 screen: half the 1920x1080 design. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class TvAdapterViewsTest {

    /** The items an adapter gives a Tv list, grid or gallery are scaled, once, also over a new layout. */
    @Test
    @SuppressWarnings("unchecked")
    public void adapterItemsAreScaledOnce() {
        ListScreen screen = ListScreen.start();
        // The array holds raw AdapterViews so one setAdapter call fits all three, which is the
        // unchecked call suppressed above.
        for (AdapterView view : new AdapterView[]{new TvListView(screen), new TvGridView(screen), new TvGallery(screen)}) {
            FrameLayout root = new FrameLayout(screen);
            root.addView(view, new FrameLayout.LayoutParams(600, 300));
            screen.setContentView(root);
            view.setAdapter(new Items());
            idle();
            // The items pad 20 px and this screen is half the 1920x1080 design, so a scaled item
            // pads 10.
            assertEquals(view.getClass().getName(), 10, view.getChildAt(0).getPaddingTop());
            // A second layout must not scale the same child again; doing so would give 5.
            view.requestLayout();
            idle();
            assertEquals(view.getClass().getName(), 10, view.getChildAt(0).getPaddingTop());
        }
    }

    /** Three items with 20 px padding. */
    private static class Items extends BaseAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A reused view comes back as the list left it, padding included.
            if (convertView != null) return convertView;
            View view = new View(parent.getContext());
            view.setPadding(20, 20, 20, 20);
            return view;
        }
    }
}
