package com.lordara.ui.widget;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordara.base.app.BaseActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** An app screen showing one list of plain focusable items of a fixed size, for the list widget tests. */
public class ListScreen extends BaseActivity {

    @Override
    protected String getPageName() {
        return "list";
    }

    public static ListScreen start() {
        return Robolectric.buildActivity(ListScreen.class).setup().get();
    }

    /** Shows rv, width x height px, with count items of itemWidth x itemHeight px. */
    public <T extends RecyclerView> T show(T rv, int width, int height, Items items) {
        FrameLayout root = new FrameLayout(this);
        root.addView(rv, new FrameLayout.LayoutParams(width, height));
        setContentView(root);
        rv.setAdapter(items);
        idle();
        return rv;
    }

    public static void idle() {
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
            notifyItemRangeInserted(count - more, more);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setFocusable(true);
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
