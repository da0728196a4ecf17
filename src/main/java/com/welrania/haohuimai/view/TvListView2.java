/*
 * Shows a vertical list of caller-supplied item views inside a scroll view for D-pad navigation.
 * setItems replaces the children of one vertical TvLinearLayout, tags each child with its index
 * and makes this view every item's click and focus listener. onClick and onFocusChange read that
 * tag back and pass the index to registered listeners. A focus gain updates currentPosition and
 * marks only the focused child as selected, and dispatchKeyEvent uses currentPosition to swallow
 * up and down presses at the ends of the list.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;

import java.util.ArrayList;
import java.util.List;

public class TvListView2 extends TvScrollView implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Single child of the scroll view; holds the item views in order, so a child's index equals
     * its item position.
     */
    private TvLinearLayout container;


    /**
     * Copy of the list last passed to setItems; handleEdgeKey uses its size to find the last
     * index.
     */
    public List<View> items = new ArrayList<>();

    private List<OnItemFocusChangeListener> focusChangeListeners = new ArrayList<>();
    private List<OnItemClickListener> clickListeners = new ArrayList<>();
    /**
     * Index of the last item that gained focus, or the default set by setItems; starts at 0.
     */
    private int currentPosition = 0;

    public TvListView2(Context context) {
        super(context);
        // Runs after TvScrollView's own setup and adds the container that setItems fills.
        initScrollView();
    }


    private void initScrollView() {
        setVerticalScrollBarEnabled(false);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container = new TvLinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, containerParam);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void addOnFocusChangeListener(OnItemFocusChangeListener listener) {
        if (listener != null) {
            focusChangeListeners.add(listener);
        }
    }

    /**
     * 设置列表数据
     *
     * @param views           需要加入的列表数据
     * @param focusedPosition 默认获取焦点的位置
     */
    public void setItems(final List<View> views, int focusedPosition) {
        final int oldSize = container.getChildCount();
        final int newSize = views.size();
        items.clear();
        items.addAll(views);
        if (oldSize > 0) {
            container.removeAllViews();
        }

        for (int position = 0; position < newSize; position++) {
            View item = views.get(position);
            //添加 tag
            item.setTag(R.id.list_item_view_position, position);
            //添加点击监听器
            item.setOnClickListener(this);
            //添加焦点变换监听器
            item.setOnFocusChangeListener(this);
            container.addView(item, position);
        }

        // A default index at or past the end is ignored, and currentPosition keeps its old value.
        // Otherwise listeners get a call with hasFocus false, which records the index but does not
        // mark the item selected.
        if (focusedPosition < views.size()) {
            currentPosition = focusedPosition;
            onFocusChange(views.get(currentPosition), false);
        }
    }

    public View getItemView(int position) {
        return container.getChildAt(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Edge handling runs only when normal dispatch leaves the key unconsumed.
        return super.dispatchKeyEvent(event) || handleEdgeKey(event);
    }

    // consumes up/down presses at the first/last item
    private boolean handleEdgeKey(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return currentPosition <= 0;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // With an empty list the last index is -1, so this is true and the key is
                    // still consumed.
                    return currentPosition >= items.size() - 1;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 点击 item 点击事件监听
     */
    @Override
    public void onClick(View v) {
        if (clickListeners != null && clickListeners.size() > 0) {
            // Relies on the position tag set in setItems; views not added through setItems carry
            // no such tag.
            int position = (int) v.getTag(R.id.list_item_view_position);
            for (OnItemClickListener listener : clickListeners) {
                listener.onItemClick(v, position);
            }
        }
    }

    /**
     * 焦点变换监听
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int position = (int) v.getTag(R.id.list_item_view_position);
        if (hasFocus) {
            currentPosition = position;
            for (int childPosition = 0; childPosition < container.getChildCount(); childPosition++) {
                View child = container.getChildAt(childPosition);
                // Selection is cleared on every other child; losing focus changes nothing here, so
                // the last focused item stays selected.
                child.setSelected(v.equals(child));
            }
        }
        if (focusChangeListeners != null && focusChangeListeners.size() > 0) {
            for (OnItemFocusChangeListener listener : focusChangeListeners) {
                listener.onItemFocusChanged(v, hasFocus, position);
            }
        }

    }

    /**
     * 列表 Item 的焦点变换监听
     */
    public interface OnItemFocusChangeListener {
        void onItemFocusChanged(View view, boolean hasFocus, int position);
    }

    /**
     * 列表 Item 的点击事件监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
