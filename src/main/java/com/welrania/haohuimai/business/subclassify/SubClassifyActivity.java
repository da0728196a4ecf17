/*
 * Shows a TV product list: category tabs on the left, a four-column product grid on the right, and
 * default or price sort buttons above it. The presenter first calls showSubList with the tabs.
 * Each loadSubClassify request comes back through showSubClassify, which stores pages per type id
 * in tabDataCache and draws them through renderResults. Tab changes, load-more and focus polling
 * all go through delayed handler messages, so only the latest request of each kind runs.
 * currentTypeId, sortType, loadingMore and lastFocusedView are shared by those paths. resolveFocus
 * steers D-pad moves between tabs, sort buttons and grid, while mFocusView draws a highlight
 * rectangle over the focused item.
 */
package com.welrania.haohuimai.business.subclassify;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lordara.base.util.NetworkUtils;
import com.lordara.ui.widget.recycle.FocusRecyclerView;
import com.lordara.ui.widget.recycle.GridLayoutManager;
import com.zalnotix.tvlayout.TvFrameLayout;
import com.zalnotix.tvlayout.TvLinearLayout;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.base.BaseTvFrameLayout;
import com.welrania.haohuimai.base.MessageDialogHelper;
import com.welrania.haohuimai.base.b.BaseRecyclerAdapter;
import com.welrania.haohuimai.business.home.slot.SlotActions;
import com.welrania.haohuimai.data.SubClassifyResp;
import com.welrania.haohuimai.data.SubListResp;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.data.bean.SubItem;
import com.welrania.haohuimai.utils.AppLogger;
import com.welrania.haohuimai.utils.LayoutUtils;
import com.welrania.haohuimai.utils.ScaleAnimator;
import com.welrania.haohuimai.utils.reporter.DplusReporter;
import com.welrania.haohuimai.view.SubNavigation;
import com.welrania.haohuimai.view.Toaster;
import com.welrania.haohuimai.view.focus.DrawableFocusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品列表类
 */
public class SubClassifyActivity extends BaseActivity
        implements BaseTvFrameLayout.GlobalChangeCallback,
        BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemFocusChangeListener,
        SubClassifyContract.SubClassifyView, SubNavigation.OnTranslationChangeListener {

    /**
     * Message codes for the activity handler, dispatched in onHandleMessage.
     */
    private static final int MSG_CHECK_FOCUS = 0x1001;
    private static final int MSG_DELAY_LOAD_MORE = 0x1002;
    private static final int MSG_UPDATE_TAB = 0x1003;
    private static final int MSG_FOCUS_CHOOSE_PRODUCT = 0x1004;
    /**
     * Matches the 1.1f item scale in onItemFocusChange, so the highlight grows by 5% on each side;
     * a 330-px-wide item gives dx = (int)16.5 = 16.
     */
    private static final double SCALE_SIZE = 1.1;
    @Bind(R.id.parent)
    BaseTvFrameLayout mParentView;
    @Bind(R.id.navigation)
    SubNavigation mNavigationView;
    @Bind(R.id.container)
    TvFrameLayout mContainer;
    @Bind(R.id.focus_view)
    DrawableFocusView mFocusView;
    @Bind(R.id.btn_sub_default)
    Button btnDefSort;
    @Bind(R.id.sub_price_sort)
    TvLinearLayout btnPriceSort;
    @Bind(R.id.tv_sub_count)
    TextView tvCount;
    @Bind(R.id.empty)
    View mEmptyView;

    @Bind(R.id.loading)
    View mLoadingView;
    @Bind(R.id.imgv_small_loading)
    ImageView loading;

    private FocusRecyclerView recyclerView;
    private SubClassifyAdapter productAdapter;
    private GridLayoutManager layoutManager;
    private SubClassifyContract.SubClassifyPresenter presenter;

    /**
     * leftOffset is the scaled width of the left column, and topOffset is the container's top
     * margin; both move rectangles from list coordinates into the focus view's space.
     */
    private int leftOffset;//偏移量
    private int topOffset;//偏移量
    /**
     * Grid item that last had focus; focus returns to it on DOWN from a sort button, on RIGHT from
     * a tab, and when no view is focused. It is cleared whenever the list is reset.
     */
    private View lastFocusedView; //启示位置的焦点View
    private Rect focusRect = new Rect();//焦点View的位置区域
    /**
     * One entry per type id that keeps adding pages; the sortType stamped on an entry marks which
     * order its pages came from.
     */
    private SparseArray<SubClassifyResp> tabDataCache = new SparseArray<>();

    //记录当前列表类型
    private int currentTypeId = -1;
    /**
     * typeId comes from the intent, while currentTypeId is the selected tab and takes priority in
     * showSubList once it is above 0.
     */
    private int typeId = -1;
    private String typeName = "";
    private String src = "";

    /**
     * 1 means default order; price sorting alternates between 2 and 3.
     */
    private int sortType = 1;
    /**
     * 是否加载更多
     */
    private boolean loadingMore = false;
    /**
     * Limits the offline toast in loadMore to once per tab until loadTab sets it again.
     */
    private boolean showErrorToast = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sub_classify;
    }

    @Override
    protected String getActivityName() {
        return "商品列表页";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // typeId defaults to -1; missing string extras come back null and go into the report map
        // as null.
        typeId = getIntent().getIntExtra("TypeId", -1);
        typeName = getIntent().getStringExtra("TypeName");
        src = getIntent().getStringExtra("Src");
        // After recreation the saved tab overrides the intent's type id when the tabs arrive.
        if (savedInstanceState != null) {
            currentTypeId = savedInstanceState.getInt("CurrentTypeId", -1);
        }
        mParentView.setOnGlobalChangeCallBack(this);
        mNavigationView.setTranslationChangeListener(this);
        mNavigationView.setItemWidth(260);
        initRecyclerView();
        ((AnimationDrawable) loading.getDrawable()).start();
        // The presenter is expected to hand itself back through accept. The presenter field
        // is used by later callbacks.
        new SubClassifyPresenterImpl(this).start();
    }

    @Override
    protected void onStop() {
        AnimationDrawable animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.stop();
        super.onStop();
    }

    @Override
    protected Map<String, Object> getReportParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("来源", src);
        map.put("分类ID", typeId);
        map.put("分类名称", typeName);
        return map;
    }

    private void initRecyclerView() {
        // The 4 columns are also hard-coded in the page counter math in renderResults and
        // onItemFocusChange, so those must change together.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView = new FocusRecyclerView(this, layoutManager, 0);
        recyclerView.setItemSpacing(0, LayoutUtils.INSTANCE.getRealHeight(18));
        productAdapter = new SubClassifyAdapter(this, 330, 423);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setChildDrawingOrderCallback(null);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVisibility(View.GONE);
        // Same 340 as the loading view's left margin set in showSubList.
        leftOffset = LayoutUtils.INSTANCE.getRealWidth(340);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
        topOffset = layoutParams.topMargin;
        mContainer.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        productAdapter.setClickListener(this);
        productAdapter.setFocusListener(this);
        recyclerView.setAdapter(productAdapter);
        //下滑追加加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skips idle events while a page request is in flight.
                if (loadingMore) {
                    return;
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int childCount = layoutManager.getChildCount();
                    int lastItemPos = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (childCount > 0) {
                        // Loads only when the last item is visible and the list holds more items
                        // than are laid out. For example, 20 items with 12 children and the last
                        // visible at 19 loads more, while 8 items with 8 children does not.
                        if (lastItemPos >= totalItemCount - 1 && totalItemCount > childCount) {//预加载
                            // The type id comes from the tag of the current tab view, not from
                            // currentTypeId.
                            final View currentItem = mNavigationView.getItemView(mNavigationView.getChildPosition());
                            if (currentItem != null) {
                                final SubItem subItem = (SubItem) currentItem.getTag();
                                Message msg = Message.obtain();
                                msg.what = MSG_DELAY_LOAD_MORE;
                                msg.arg1 = subItem.typeId;
                                // Dropping an earlier pending message means bursts of idle events
                                // within 100 ms produce one load.
                                handler.removeMessages(MSG_DELAY_LOAD_MORE);
                                handler.sendMessageDelayed(msg, 100);
                            }
                        }
                    }
                }
            }
        });
    }

    @OnClick(R.id.btn_sub_default)
    public void onDefSortClick(View v) {
        btnDefSort.setSelected(true);
        btnPriceSort.setSelected(false);
        if (sortType != 1) {
            loadingMore = false;
            lastFocusedView = null;
            sortType = 1;
            resetListState();
            presenter.loadSubClassify(currentTypeId, 0, sortType);
        }
    }

    @OnClick(R.id.sub_price_sort)
    public void onPriceSortClick(View v) {
        btnPriceSort.setSelected(true);
        btnDefSort.setSelected(false);
        lastFocusedView = null;
        loadingMore = false;
        if (sortType == 1) {
            sortType = 2;
        } else if (sortType == 2) {
            sortType = 3;
        } else if (sortType == 3) {
            sortType = 2;
        }
        // The new sortType no longer matches the cached entry, so showSubClassify treats the
        // offset-0 response as a fresh first page and replaces the cache.
        resetListState();
        presenter.loadSubClassify(currentTypeId, 0, sortType);
    }


    @Override
    public void showSubList(SubListResp subListResp) {
        // A null or empty tab list shows the error dialog, and the navigation stays hidden.
        if (subListResp == null || subListResp.list == null || subListResp.list.isEmpty()) {
            AppLogger.info(logTag, "updateNav subListResp is empty");
            showLoadError();
            return;
        }
        // Shifts the loading view right, past the tab column, so it covers only the list area.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLoadingView.getLayoutParams();
        layoutParams.leftMargin = LayoutUtils.INSTANCE.getRealWidth(340);
        mLoadingView.setLayoutParams(layoutParams);

        List<View> navItems = new ArrayList<>();
        int defPos = 0;
        // If no tab matches the target id, defPos stays 0 and the first tab is used.
        int targetTypeId = currentTypeId > 0 ? currentTypeId : typeId;
        SubItem defaultItem = subListResp.list.get(0);//默认选中第一个
        for (int i = 0; i < subListResp.list.size(); i++) {
            SubItem subItem = subListResp.list.get(i);

            if (subItem.typeId == targetTypeId) {
                defPos = i;
                defaultItem = subItem;
            }
            navItems.add(createTabButton(subItem, i));
        }

        mNavigationView.setItems(navItems, defPos);
        AppLogger.info(logTag, "defPos=" + defPos + ",defSubItem=" + defaultItem);
        currentTypeId = defaultItem.typeId;
        navItems.get(defPos).requestFocus();
        // Only the first tab's data is requested here.
        if (defPos == 0) {//获取第一个,首次加载数据
            presenter.loadSubClassify(currentTypeId, 0, sortType);
        }
        // Polls until the grid is visible and its first item is laid out, then focuses that item.
        handler.sendEmptyMessage(MSG_FOCUS_CHOOSE_PRODUCT);
        mNavigationView.setVisibility(View.VISIBLE);
    }

    private void showLoadError() {
        hideLoading();
        MessageDialogHelper.showMessageDialog(this, "获取数据失败\n请稍后重试，或者检查您的网络情况", false);
    }

    private View createTabButton(SubItem subItem, int pos) {
        Button button = new Button(this);
        button.setText(subItem.typeName);
        button.setTextColor(getResources().getColorStateList(R.color.comm_btn_color));
        button.setBackgroundResource(R.drawable.bg_sub_classify_btn_selector);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        button.setTag(subItem);
        // The first button gets a 170-px top gap; each later button overlaps the one above it by
        // 15 px. Height 120 and text size 36 are raw pixels, not scaled by LayoutUtils.
        final int extraMargin = (pos == 0) ? 170 : -15;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        layoutParams.topMargin = extraMargin;
        button.setLayoutParams(layoutParams);
        return button;
    }

    @Override
    public void showSubClassify(int requestTypeId, SubClassifyResp resp) {
        if (currentTypeId == requestTypeId) {
            mLoadingView.setVisibility(View.GONE);
        }
        loadingMore = false;
        btnDefSort.setVisibility(View.VISIBLE);
        btnPriceSort.setVisibility(View.VISIBLE);
        SubClassifyResp originResp = tabDataCache.get(requestTypeId);
        // An entry loaded under another sort order is ignored here, and the put below overwrites
        // it.
        if (originResp != null && (originResp.sortType != sortType)) {//缓存无效，清空数据
            originResp = null;
        }
        if (originResp == null) {
            // An empty first page caches nothing, so the next loadTab for that type requests it
            // again.
            if (resp == null || resp.list == null || resp.list.size() <= 0) {
                if (currentTypeId == requestTypeId) {//显示结果为空
                    showEmptyState();
                }
            } else {
                AppLogger.info(logTag, "updateTabData typeId:" + requestTypeId + " data:" + resp.list.size());
                resp.sortType = sortType;
                tabDataCache.put(requestTypeId, resp);
                if (currentTypeId == requestTypeId) {//刷新RecyclerView
                    renderResults(false, resp);
                }
            }
        } else {
            // A cached entry exists, so this is a next page in the cached order. Its items are
            // appended, and total comes from the newest response.
            if (resp == null) {
                // A null load-more response only toasts; loadingMore was already reset above, so
                // the next idle scroll can retry.
                showNetworkError();
            } else {
                if (resp.list != null) {
                    AppLogger.info(logTag, "isLoadMore typeId:" + requestTypeId + " data size:" + resp.list.size());
                    originResp.list.addAll(resp.list);
                    originResp.total = resp.total;
                    resp.sortType = sortType;
                    if (currentTypeId == requestTypeId) {
                        // Only the new page goes to renderResults, which appends it to the
                        // adapter.
                        renderResults(true, resp);
                    }
                }
            }
        }
    }

    private void showNetworkError() {
        Toaster.showShort("获取数据失败\n请稍后重试，或者检查您的网络情况");
    }

    private void showEmptyState() {
        hideLoading();
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Drive the "page/total" counter, where a page is one grid row of 4 items.
     */
    private int currentPage;
    private int total;

    @Override
    protected void onHandleMessage(Message msg) {
        int typeId;
        switch (msg.what) {
            case MSG_CHECK_FOCUS:
                updateFocusRect();
                break;
            case MSG_DELAY_LOAD_MORE:
                typeId = msg.arg1;
                loadMore(typeId);
                break;
            case MSG_UPDATE_TAB:
                Bundle bundle = msg.getData();
                final SubItem subItem = bundle.getParcelable("SubItem");
                if (subItem != null) {
                    loadTab(subItem);
                }
                break;
            case MSG_FOCUS_CHOOSE_PRODUCT:
                // Retries every 100 ms with no limit until the first item exists; then it focuses
                // that item only if nothing in the list holds focus.
                if (recyclerView.getVisibility() == View.VISIBLE) {//请求显示第一个
                    View firstItem = recyclerView.getLayoutManager().findViewByPosition(0);
                    if (firstItem != null) {
                        if (recyclerView.findFocus() == null) {
                            firstItem.requestFocus();
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_FOCUS_CHOOSE_PRODUCT, 100);
                    }

                } else {
                    handler.sendEmptyMessageDelayed(MSG_FOCUS_CHOOSE_PRODUCT, 100);
                }
                break;
        }
    }

    /**
     * Uncached tabs reset to default order and request offset 0. Cached tabs render from the
     * cache, keeping their stored sort order, only if they are still current when the delayed
     * message runs.
     */
    private void loadTab(SubItem subItem) {
        if (subItem != null) {
            loadingMore = false;
            showErrorToast = true;
            // Both buttons are cleared here; renderResults selects the one matching the data's
            // sort type.
            btnDefSort.setSelected(false);
            btnPriceSort.setSelected(false);
            SubClassifyResp dataResp = tabDataCache.get(subItem.typeId);
            if (dataResp == null) {
                sortType = 1;
                presenter.loadSubClassify(subItem.typeId, 0, sortType);
            } else {
                if (currentTypeId == subItem.typeId) {//显示获取的数据
                    mLoadingView.setVisibility(View.GONE);
                    renderResults(false, dataResp);
                }
            }
        }
    }

    private void renderResults(boolean isLoadMore, SubClassifyResp resp) {
        final List<Product> productList = resp.list;
        sortType = resp.sortType;
        total = resp.total;
        // Ceiling of total / 4; for example, total 10 gives 2 + 1 = 3 and shows "1/3", and total 0
        // gives "1/0".
        int totalPage = total % 4 == 0 ? total / 4 : total / 4 + 1;
        if (isLoadMore) {
            // For load-more, the page shown stays the row of the item focused last.
            tvCount.setText(currentPage + "/" + totalPage);
        } else {
            tvCount.setText("1/" + totalPage);
        }
        if (resp.sortType == 1) {
            btnDefSort.setSelected(true);
            btnPriceSort.setSelected(false);
        } else if (resp.sortType == 2 || resp.sortType == 3) {
            btnDefSort.setSelected(false);
            btnPriceSort.setSelected(true);
        }
        AppLogger.info(logTag, "updateRecycler: " + isLoadMore + " products: " + productList.size());
        if (isLoadMore) {//加载更多，如果没有数据则不用刷新列表
            if (productList.size() > 0) {
                productAdapter.addItems(productList);
                handler.removeMessages(MSG_CHECK_FOCUS);
                // Appending can shift layout, so the highlight is re-measured 250 ms later.
                handler.sendEmptyMessageDelayed(MSG_CHECK_FOCUS, 250);
            }
        } else {
            // A first page replaces the adapter's items.
            productAdapter.setItems(productList);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The offset is the number of cached items. With 20 cached and total 20 it stops; with total
     * 35 it requests offset 20. A type with no cache entry requests nothing.
     */
    private void loadMore(int requestTypeId) {
        SubClassifyResp originResp = tabDataCache.get(requestTypeId);
        if (originResp != null) {
            int offset;
            if (originResp.list != null && !originResp.list.isEmpty()) {
                offset = originResp.list.size();
                if (originResp.total <= offset) {
                    AppLogger.info(logTag, "loadMore 已经加载到最后一页");
                    return;
                }
            } else {
                offset = 0;
            }
            AppLogger.info(logTag, "loadMore 加载更多: " + offset);
            // When offline, loadingMore stays false, so a later idle scroll tries again.
            if (!NetworkUtils.isConnected(this)) {
                if (showErrorToast) {
                    showNetworkError();
                    showErrorToast = false;
                }
                return;
            }
            loadingMore = true;
            presenter.loadSubClassify(requestTypeId, offset, sortType);
        }
    }

    /**
     * Measures the focused grid child in list coordinates, grows it by the scale margin, and moves
     * it into the focus view's space.
     */
    private void updateFocusRect() {
        final View focusedChild = recyclerView.getFocusedChild();
        if (focusedChild != null) {
            focusRect.setEmpty();
            focusedChild.getDrawingRect(focusRect);
            recyclerView.offsetDescendantRectToMyCoords(focusedChild, focusRect);
            int dx = (int) (focusRect.width() * (SCALE_SIZE - 1) * 0.5);
            int dy = (int) (focusRect.height() * (SCALE_SIZE - 1) * 0.5);
            focusRect.set(focusRect.left - dx, focusRect.top - dy, focusRect.right + dx, focusRect.bottom + dy);
            focusRect.offset(leftOffset + mContainer.getPaddingLeft(), topOffset + mContainer.getPaddingTop());
            mFocusView.focusOn(focusRect);
        }
    }


    @Override
    public void onTranslated(View centerView, int currentPos) {
        SubItem subItem = (SubItem) centerView.getTag();//延时加载request
        if (subItem != null) {
            lastFocusedView = null;
            tvCount.setText("");
            resetListState();
            currentTypeId = subItem.typeId;
            final Bundle bundle = new Bundle();
            bundle.putParcelable("SubItem", subItem);
            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_TAB;
            msg.setData(bundle);
            handler.removeMessages(MSG_UPDATE_TAB);
            handler.sendMessageDelayed(msg, 250);
        }

    }

    private void resetListState() {
        recyclerView.scrollToPosition(0);
        recyclerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(View view, int position) {
        Product product = productAdapter.getItem(position);
        if (product != null) {
            DplusReporter.reportProductClick(product);
            SlotActions.openVideoPage(this, product.productId, product.supplierId, "商品列表页", false);
        }
    }

    @Override
    public boolean onItemLongClick(View v, int position) {
        return false;
    }

    @Override
    public void onItemFocusChange(View view, int position, boolean hasFocus) {
        ScaleAnimator.animateScale(view, hasFocus, 1, 1.1f, 100);
        if (hasFocus) {
            // Row index plus one; for example, position 9 gives 9 / 4 + 1 = 3.
            this.currentPage = position / 4 + 1;
            int totalPage = total % 4 == 0 ? total / 4 : total / 4 + 1;
            tvCount.setText(currentPage + "/" + totalPage);
            lastFocusedView = view;
            moveFocusToItem(view, position);
        }
    }

    private void moveFocusToItem(View item, int position) {
        // Cancels the pending re-measure and first-item polling so they cannot move the highlight
        // after this focus change.
        handler.removeMessages(MSG_CHECK_FOCUS);
        handler.removeMessages(MSG_FOCUS_CHOOSE_PRODUCT);
        focusRect.setEmpty();
        item.getDrawingRect(focusRect);
        recyclerView.offsetDescendantRectToMyCoords(item, focusRect);
        // The list's pending scroll is subtracted below because the item is about to move by that
        // distance.
        int scrollYdev = recyclerView.getPendingScrollY();//滑动距离
        int paddingTop = recyclerView.getPaddingTop();//recyclerView paddingTop
        int spanCount = layoutManager.getSpanCount();
        // Index of the last row. 10 items gives 2; 8 items gives 2 - 1 = 1. With fewer than 4
        // items it becomes -1, and the last-row branch then matches every position.
        int lastFirstRowIndex = productAdapter.getItemCount() / spanCount;
        if (productAdapter.getItemCount() < spanCount || (productAdapter.getItemCount() % spanCount == 0)) {
            lastFirstRowIndex = lastFirstRowIndex - 1;
        }
        if (scrollYdev != 0 && position < spanCount) {//特殊处理第一排
            scrollYdev = scrollYdev - paddingTop;
        }
        if (scrollYdev != 0 && (position >= (lastFirstRowIndex * spanCount))) {//特殊处理上一排位置
            scrollYdev = scrollYdev + paddingTop;
        }
        int dx = (int) (focusRect.width() * (SCALE_SIZE - 1) * 0.5);
        int dy = (int) (focusRect.height() * (SCALE_SIZE - 1) * 0.5);
        focusRect.set(focusRect.left - dx, focusRect.top - dy - scrollYdev, focusRect.right + dx, focusRect.bottom + dy - scrollYdev);
        //根据ContainerView 偏移移动焦点
        focusRect.offset(leftOffset + mContainer.getPaddingLeft(), topOffset + mContainer.getPaddingTop());
        mFocusView.focusOn(focusRect);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Within the grid, up and down presses arriving less than 200 ms after the last one are
        // consumed. Keys on tabs or sort buttons are not throttled.
        if (event.getAction() == KeyEvent.ACTION_DOWN && !mNavigationView.hasFocus()) {
            if (!btnDefSort.hasFocus() && !btnPriceSort.hasFocus()) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
                    if (SystemClock.uptimeMillis() - lastKeyTime < 200) {//节流处理按键
                        return true;
                    }
                    lastKeyTime = SystemClock.uptimeMillis();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private long lastKeyTime = 0;

    @Override
    public void accept(SubClassifyContract.SubClassifyPresenter subClassifyPresenter) {
        this.presenter = subClassifyPresenter;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in initData so the same tab is reselected after recreation.
        super.onSaveInstanceState(outState);
        outState.putInt("CurrentTypeId", currentTypeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is still null if accept was never called.
        if (presenter != null){
            presenter.run();
        }
    }

    @Override
    public void notifyFocusChanged(View oldFocus, View newFocus) {
        // Hides the highlight when focus moves to a tab or a sort button.
        if (LayoutUtils.INSTANCE.isChildView(newFocus, mNavigationView.itemScrollLayout) || newFocus.equals(btnDefSort) || newFocus.equals(btnPriceSort)) {
            mFocusView.setVisibility(View.GONE);
        }
    }

    @Override
    public View resolveFocus(View focused, View nextFocus, int direction) {
        View targetFocus = nextFocus;
        if (focused != null) {
            //处理按键焦点转换
            switch (direction) {
                case View.FOCUS_UP:
                    //recyclerView back to 排序
                    final boolean backToLeft = LayoutUtils.INSTANCE.isChildView(focused, recyclerView)
                            && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView);
                    if (backToLeft) {
                        if (sortType == 1) {
                            targetFocus = btnDefSort;
                        } else if (sortType == 2 || sortType == 3) {
                            targetFocus = btnPriceSort;
                        }
                    }
                    break;
                case View.FOCUS_DOWN:
                    // 返回记录的焦点位置
                    if (lastFocusedView != null && (focused.equals(btnDefSort) || focused.equals(btnPriceSort))) {
                        targetFocus = lastFocusedView;
                    } else {
                        final boolean backToProduct = LayoutUtils.INSTANCE.isChildView(focused, recyclerView)
                                && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView);
                        if (backToProduct) {
                            targetFocus = focused;
                        }
                    }
                    break;
                case View.FOCUS_LEFT:
                    targetFocus = getNavFocus(focused, nextFocus);
                    break;
                case View.FOCUS_RIGHT:
                    targetFocus = getListFocus(focused, nextFocus);
                    break;
            }
        } else {
            if (lastFocusedView != null) {
                targetFocus = lastFocusedView;
            }else{
                AppLogger.info(logTag, "focusSearch focused NULL");
            }
        }
        return targetFocus;
    }

    /**
     * Leaving the grid to the left, or pressing LEFT on the default button, lands on the current
     * tab's view; other cases keep the system's choice.
     */
    private View getNavFocus(View focused, View nextFocus) {
        boolean focusBackToLeft = LayoutUtils.INSTANCE.isChildView(focused, recyclerView) && !LayoutUtils.INSTANCE.isChildView(nextFocus, recyclerView);
        if (focusBackToLeft) {
            focused = mNavigationView.getItemView(mNavigationView.getChildPosition());
            return focused;
        }
        if (focused.equals(btnDefSort)) {
            int pos = mNavigationView.getChildPosition();
            focused = mNavigationView.getItemView(pos);
            return focused;
        }
        return nextFocus;
    }

    private View getListFocus(View focused, View nextFocus) {
        // Applies only when the list is visible, focus is on a tab, and the system's next target
        // lies outside the navigation.
        boolean moveFocusToList = recyclerView.getVisibility() == View.VISIBLE && LayoutUtils.INSTANCE.isChildView(focused, mNavigationView.itemScrollLayout) && !LayoutUtils.INSTANCE.isChildView(nextFocus, mNavigationView);
        if (moveFocusToList) {
            // lastFocusedView is reused only while it is still inside the list.
            if (lastFocusedView != null && (LayoutUtils.INSTANCE.isChildView(lastFocusedView, recyclerView))) {//设置返回焦点
                focused = lastFocusedView;
            } else {
                // This is null when the first item is not laid out, and that null is returned.
                focused = recyclerView.getLayoutManager().findViewByPosition(0);
            }
            return focused;
        }
        return nextFocus;
    }
}
