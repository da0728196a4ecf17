/*
 * Vertical navigation menu that keeps focus on itself instead of on its items. Descendant focus is
 * blocked, and up and down D-pad presses move currentPosition through the children of one
 * TvLinearLayout. Each change of position, or of this view's focus, reports every item's selected
 * and focused state to the OnNavigationListener. selectPosition then scrolls the chosen item into
 * view through TvScrollView's margin-adding delta. Clicks report currentPosition rather than which
 * view was touched.
 */
package com.welrania.haohuimai.view.navigation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.view.TvScrollView;

import java.util.List;

public class TvNavigationView extends TvScrollView implements View.OnClickListener, View.OnFocusChangeListener {

    private TvLinearLayout container;
    private OnNavigationListener listener;

    private final Rect childRect = new Rect();

    /**
     * Index of the selected item; setItems clamps it to the new last index.
     */
    private int currentPosition = 0;

    public TvNavigationView(Context context) {
        super(context);
        initScrollView();
    }

    public TvNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollView();
    }

    public TvNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollView();
    }

    private void initScrollView() {
        // Items never take focus, so this view keeps focus and its own key handling sees the D-pad
        // presses.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        container = new TvLinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setClipChildren(false);
        addView(container, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnNavigationListener(OnNavigationListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setItems(List<NavigationItemView> items) {
        // Null or empty input leaves the current items in place.
        if (items == null || items.isEmpty()) return;
        container.removeAllViews();

        // Example: position 6 with 4 new items becomes 3, so the selection still points at an
        // existing item.
        if (currentPosition >= items.size()){
            currentPosition = items.size()-1;
        }

        for (int index = 0; index < items.size(); index++) {
            NavigationItemView navigationItemView = items.get(index);
            container.addView(navigationItemView, index);
            navigationItemView.setTag(R.id.nav_item_position, index);
            navigationItemView.setOnClickListener(this);
            navigationItemView.setOnFocusChangeListener(this);
        }

        // The state pass runs after all items are added, so getNavigationItem finds any index
        // during the callbacks.
        for (int index = 0; index < container.getChildCount(); index++) {
            if (listener != null) {
                final boolean isSelected = index == currentPosition;
                listener.onItemStateChanged(
                        index,
                        isSelected,
                        isSelected && isFocused()
                );
            }
        }
    }

    public NavigationItemView getNavigationItem(int position) {
        // Returns null for an empty menu; any other index goes straight to getChildAt.
        return container.getChildCount() <= 0 ? null : (NavigationItemView) container.getChildAt(position);
    }

    public int getItemCount(){
        return container.getChildCount();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Clicks on an item or on the view itself both report currentPosition, since only keys
            // and selectPosition change the selection.
            listener.onItemClick(currentPosition);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        for (int index = 0; index < container.getChildCount(); index++) {
            if (listener != null) {
                final boolean isSelected = index == currentPosition;
                // A selected item counts as focused only while this whole view has focus.
                listener.onItemStateChanged(index, isSelected, isSelected && hasFocus);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Own up and down handling runs first; other keys, or a move past either end, fall through
        // to ScrollView.
        return executeKeyEvent(event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // Returns false at the first or last item, leaving the key unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    return moveUp();
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    return moveDown();
                default:
                    break;
            }
        }
        return false;
    }

    private boolean moveUp() {
        return selectItem(currentPosition - 1);
    }

    private boolean moveDown() {
        return selectItem(currentPosition + 1);
    }

    public boolean selectItem(int position) {
        return selectPosition(position, true);
    }

    public boolean selectPosition(int position, boolean scroll) {
        // A request for the current index returns false and reports nothing.
        if (position == currentPosition) return false;
        if (position < 0 || position >= container.getChildCount()) return false;
        currentPosition = position;
        for (int index = 0; index < container.getChildCount(); index++) {
            if (listener != null) {
                final boolean isSelected = index == position;
                // Example: with 5 items, moving from 2 to 3 reports indexes 0 to 4, with only
                // index 3 selected.
                listener.onItemStateChanged(index, isSelected, isSelected && isFocused());
            }
        }

        View focusedChild = container.getChildAt(position);
        scrollToView(focusedChild, scroll);
        return true;
    }

    private void scrollToView(View focusedView, boolean scroll) {
        childRect.setEmpty();
        // The drawing rect is in the item's own coordinates; the next call converts it to this
        // view's coordinates.
        focusedView.getDrawingRect(childRect);
        offsetDescendantRectToMyCoords(focusedView, childRect);
        // Uses TvScrollView's override, which adds scrollLimit and notifies the scroll listener
        // before any scrolling happens.
        int delta = computeScrollDeltaToGetChildRectOnScreen(childRect);
        if (delta == 0) {
            return;
        }
        // With scroll false, the view jumps at once instead of animating.
        if (scroll) {
            smoothScrollBy(0, delta);
        } else {
            scrollBy(0, delta);
        }
    }


}
