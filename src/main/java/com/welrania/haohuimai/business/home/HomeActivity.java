/*
 * Runs a TV home screen with a navigation strip of sections, a scrolling ScrapLayout of titled
 * section grids, and a highlight frame that follows focus. A layout response from the saved state
 * or the launch intent reaches the handler as message 4097, which builds the navigation and the
 * grids and then queues 4098 to select the default section. Message 4099 binds slot data to views
 * by id, and 4100 rebuilds the navigation. When a navigation item gains focus, the content scrolls
 * to its section, and when the content scrolls, the matching navigation item is selected.
 * resolveFocus redirects key moves between the strip and the grids, and two back presses within
 * 2.5 seconds close the activity.
 */
package com.welrania.haohuimai.business.home;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Priority;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.version.VManager;
import com.lordara.base.version.listener.AutoUpdateCheckListener;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.base.ActivityVersionHandler;
import com.welrania.haohuimai.base.BaseActivity;
import com.welrania.haohuimai.base.BaseTvFrameLayout;
import com.welrania.haohuimai.business.home.child.SlotFrameView;
import com.welrania.haohuimai.business.home.layout.SlotGridView;
import com.welrania.haohuimai.business.home.slot.SlotActions;
import com.welrania.haohuimai.data.LayoutListResp;
import com.welrania.haohuimai.data.bean.LayoutItem;
import com.welrania.haohuimai.data.bean.LayoutList;
import com.welrania.haohuimai.data.bean.LayoutNavi;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.data.event.VideoResumeEvent;
import com.welrania.haohuimai.utils.GlideUtils;
import com.welrania.haohuimai.utils.LayoutUtils;
import com.welrania.haohuimai.utils.PrefsManager;
import com.welrania.haohuimai.view.ScrapLayout;
import com.welrania.haohuimai.view.Toaster;
import com.welrania.haohuimai.view.focus.DrawableFocusView;
import com.welrania.haohuimai.view.focus.OnFocusStateListener;
import com.welrania.haohuimai.view.navigation.NavigationItemView;
import com.welrania.haohuimai.view.navigation.OnNavigationListener;
import com.welrania.haohuimai.view.navigation.TvNavigationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements BaseTvFrameLayout.GlobalChangeCallback, ScrapLayout.OnItemChangeListener, OnNavigationListener {
    @Bind(R.id.parent) BaseTvFrameLayout mParentView;
    @Bind(R.id.navigation) TvNavigationView mNavigationView;
    @Bind(R.id.container) ScrapLayout mScrapLayout;
    @Bind(R.id.focus_view) DrawableFocusView mFocusView;

    /**
     * Kept so onSaveInstanceState can store it with defaultFocus replaced by the current section,
     * which lets a recreated activity reopen on that section.
     */
    private LayoutListResp layoutResp;
    /**
     * Navigation position of the current section, updated on navigation focus, content scroll and
     * the initial build.
     */
    private int focusIndex;
    private String focusedName;
    /**
     * Time of the last back press that showed the exit hint, where 0 means none has happened yet.
     */
    private long lastBackPressTime = 0;

    //目前焦点的view
    private View focusedView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getActivityName() {
        return "首页";
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The offline mode of the request layer follows the "ServerDebug" preference.
        RequestManager.INSTANCE.setOffline(PrefsManager.getInstance().getBoolean("ServerDebug"));
        //版本检测
        VManager.INSTANCE.check(new AutoUpdateCheckListener(this, new ActivityVersionHandler(this)));

        mParentView.setOnGlobalChangeCallBack(this);
        mNavigationView.setOnNavigationListener(this);
        mScrapLayout.addOnItemChangeListener(this);
        // The scroll limit is 100 design units converted to real pixels.
        mScrapLayout.setScrollLimit(LayoutUtils.INSTANCE.getRealHeight(100));

        // Saved state wins over the intent extra, so after recreation the stored response with its
        // updated defaultFocus is used.
        Bundle bundle = null;
        if (savedInstanceState != null && savedInstanceState.containsKey("LayoutResp")) {
            bundle = savedInstanceState;
        } else if (getIntent().hasExtra("LayoutResp")) {
            bundle = getIntent().getExtras();
        }

        if (bundle != null) {
            Message msg = Message.obtain();
            msg.what = 4097;
            msg.setData(bundle);
            // Removing any pending 4097 first keeps at most one build queued.
            handler.removeMessages(4097);
            handler.sendMessageDelayed(msg, 20);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new VideoResumeEvent());
    }

    @Override
    protected void onNetworkAvailable() {
        EventBus.getDefault().post(new VideoResumeEvent());
    }

    @OnClick(R.id.history_entrance)
    public void onHistoryEntranceClick(View v) {
        SlotActions.openHistoryRecord(this);
    }

    @Override
    public void onItemStateChanged(int position, boolean selected, boolean hasFocus) {
        NavigationItemView view = mNavigationView.getNavigationItem(position);
        updateNavigationItem(position, view, selected, hasFocus);
        if (hasFocus) {
            this.focusIndex = position;
            LayoutNavi bean = (LayoutNavi) view.getTag();
            //找到该分区中可选中的第一块
            for (int i = 0; i < mScrapLayout.getChildCount(); i++) {
                View child = mScrapLayout.getChildAt(i);
                if (child instanceof SlotGridView) {
                    ScrapLayout.ItemLayoutParams params = (ScrapLayout.ItemLayoutParams) child.getLayoutParams();
                    if (params.focusId == bean.focusId && ((SlotGridView) child).selectable) {
                        focusedName = ((SlotGridView) child).parentTitle;
                        // When the section is already current, focusedView is left untouched, so a
                        // later right press returns to the slot last focused there.
                        if (mScrapLayout.focusIndex != params.index) {//需要滚动
                            focusedView = ((SlotGridView) child).firstSlotView;
                            mScrapLayout.scrollToIndex(params.index);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void updateNavigationItem(int position, NavigationItemView view, boolean selected, boolean focused) {
        // Focused style takes precedence over selected style.
        if (focused) {
            view.setFocusedStyle();
        } else if (selected) {
            view.setSelectedStyle();
        } else {
            view.setNormalStyle();
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void notifyFocusChanged(View newFocus, View find) {
        if (find != null) {
            if (find instanceof OnFocusStateListener) {
                this.focusedView = find;
                float scale = find instanceof SlotFrameView ? ((SlotFrameView) find).enlargeScale - 1 : 0.1f;
                Rect rect = mScrapLayout.getViewRect(find, scale);
                rect.offset(0, LayoutUtils.INSTANCE.getRealHeight(120));
                mFocusView.focusOn(rect);
            } else {
                mFocusView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public View resolveFocus(View currentFocus, View bestFindFocus, int direction) {
        if (currentFocus == null) {//只是强制干预不为null
            return null;
        }
        View toSearch = null;
        switch (direction) {
            case View.FOCUS_LEFT:
                if (currentFocus instanceof SlotFrameView && !(bestFindFocus instanceof SlotFrameView)) {
                    toSearch = mNavigationView;
                }
                break;
            case View.FOCUS_RIGHT:
                if (currentFocus.equals(mNavigationView) && bestFindFocus instanceof SlotFrameView) {
                    toSearch = focusedView;
                }
                break;
            case View.FOCUS_DOWN:
                // Because && binds tighter than ||, this reads as: the current view is the strip,
                // or the current view is inside the content and the best candidate is the strip.
                if (currentFocus.equals(mNavigationView) || LayoutUtils.INSTANCE.isChildView(currentFocus, mScrapLayout)
                        && mNavigationView.equals(bestFindFocus)) {
                    toSearch = currentFocus;
                }
                break;
            case View.FOCUS_UP:
                // Up from the strip returns the strip whenever the candidate is outside it.
                if (currentFocus.equals(mNavigationView) && !LayoutUtils.INSTANCE.isChildView(bestFindFocus, mNavigationView)) {
                    toSearch = currentFocus;
                }
                break;
        }
        return toSearch;
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 4097://布局加载完成
                LayoutListResp resp = msg.getData().getParcelable("LayoutResp");
                // A response with no navigation entries is ignored entirely.
                if (resp != null && resp.navi.size() > 0) {
                    layoutResp = resp;

                    int defaultFocus = resp.defaultFocus;
                    // An out-of-range index falls back to the first section. For example, -1, or 3
                    // with three entries, becomes 0.
                    if (defaultFocus < 0 || defaultFocus >= resp.navi.size()) {//用此方式默认选中第几个分区
                        defaultFocus = 0;
                    }

                    // The returned focusId is the default entry's id, which buildLayout matches
                    // against section ids to find the initial scroll position.
                    int focusId = setupNavigation(resp.navi, defaultFocus);
                    buildLayout(resp.list, focusId);
                    Message selectMsg = Message.obtain();
                    selectMsg.what = 4098;
                    selectMsg.arg1 = defaultFocus;
                    // Selection is queued as a separate message, so it runs after the items set by
                    // this message are in place.
                    handler.sendMessage(selectMsg);
                }
                break;
            case 4098://选择
                selectNavigation(msg.arg1);
                break;
            case 4099://频道绑定
                ArrayList<Slot> slots = msg.getData().getParcelableArrayList("SlotList");
                if (slots != null && slots.size() > 0) {
                    for (Slot slot : slots) {
                        // Slot ids double as view ids, and slots whose view is missing or is not a
                        // SlotFrameView are skipped.
                        View view = mScrapLayout.findViewById(slot.id);
                        if (view != null && view instanceof SlotFrameView) {
                            ((SlotFrameView) view).bindSlot(slot);
                        }
                    }
                }
                break;
            case 4100://导航绑定
                ArrayList<LayoutNavi> navi = msg.getData().getParcelableArrayList("NavList");
                if (navi != null && navi.size() > 0) {
                    // The current navigation position stays selected, and the returned focusId is
                    // not used.
                    setupNavigation(navi, mNavigationView.getCurrentPosition());
                }
                break;
        }
    }

    private int setupNavigation(List<LayoutNavi> navi, int defaultFocus) {
        // Integer.MIN_VALUE is returned for an empty list or when defaultFocus matches no index,
        // so no section id matches it in buildLayout.
        int focusId = Integer.MIN_VALUE;
        if (navi == null || navi.isEmpty()) {
            return focusId;
        }

        List<NavigationItemView> views = new ArrayList<>();
        for (int i = 0; i < navi.size(); i++) {
            LayoutNavi bean = navi.get(i);
            //在此处设置选中
            boolean selected = defaultFocus == i;
            if (selected) {
                focusId = bean.focusId;
            }
            views.add(createNavigationItem(bean, selected));
        }
        mNavigationView.setItems(views);
        return focusId;
    }

    private NavigationItemView createNavigationItem(LayoutNavi bean, boolean selected) {
        NavigationItemView view = new NavigationItemView(this);
        GlideUtils.with(this).load(bean.icon).priority(Priority.HIGH).into(view.getIconView());
        view.getMsgView().setText(bean.name);
        if (selected) {//初始选中样式
            view.setBackgroundResource(R.drawable.shape_navi_selected);
        }
        view.setTag(bean);
        return view;
    }

    /**
     * Mutates the given list, which for a new response is layoutResp.list, so saved state holds
     * the merged form. For names [A, "", "", B], key 2 folds into the section at 1 and is removed,
     * then key 1, now holding both item sets, folds into A, leaving [A, B]. An unnamed section at
     * index 0 has no predecessor and stays.
     */
    private void buildLayout(List<LayoutList> values, int defaultFocusId) {
        if (values == null || values.isEmpty()) {
            return;
        } else {
            //没有名字的分区合并到前一个分区
            SparseArray<LayoutList> properties = new SparseArray<>();
            for (int i = 0; i < values.size(); i++) {
                LayoutList bean = values.get(i);
                if (TextUtils.isEmpty(bean.name)) {//没有名字
                    properties.put(i, bean);
                }
            }
            // Walking from the last key back keeps the indices of the sections before it valid, so
            // a run of unnamed sections folds into the named section before the run.
            for (int i = properties.size() - 1; i >= 0; i--) {
                int index = properties.keyAt(i);
                LayoutList unnamed = properties.valueAt(i);
                int previousIndex = index - 1;
                if (previousIndex >= 0 && previousIndex < values.size()) {
                    LayoutList previous = values.get(previousIndex);
                    if (previous != null) {
                        previous.items.addAll(unnamed.items);
                        values.remove(unnamed);
                    }
                }
            }
        }
        // The first pass gives each section a height of 100 for its title plus h + 30 per item.
        // Items of h 200 and 300 give 100 + 230 + 330 = 660. The content is scrolled by the summed
        // heights of the sections before the one whose id matches, and if none matches, page 0 is
        // used with no scroll.
        int defaultPageIndex = 0;
        int scrollY = 0;
        for (int i = 0; i < values.size(); i++) {
            LayoutList bean = values.get(i);
            List<LayoutItem> items = bean.items;
            if (bean.id == defaultFocusId) {//滚动到默认选中的分区
                mScrapLayout.scrollBy(0, LayoutUtils.INSTANCE.getRealHeight(scrollY));
                defaultPageIndex = i;
            }
            int height = 100;
            for (int j = 0; j < items.size(); j++) {
                height = height + items.get(j).h + 30;
            }
            bean.height = height;
            scrollY += height;
        }
        // The second pass places the sections. The title takes the 100 units at the section start,
        // items follow from start + 100, each advancing by h + 30, and topMargin receives the
        // unconverted design value while top is converted to pixels.
        scrollY = 0;
        for (int i = 0; i < values.size(); i++) {
            LayoutList bean = values.get(i);
            int top = LayoutUtils.INSTANCE.getRealHeight(scrollY);
            View view = createTitleView(i, top, scrollY, bean.id, bean.name);//标题
            mScrapLayout.addView(view);
            int itemTop = scrollY + 100;

            List<LayoutItem> items = bean.items;
            for (int j = 0; j < items.size(); j++) {
                LayoutItem item = items.get(j);
                SlotGridView child = createItemView(i, top, itemTop, bean.id, item, bean.name);
                // Only the first grid of a section is selectable, which is what onItemStateChanged
                // searches for.
                child.selectable = j == 0;//默认为第一个
                mScrapLayout.addView(child);
                itemTop += item.h + 30;
                // The first grid of the default section seeds the focus state before any key is
                // pressed.
                if (i == defaultPageIndex && j == 0) {
                    focusIndex = defaultPageIndex;
                    focusedName = bean.name;
                    focusedView = child.firstSlotView;
                }
            }
            scrollY += bean.height;
        }
    }

    private TextView createTitleView(int index, int top, int scrollTop, int focusId, String title) {
        // Title views are 100 units tall, use 55 px text and are bottom aligned with 35 px of
        // bottom padding.
        TextView titleView = new TextView(this);
        titleView.setPadding(0, 0, 0, 35);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.BOTTOM);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 55);
        titleView.setText(title);
        ScrapLayout.ItemLayoutParams params = new ScrapLayout.ItemLayoutParams(index, top, focusId, ViewGroup.LayoutParams.MATCH_PARENT, 100, title);
        params.topMargin = scrollTop;
        titleView.setLayoutParams(params);
        return titleView;
    }

    private SlotGridView createItemView(int index, int top, int scrollY, int focusId, LayoutItem item, String title) {
        SlotGridView child = new SlotGridView(this);
        ScrapLayout.ItemLayoutParams params = new ScrapLayout.ItemLayoutParams(index, top, focusId, item.w, item.h, title);
        params.topMargin = scrollY;
        child.setLayoutParams(params);
        child.addSlots(item);
        // When a slot reports that it is blocked, the version check runs again.
        child.setOnSlotBlockedListener(new SlotGridView.OnSlotBlockedListener() {
            @Override
            public void onSlotBlocked() {
                VManager.INSTANCE.check(new AutoUpdateCheckListener(HomeActivity.this, new ActivityVersionHandler(HomeActivity.this)));
            }
        });
        child.parentTitle = title;
        child.pageId = focusId;
        return child;
    }

    private void selectNavigation(int selection) {
        mNavigationView.selectPosition(selection, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutResp != null) {
            // The section currently shown replaces the response's default, so restoring opens on
            // it.
            layoutResp.defaultFocus = focusIndex;
            outState.putParcelable("LayoutResp", layoutResp);
        }
    }

    @Override
    public void onItemChanged(ScrapLayout.ItemLayoutParams params) {
        for (int i = 0; i < mNavigationView.getItemCount(); i++) {
            NavigationItemView view = mNavigationView.getNavigationItem(i);
            LayoutNavi bean = (LayoutNavi) view.getTag();
            if (bean.focusId == params.focusId) {
                focusIndex = i;
                mNavigationView.selectItem(i);
                break;
            }
        }
        focusedName = params.title;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        // A second press within 2500 ms closes the activity. Presses at 0 and 2000 ms exit, while
        // a press at 3000 ms shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime < 2500L) {
            finish();
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toaster.showShort("再按一次返回键可退出应用");
        }
    }
}
