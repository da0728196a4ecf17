/*
 * Shows a remote-driven history screen: products grouped under keywords in a focusable list, a
 * frame that follows the focused item, and a button that clears all records after confirmation.
 * initData wires the clear button and adapter, then creates a HistoryPresenter whose loadRecords
 * calls back showRecords with the groups and keywords. showRecords replaces any earlier list in
 * rootView with a new FocusRecyclerView and then moves focus to its first row or to the clear
 * button. Focus changes from the adapter scale the row and run drawFocus, which moves mFocusView
 * around it, while notifyFocusChanged hides that frame whenever the clear button has focus.
 * dispatchKeyEvent limits how fast up and down presses reach the list.
 */
package com.welrania.haohuimai.business.history;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.lordara.ui.widget.recycle.ExpandableGridLayoutManager;
import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.zalnotix.tvlayout.TvRelativeLayout;
import com.zalnotix.ui.tv.app.TvAlertDialog;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.base.BaseTvFrameLayout;
import com.welrania.haohuimai.base.b.BaseRecyclerAdapter;
import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.business.home.slot.SlotActions;
import com.welrania.haohuimai.business.subclassify.SubClassifyAdapter;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.LayoutUtils;
import com.welrania.haohuimai.utils.ScaleAnimator;
import com.welrania.haohuimai.utils.reporter.DplusReporter;
import com.welrania.haohuimai.view.focus.DrawableFocusView;

import java.util.List;

public class HistoryRecordActivity extends BaseActivity implements
        BaseTvFrameLayout.GlobalChangeCallback,
        BaseRecyclerAdapter.OnItemFocusChangeListener, HistoryContract.HistoryView {

    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    /**
     * Reused by drawFocus for every focus change instead of allocating a new Rect.
     */
    private Rect focusRect = new Rect();
    private FocusRecyclerView recyclerView;
    private ExpandableGridLayoutManager layoutManager;
    private SubClassifyAdapter adapter;
    @Bind(R.id.tv_clean)
    TvRelativeLayout tvClean;
    @Bind(R.id.text_clean)
    TextView textClean;
    @Bind(R.id.icon_clean)
    ImageView iconClean;

    @Bind(R.id.lay_history)
    ViewGroup rootView;
    @Bind(R.id.tv_no_history)
    TextView tvNoHistory;

    private View focusedView;
    HistoryContract.Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history;
    }

    @Override
    protected String getActivityName() {
        return "浏览记录";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initViews must come first: showRecords uses the adapter it creates and may run during
        // loadRecords if the provider emits at once.
        initViews();
        presenter = new HistoryPresenter(this);
        presenter.loadRecords();
    }

    private void initViews() {
        // The button stays unfocusable until the task posted by showRecords enables it, so with no
        // records it never takes focus.
        tvClean.setFocusable(false);
        tvClean.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Selected state follows focus so the icon and label can change look together.
                iconClean.setSelected(hasFocus);
                textClean.setSelected(hasFocus);
            }
        });

        tvClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TvAlertDialog dialog = new TvAlertDialog(HistoryRecordActivity.this, true);
                dialog.setMessage("清除所有观看记录？");
                dialog.addButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears stored records, removes the list and shows the empty
                        // text; cancel only closes the dialog.
                        presenter.clearRecords();
                        rootView.removeView(recyclerView);
                        tvNoHistory.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                    }
                });
                dialog.addButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mParentView.setOnGlobalChangeCallBack(this);

        adapter = new SubClassifyAdapter(this, 330, 423);
        adapter.setFocusListener(this);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int indexFromAdapter) {
                // getItem returns null past the end of the list, so such a click does nothing.
                Product product = adapter.getItem(indexFromAdapter);
                if (product != null) {
                    AppLogger.info(logTag, "history item click:\n" + product.toString());
                    DplusReporter.reportProductRecord(product);
                    SlotActions.openVideoPage(HistoryRecordActivity.this,
                            product.productId, product.supplierId,
                            "浏览记录", false);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int indexFromAdapter) {
                return false;
            }
        });
    }

    @Override
    public void showRecords(ListGroup<Product> productListGroup, List<String> keywords) {

        // Missing or empty data shows the empty text and returns before any existing list is
        // touched.
        if (productListGroup == null || productListGroup.size() == 0) {
            tvNoHistory.setVisibility(View.VISIBLE);
            return;
        }

        AppLogger.info(logTag, "updateRecordList");

        // The list is rebuilt on each call; removing the old one first keeps only one in rootView.
        if (recyclerView != null) {
            rootView.removeView(recyclerView);
        }

        // lineCounts holds each group's size in group order and lineNames the keywords in list
        // order; both go to the layout manager alongside the flat list from getAllList.
        int[] lineCounts = new int[productListGroup.size()];
        String[] lineNames = new String[keywords.size()];
        keywords.toArray(lineNames);

        for (int index = 0; index < lineCounts.length; index++) {
            lineCounts[index] = productListGroup.get(index).size();
        }
        LayoutUtils layoutUtils = LayoutUtils.INSTANCE;
        layoutManager = new ExpandableGridLayoutManager(4,
                lineCounts, lineNames,
                layoutUtils.getRealSize(80),
                layoutUtils.getRealSize(-80),
                layoutUtils.getRealSize(112),
                layoutUtils.getRealSize(200));
        layoutManager.setOverrideLineColor(Color.parseColor("#551624"));
        layoutManager.setCircleRadius(layoutUtils.getRealSize(10));
        layoutManager.setFocusCircleRadius(layoutUtils.getRealSize(10));
        layoutManager.setTitleColor(Color.parseColor("#551624"));
        layoutManager.setTextColor(Color.parseColor("#551624"));
        final int c_t01 = getResources().getColor(R.color.c_t01);
        layoutManager.setOverrideTitleColor(c_t01);
        layoutManager.setOverrideFocusColor(c_t01);

        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        // Spacing goes through getRealSize, while the padding values are passed as given.
        recyclerView.setItemSpacing(LayoutUtils.INSTANCE.getRealSize(23),
                LayoutUtils.INSTANCE.getRealSize(23));
        recyclerView.setLayoutPadding(153,
                255, 0, 30);
        recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // addItems appends to whatever the adapter already holds.
        adapter.addItems(productListGroup.getAllList());
        recyclerView.setAdapter(adapter);
        rootView.addView(recyclerView);

        // Posting defers focus to after the current main-thread message, once the new list has had
        // a chance to lay out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The check skips focus work once the activity is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    tvClean.setFocusable(true);
                    // With no rows laid out yet, focus goes to the clear button instead.
                    if (recyclerView.getChildCount() > 0) {
                        recyclerView.getChildAt(0).requestFocus();
                    } else {
                        tvClean.requestFocus();
                    }
                }
            }
        });
    }

    /**
     * 列表获得焦点时，限制上下方向键的触发频率（200ms内只处理一次）。
     */
    private long lastKeyTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events away from the clear button are throttled; key-up and other keys
        // always pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && !tvClean.hasFocus()) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Example: a down press at 1000 ms passes and stores 1000; one at 1150 is consumed
                // without dispatch; one at 1210 passes and stores 1210, since only presses that
                // pass reset the time.
                if (SystemClock.uptimeMillis() - lastKeyTime < 200) {
                    return true;
                } else {
                    lastKeyTime = SystemClock.uptimeMillis();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemFocusChange(View view, int indexFromAdapter, boolean hasFocus) {
        // The row scales between 1.0 and 1.1 over 100 ms on both gain and loss; only a gain moves
        // the frame.
        ScaleAnimator.animateScale(view, hasFocus, 1.0f, 1.1f, 100L);
        if (hasFocus) {
            focusedView = view;
            drawFocus(view);
        }
    }

    private void drawFocus(View focusedView) {
        focusRect.setEmpty();
        focusedView.getDrawingRect(focusRect);
        // Moves the row's rect into the list's coordinates; the list's pending vertical scroll is
        // then subtracted from top and bottom.
        recyclerView.offsetDescendantRectToMyCoords(focusedView, focusRect);

        int offsetY = recyclerView.getPendingScrollY();
        // extra size of the focus frame for the 1.1x scaled item
        double diff = 1.1 - 1;
        // Each side grows by half of 10 percent, matching the 1.1 scale: a 200 by 300 rect gains
        // 10 pixels left and right and 15 top and bottom, giving 220 by 330.
        int widthFocusExtend = (int) (focusRect.width() * diff * 0.5);
        int heightFocusExtend = (int) (focusRect.height() * diff * 0.5);
        Log.e(logTag, "[drawFocus] mFocusTemp pre offset: " + focusRect.toString());
        focusRect.set(focusRect.left - widthFocusExtend,
                focusRect.top - heightFocusExtend - offsetY,
                focusRect.right + widthFocusExtend,
                focusRect.bottom + heightFocusExtend - offsetY);
        Log.e(logTag, "[drawFocus] mFocusTemp after offset: " + focusRect.toString());
        Log.e(logTag, "[drawFocus] offsetY: " + offsetY);
        mFocusView.focusOn(focusRect);
    }

    @Override
    public void notifyFocusChanged(View oldFocus, View newFocus) {
        // The frame is hidden while the clear button has focus and shown for any other view.
        if (newFocus.equals(tvClean)) {
            mFocusView.setVisibility(View.GONE);
        } else {
            mFocusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing is kept here; initData assigns the presenter itself.
     */
    @Override
    public void accept(HistoryContract.Presenter presenter) {

    }

    @Override
    public View resolveFocus(View preFocus, View willFocus, int direction) {
        // Returns the proposed view, leaving normal focus search unchanged.
        return willFocus;
    }
}
