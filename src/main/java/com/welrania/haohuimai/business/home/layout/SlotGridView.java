/*
 * A TV frame layout that lays out one LayoutItem as absolutely positioned SlotFrameViews, using
 * each slot's x, y, w and h as margins and size. While adding, it remembers the upper-left slot
 * view in firstSlotView. The grid itself is the click and focus listener for every child. Clicks
 * on valid slots copy parentTitle onto the slot, dispatch through SlotActions and report the click
 * with pageId. Clicks on invalid slots go to the optional blocked listener. Focused children and
 * the grid are raised so they draw over their siblings.
 */
package com.welrania.haohuimai.business.home.layout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zalnotix.tvlayout.TvFrameLayout;
import com.welrania.haohuimai.business.home.child.SlotFrameView;
import com.welrania.haohuimai.business.home.slot.SlotActions;
import com.welrania.haohuimai.data.bean.LayoutItem;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.utils.reporter.DplusReporter;
import com.welrania.haohuimai.view.focus.OnFocusStateListener;

/**
 * Slot网格，用于呈现每一个Layout
 *
 */
public class SlotGridView extends TvFrameLayout implements View.OnClickListener, View.OnFocusChangeListener {

    public int pageId;

    public String parentTitle;

    private OnSlotBlockedListener slotBlockedListener;

    public SlotGridView(Context context) {
        super(context);
        // Lets children draw beyond their own bounds, which matters once a focused child is
        // brought to the front.
        setClipChildren(false);
    }

    public void setOnSlotBlockedListener(OnSlotBlockedListener slotBlockedListener) {
        this.slotBlockedListener = slotBlockedListener;
    }

    //添加所有Slot
    public void addSlots(LayoutItem layout) {
        // Both start at Integer.MAX_VALUE, so the first slot always becomes the initial candidate.
        int firstL = Integer.MAX_VALUE, firstT = Integer.MAX_VALUE;
        for (int i = 0; i < layout.slots.size(); i++) {
            final Slot slot = layout.slots.get(i);

            // 添加Slot Item
            SlotFrameView childView = new SlotFrameView(getContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(slot.w, slot.h);
            params.leftMargin = slot.x;
            params.topMargin = slot.y;
            // Adding at index i keeps the child order equal to the slot list order.
            addView(childView, i, params);

            // 记录最左上角的Slot
            if (firstL >= slot.x && firstT >= slot.y) {
                firstL = slot.x;
                firstT = slot.y;
                firstSlotView = childView;
            }

            childView.setSlot(slot);
            childView.setOnClickListener(this);
            childView.setOnFocusChangeListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof SlotFrameView) {
            if (((SlotFrameView) v).isValid()) {
                Slot slot = ((SlotFrameView) v).getSlot();
                if (slot != null) {
                    // The slot object itself is mutated so that SlotActions and the reporter see
                    // the grid's current title.
                    slot.parentTitle = this.parentTitle;
                    SlotActions.handleSlotClick(getContext(), slot);
                    DplusReporter.reportSlotClick(pageId, this.parentTitle, slot);
                }
            }else {
                // With no listener set, clicks on invalid slots are silently dropped.
                if (slotBlockedListener!=null){
                    slotBlockedListener.onSlotBlocked();
                }
            }
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only children implementing OnFocusStateListener are notified; gaining focus raises the
        // child within the grid and the grid within its parent.
        if (v instanceof OnFocusStateListener) {
            ((OnFocusStateListener) v).onFocusStateChanged(hasFocus);
            if (hasFocus) {
                v.bringToFront();
                bringToFront();
            }
        }
    }

    public interface OnSlotBlockedListener{
        void onSlotBlocked();
    }

    /**
     * Null until addSlots runs over at least one slot.
     */
    public View firstSlotView = null;
    public boolean selectable = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
