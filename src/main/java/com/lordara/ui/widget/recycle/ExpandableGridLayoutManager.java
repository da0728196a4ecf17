/*
 * A grid LayoutManager that places adapter items in consecutive groups, each starting on a new row
 * of spanCount columns, and draws each group's title, subtitle and dot along a vertical line at
 * the left. mGroupSizes drives the layout: buildPositionIndex maps every position to its group and
 * its index within that group and works out totalHeight, then onLayoutChildren fills the first
 * screen group by group. scrollVerticallyBy shifts the children, adds a row at a time with fillUp
 * or fillDown, and recycles views that left the screen. Focus changes scroll the focused view
 * towards the vertical centre, clamped using mCurrentTotalScrollY and mPendingScrollY.
 */
package com.lordara.ui.widget.recycle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;

import com.zalnotix.tvlayout.LayoutRadio;

/**
 * 按分组排列item的网格LayoutManager，并在左侧绘制各分组的标题
 */


public class ExpandableGridLayoutManager extends FocusRecyclerView.FocusLayoutManager {

    public static boolean DEBUG = false;

    private static final String TAG = "EGridLayoutManager";

    private FocusRecyclerView rv;
    private int horizontalSpacing;
    private int verticalSpacing;

    private int mPaddingOffsetLeft;
    private int mPaddingOffsetTop;

    /**
     * Running scroll offset from the top, updated in onRequestChildFocus from mPendingScrollY and
     * clamped to 0..totalHeight minus view height.
     */
    private int mCurrentTotalScrollY;
    private int mCurrentScrollY;
    /**
     * Sum of the dy values requested through scrollVerticallyBy since the last focus change.
     */
    private int mPendingScrollY;
    private int mFocusPosition;
    private int mLastKeyCode;
    private boolean mLayouted = false;

    //首次对齐后重置累计滚动距离
    boolean firstAlignPending = true;

    private FocusLayoutStateListener mLayoutCallback;

    // ---------------------- expand layout param -----------------------------
    //分组头距离左边的边距
    private int leftMargin = 0;

    private int itemHeight;

    //item宽度
    private int itemWidth;

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //记录当前分组topTitle
    private String currentGroupTitle = "";

    private Rect rect = new Rect();
    private Rect rect2 = new Rect();

    //未聚焦分组的圆点半径
    private int circleRadius = (int) (15 * LayoutRadio.RADIO_AVERAGE);
    //聚焦分组的圆点半径
    private int focusCircleRadius = (int) (15 * LayoutRadio.RADIO_AVERAGE);
    /**
     * Horizontal gap from the vertical line to where titles and subtitles start.
     */
    private int circleSpacing = (int) (35 * LayoutRadio.RADIO_AVERAGE);
    //标题点点paddingTop
    private int circleOffset = 0;
    private Paint focusPointPaint = new Paint(textPaint);
    private Paint focusTitlePaint = new Paint(textPaint);
    private Paint focusSubTitlePaint = new Paint(textPaint);

    //    ----------------------------------------- 文字参数 ----------------------------------------


    boolean isCustomFont = false;
    int focusTextColor = Color.WHITE;
    int focusChosenTextColor = Color.WHITE;
    int titleTextColor = Color.parseColor("#f1f1f1");
    int subTitleTextColor = Color.parseColor("#f1f1f1");
    int focusTitleTextColor = Color.parseColor("#3e537b");
    int itemTextColor = Color.parseColor("#3e537b");

    /**
     * 0x80000001 marks "no override"; applyColorOverride leaves the paint as it is for that value.
     */
    private int mOverrideTitleColor = 0x80000001;
    private int mOverrideFocusColor = 0x80000001;
    private int mOverrideLineColor = 0x80000001;

    //   --------------------------------------- 高亮模式 ----------------------------------------
    boolean isHighlightMode;
    int highlightColor;
    Typeface chooseTypeface;
    Typeface focusTypeface;

    //   ------------------------------- 分隔线 --------------------------------------------------
    boolean isShowDivider;
    int dividerStartOffset;
    int dividerEndOffset;
    private Paint dividerPaint = new Paint();
    int dividerColor;

    private String[] texts;

    //  ----------------------------------- 文字缩放  ------------------------------------------
    float textScale;


    //第一行的上偏移
    private int topPadding;


    /**
     * Columns per row; a group with fewer items than a multiple of this leaves its last row short,
     * and the next group starts a fresh row.
     */
    private int spanCount = 1;


    //分组规则数组，代表每个组有多少item,如传递数组{6,8}，则代表有两个组，第一组有6个item，第二组有8个item，注意sum(mGroupSizes) = items.size()
    private int[] mGroupSizes = new int[1];
    private int groupSpacing = 0;

    /**
     * Content height including paddings, used as the scroll limit in onRequestChildFocus.
     */
    private int totalHeight;

    /**
     * Adapter position counted as that of child 0; set by fillUp and advanced by
     * recycleInvisibleViews.
     */
    private int firstVisiblePosition;
    private int lastSelectedPosition = -1;


    /**
     * Adapter position to group index.
     */
    private SparseIntArray positionGroupIndex = new SparseIntArray();
    /**
     * Adapter position to index within its group, from 0.
     */
    private SparseIntArray positionIndexInGroup = new SparseIntArray();


    /**
     * groupSizes must sum to the adapter's item count, which onLayoutChildren checks. texts stays
     * null, so drawFocus draws nothing.
     */
    public ExpandableGridLayoutManager(int spanCount, int[] groupSizes) {

        this.spanCount = spanCount;
        mGroupSizes = groupSizes;

    }

    /**
     * texts is read by group index in drawFocus, one entry per group; an entry containing 年 is
     * split into title and subtitle by getTitle and getSubtitle.
     */
    public ExpandableGridLayoutManager(int spanCount, int[] groupSizes, String[] texts, int groupSpacing, int topPadding, int leftMargin, int circleOffset) {

        this.spanCount = spanCount;
        mGroupSizes = groupSizes;
        this.texts = texts;

        this.groupSpacing = groupSpacing;

        this.leftMargin = leftMargin;
        this.topPadding = topPadding;

        this.circleOffset = circleOffset;

    }

    /**
     * Lays out only once, when the adapter has items. After mLayouted is set, further layout
     * passes return at once, so a change in data or size is not laid out again by this method.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        Log.d(TAG, "onLayoutChildren ... ");
        if (mLayouted || state.getItemCount() == 0)
            return;

        // Position 0 is measured once to get itemWidth and itemHeight. Row heights, row wrapping
        // and totalHeight all assume every item has this size.
        final View anchor = recycler.getViewForPosition(0);
        addView(anchor);
        measureChildWithMargins(anchor, 0, 0);

        itemWidth = getDecoratedMeasuredWidth(anchor);
        itemHeight = getDecoratedMeasuredHeight(anchor);

        removeAndRecycleView(anchor, recycler);

        View viewFirst = getChildCount() > 0 ? getChildAt(0) : null;
        int firstStart = getPaddingLeft();
        if (viewFirst != null) {
            firstStart = viewFirst.getLeft();
        }

        detachAndScrapAttachedViews(recycler);

        int totalItemCount = 0;
        for (int size : mGroupSizes) {
            totalItemCount += size;
        }

        // For example, sizes {6, 8} need exactly 14 adapter items, or layout throws.
        if (totalItemCount != state.getItemCount()) {
            throw new IllegalArgumentException("You need provide correct items!");
        }

        // This runs after itemHeight is known, because totalHeight is built from it.
        buildPositionIndex();

        int groupLayoutTop = getPaddingTop();
        int itemOffsetPosition = 0;

        int groupHeight = 0;

        for (int i = 0; i < mGroupSizes.length; i++) {


            int result = fillGroup(recycler, state, itemOffsetPosition, mGroupSizes[i], i, firstStart, groupLayoutTop);

            // fillGroup returns -1 once a row would start below the view; later groups are left
            // for fillDown when scrolling.
            if (result == -1) {
                break;
            }

            // Rows are the ceiling of size over spanCount. For example, 8 items in 3 columns give
            // 3 rows, so the next group starts 3 * itemHeight + groupSpacing further down.
            int groupItemRow =
                    mGroupSizes[i] % spanCount == 0 ? mGroupSizes[i] / spanCount : mGroupSizes[i] / spanCount + 1;

            groupHeight += groupItemRow * itemHeight;

            groupHeight += groupSpacing;

            groupLayoutTop = groupHeight + getPaddingTop();
            itemOffsetPosition += mGroupSizes[i];
        }

        if (DEBUG) {
            Log.d(TAG, "onLayoutChildren finished childCount = " + getChildCount());
        }
        mLayouted = true;

        if (mLayoutCallback != null) {
            mLayoutCallback.onLayoutComplete();
        }

    }

    /**
     * Fills the two position maps and totalHeight. Example with sizes {6, 8}, spanCount 3 and
     * itemHeight 100: positions 0–5 map to group 0 with indexes 0–5, and positions 6–13 map to
     * group 1 with indexes 0–7. The heights add up to 200 + spacing + 300 + spacing, and the last
     * spacing is taken off, so totalHeight = paddingTop + 500 + groupSpacing + paddingBottom.
     */
    private void buildPositionIndex() {
        int offsetPosition = 0;
        int groupHeight = 0;
        for (int i = 0; i < mGroupSizes.length; i++) {
            int groupSize = mGroupSizes[i];
            for (int j = 0; j < groupSize; j++) {
                positionGroupIndex.put(j + offsetPosition, i);
                positionIndexInGroup.put(j + offsetPosition, j);
            }
            int groupItemRow =
                    mGroupSizes[i] % spanCount == 0 ? mGroupSizes[i] / spanCount : mGroupSizes[i] / spanCount + 1;

            groupHeight += groupItemRow * itemHeight;

            groupHeight += groupSpacing;

            int groupLayoutTop = groupHeight + getPaddingTop();

            offsetPosition += groupSize;

            if (i == mGroupSizes.length - 1) {
                totalHeight = groupLayoutTop - groupSpacing + getPaddingBottom();
            }

        }
    }

    /**
     * Lays out one group row by row from groupRowStartTop, placing each item right after the
     * previous one. A new row starts once startX is no longer below itemWidth * (spanCount - 1).
     * Example with padding 0, itemWidth 200 and spanCount 3: items go at x = 0, 200 and 400, and
     * the fourth wraps because 400 is not below 400. Returns -1 if a row would start below the
     * view, otherwise 0.
     */
    private int fillGroup(RecyclerView.Recycler recycler, RecyclerView.State state, int firstPosition, int itemCount, int groupIndex, int firstStart, int groupRowStartTop) {


        boolean noMoreItem = false;
        //记录itemView的位置属性
        //item在每排的起点
        int startX = getPaddingLeft();
        int endX = 0;
        int currentStartY = groupRowStartTop;
        int currentEndY = currentStartY + itemHeight;

        int limit = getWidth() - getPaddingRight();
        // The loop also stops once startX reaches the right edge less the right padding.
        for (int position = firstPosition; firstVisiblePosition + position < firstPosition + itemCount && startX < limit; position++) {
            if (position != firstPosition) {
                // 在同一组内换行
                if (startX < itemWidth * (spanCount - 1)) {
                    //换列  不换行
                    startX = endX;
                } else {
                    //换行
                    currentStartY = currentEndY;
                    currentEndY += itemHeight;
                    startX = getPaddingLeft();

                }
            }

            // Rows starting beyond the bottom are not laid out; the -1 result stops
            // onLayoutChildren from filling later groups.
            if (currentStartY > getHeight()) {
                noMoreItem = true;
                break;
            }

            View child = recycler.getViewForPosition(firstVisiblePosition + position);
            // Added at index position, so during the first layout child indexes match adapter
            // positions.
            addView(child, position);
            measureChildWithMargins(child, 0, 0);

            int l = startX;
            int r = endX = startX + getDecoratedMeasuredWidth(child);
            int t = currentStartY;
            int b = currentEndY;
            layoutDecorated(child, l, t, r, b);
            if (DEBUG) {
                Log.d(TAG, " fillGroup position = " + position + " groupIndex = " + groupIndex + "  indexInGroup = " + (position - firstPosition));
            }
        }
        return noMoreItem ? -1 : 0;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    /**
     * Adds the row just above child 0 while scrolling towards the top, given firstPosition as the
     * current firstVisiblePosition. The row ends at firstPosition - 1 and starts that item's
     * index-in-group modulo spanCount earlier. Example with spanCount 3: for firstPosition 6 where
     * position 5 has index 5, 5 % 3 = 2, so positions 3 to 5 are laid out left to right in one row
     * whose bottom is firstTop, and firstVisiblePosition becomes 3.
     */
    private void fillUp(RecyclerView.Recycler recycler, int firstStart, int firstTop, int firstPosition) {
        int groupIndex = positionGroupIndex.get(firstPosition);
        int groupRows = mGroupSizes[groupIndex] % spanCount == 0 ?
                mGroupSizes[groupIndex] / spanCount
                : mGroupSizes[groupIndex] / spanCount + 1;
        int positionRow = positionIndexInGroup.get(firstPosition) / spanCount;

        if(DEBUG) {
            Log.d(TAG, "fillUp firstPosition = " + firstPosition + "  groupIndex = " + groupIndex + " groupRowCount= " + groupRows + " positionRow = " + positionRow);
        }

        int currentGroupRow = positionIndexInGroup.get(firstPosition - 1) % spanCount;

        int startPosition = firstPosition - 1 - currentGroupRow;

        firstVisiblePosition = startPosition;

        int endPosition = firstPosition - 1;

        // When child 0 opens its group, the row above belongs to the previous group, so a
        // groupSpacing gap is left between them.
        if (positionRow  == 0) {
            firstTop -= groupSpacing;
        }

        // A negative startPosition adds nothing.
        for (int i = startPosition; i <= endPosition && startPosition >= 0 && i < getItemCount(); i++) {
            View v = recycler.getViewForPosition(i);
            //需要自己补回被踢出去的child
            addView(v, 0);
            measureChildWithMargins(v, 0, 0);

            int l = firstStart;
            int r = firstStart += getDecoratedMeasuredWidth(v);
            int t = firstTop - getDecoratedMeasuredHeight(v);
            int b = firstTop;

            layoutDecorated(v, l, t, r, b);
        }

    }

    /**
     * Adds the row that starts at firstPosition below the last child, with its top at firstTop.
     * offsetPosition is the index of the row's last item: spanCount - 1 for a full row, or size %
     * spanCount - 1 for a group's short last row. Example: in a group of 8 with spanCount 3, an
     * item with index 6 is on row 2; 2 + 1 equals the 3 rows, so offset = 8 % 3 - 1 = 1 and the
     * row is firstPosition and firstPosition + 1.
     */
    private void fillDown(RecyclerView.Recycler recycler, int firstStart, int firstTop, int firstPosition) {
        int beforePreviousPositionGroupIndex = positionGroupIndex.get(firstPosition - 1);

        int positionRow = positionIndexInGroup.get(firstPosition) / spanCount;

        int nextPositionGroupIndex = positionGroupIndex.get(firstPosition);
        int nextGroupRows = mGroupSizes[nextPositionGroupIndex] % spanCount == 0 ?
                mGroupSizes[nextPositionGroupIndex] / spanCount
                : mGroupSizes[nextPositionGroupIndex] / spanCount + 1;

        int endPosition;
        int offsetPosition;


        if (DEBUG) {
            Log.d(TAG, "fillDown  firstPosition = " + firstPosition
                    +" lastGroupIndex =  "
                    +beforePreviousPositionGroupIndex + " positionRow = " + positionRow
                    + "  nextPositionGroupIndex = " + nextPositionGroupIndex);
        }

        if (beforePreviousPositionGroupIndex == nextPositionGroupIndex) {
            if (mGroupSizes[beforePreviousPositionGroupIndex] % spanCount != 0) {
                if (++positionRow == nextGroupRows) {
                    offsetPosition = mGroupSizes[beforePreviousPositionGroupIndex] % spanCount - 1;
                } else {
                    offsetPosition = spanCount - 1;
                }
            } else {
                offsetPosition = spanCount - 1;
            }
        } else {
            // firstPosition opens a new group here; a one-row group with a short row takes size %
            // spanCount items.
            int groupRows = mGroupSizes[nextPositionGroupIndex] % spanCount == 0 ?
                    mGroupSizes[nextPositionGroupIndex] / spanCount
                    : mGroupSizes[nextPositionGroupIndex] / spanCount + 1;
            if (++positionRow < groupRows) {
                offsetPosition = spanCount - 1;
            } else if (mGroupSizes[nextPositionGroupIndex] % spanCount != 0) {
                offsetPosition = mGroupSizes[nextPositionGroupIndex] % spanCount - 1;
            } else {
                offsetPosition = spanCount - 1;
            }
        }

        endPosition = firstPosition + offsetPosition;


        if(DEBUG) {
            Log.d(TAG, "fillDown firstPosition =  " + firstPosition + " startPosition = " + firstPosition + "  endPosition = " + endPosition + " offset = " + offsetPosition);
        }


        // If the item before firstPosition is on the last row of its group, the new row starts the
        // next group, so groupSpacing is added above it.
        if (positionIndexInGroup.get(firstPosition - 1) / spanCount + 1
                == (mGroupSizes[beforePreviousPositionGroupIndex] % spanCount == 0 ?
                mGroupSizes[beforePreviousPositionGroupIndex] / spanCount
                : mGroupSizes[beforePreviousPositionGroupIndex] / spanCount + 1)) {
            firstTop += groupSpacing;
        }



        // The item-count bound keeps the last row from asking for positions past the adapter's
        // end.
        for (int i = firstPosition; i <= endPosition && firstPosition >= 0 && i < getItemCount(); i++) {
            View v = recycler.getViewForPosition(i);

            //需要自己补回被踢出去的child
            addView(v);
            measureChildWithMargins(v, 0, 0);

            int l = firstStart;
            int r = firstStart += getDecoratedMeasuredWidth(v);
            int t = firstTop;
            int b = firstTop + getDecoratedMeasuredHeight(v);
            if (DEBUG) {
                Log.d(TAG, "fillDown items left = " + l + " top = " + t + " right = "+ r+ " bottom = "+ b);
            }
            layoutDecorated(v, l, t, r, b);
        }

    }


    /**
     * Moves the children by at most dy and returns the distance actually scrolled. Each loop pass
     * shifts by what is still hidden beyond the padded edge. If travel remains, it adds one row on
     * that side and repeats, stopping at adapter position 0 or at the last item.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        if (getChildCount() == 0) {
            return 0;
        }

        int delta = 0;
        // The full requested dy is collected for onRequestChildFocus, even when less is actually
        // scrolled.
        mPendingScrollY += dy;
        if (dy < 0) {
            int limit = dy;
            //dy为负数，手指向下滑动，页面要向下移动，TvRecyclerView的内容区域要向上移动。需要填补top边界
            while (delta > limit) {
                View topView = getChildAt(0);
                // Distance child 0 extends above the top padding; 0 when it is fully inside.
                int hangingTop = Math.max(-getDecoratedTop(topView) + getPaddingTop(), 0);
                int scrollDelta = Math.min(delta - limit, hangingTop);
                delta -= scrollDelta;
                offsetChildrenVertical(scrollDelta);
                // Stops at position 0; the returned delta is then smaller in size than dy, which
                // RecyclerView takes as reaching the edge.
                if (firstVisiblePosition <= 0) {
                    break;
                }
                if (delta <= limit) {
                    break;
                }
                // Child 0's top after the shift becomes the bottom of the row fillUp adds.
                hangingTop = getDecoratedTop(topView);
                fillUp(recycler, getPaddingLeft(), hangingTop, firstVisiblePosition);
            }

        } else if (dy > 0) {
            //dy为正数，手指向上滑动，页面要向上移动，TvRecyclerView的内容区域要向下移动。需要填补bottom边界
            int height = getHeight();
            while (delta < dy) {
                View bottomView = getChildAt(getChildCount() - 1);
                //计算底部剩余空间
                int hangingBottom = Math.max(getDecoratedBottom(bottomView) - (height - getPaddingBottom()), 0);
                int scrollDelta = Math.min(dy - delta, hangingBottom);
                // Negated because offsetChildrenVertical moves children opposite to the scroll direction.
                scrollDelta = -scrollDelta;
                delta -= scrollDelta;
                offsetChildrenVertical(scrollDelta);
                // Adapter position just after the last child, counted from firstVisiblePosition.
                int firstPositionEnd = firstVisiblePosition + getChildCount();
                if (delta >= dy) {
                    break;
                }
                // All adapter items are attached, so there is nothing more to add below.
                if (state.getItemCount() <= firstPositionEnd) {
                    break;
                }
                int y = getDecoratedBottom(getChildAt(getChildCount() - 1));
                fillDown(recycler, getPaddingLeft(), y, firstVisiblePosition + getChildCount());
            }
        }
        recycleInvisibleViews(recycler);
        return delta;
    }

    /**
     * Removes children before the first and after the last one that is on screen or holds focus;
     * off-screen children between those two stay. firstVisiblePosition advances by the number
     * removed from the front, so 3 front removals move it from 6 to 9. If no child qualifies, both
     * indexes stay 0 and only child 0 is kept.
     */
    private void recycleInvisibleViews(RecyclerView.Recycler recycler) {
        int maxX = getWidth();
        int maxY = getHeight();

        int childCount = getChildCount();

        boolean foundVisible = false;
        int firstVisibleIndex = 0;
        int lastVisibleIndex = 0;

        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            // A focused child counts as visible even off screen, so it is not recycled while it
            // holds focus.
            if (v.hasFocus() || getDecoratedRight(v) >= 0 && getDecoratedLeft(v) <= maxX
                    && getDecoratedBottom(v) >= 0 && getDecoratedTop(v) <= maxY) {
                if (!foundVisible) {
                    foundVisible = true;
                    firstVisibleIndex = i;
                }
                lastVisibleIndex = i;
            }
        }

        int last = childCount - 1;
        for (int i = last; i > lastVisibleIndex; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        for (int i = firstVisibleIndex - 1; i >= 0; i--) {
            removeAndRecycleViewAt(i, recycler);
        }

        if (getChildCount() == 0) {
            firstVisiblePosition = 0;
        } else {
            firstVisiblePosition += firstVisibleIndex;
        }
    }

    /**
     * Scrolls the list so that the newly focused view is centred vertically, limited to the range
     * 0..totalHeight minus the view height. mFocusPosition is taken from child, not focused.
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        mFocusPosition = getViewPosition(child);

        int newMiddleLine = getHeight() / 2;
        int newFocusTop = focused.getTop();
        int newFocusHeight = focused.getHeight();
        int newFocusPosition = (newFocusHeight / 2) + newFocusTop;
        // Example: height 1000 and a focused view at top 700 with height 200 give centre 800 and
        // scrollDis 300. With a total of 2000 and maxScroll 2100, the sum 2300 exceeds the limit,
        // so scrollDis drops to 100.
        int scrollDis = newFocusPosition - newMiddleLine;
        // Scrolling done since the last focus change is folded into the total before clamping.
        mCurrentTotalScrollY += mPendingScrollY;
        mPendingScrollY = 0;
        if (DEBUG) {
            Log.d(TAG, "alignScrollPosition before mCurrentTotalScrollY = " + mCurrentTotalScrollY);
            Log.d(TAG, "alignScrollPosition before scrollY = " + scrollDis);
        }
        int maxScroll = totalHeight - getHeight();

        if (mCurrentTotalScrollY + scrollDis > maxScroll) {
            int newPosition = mCurrentTotalScrollY + scrollDis;
            scrollDis -= newPosition - maxScroll;
        }
        if (mCurrentTotalScrollY + scrollDis < 0) {
            // Top clamp: scrollDis shrinks so the total lands exactly on 0.
            scrollDis -= mCurrentTotalScrollY + scrollDis;
        }

        if (DEBUG) {
            Log.d(TAG, "alignScrollPosition after scrollY = " + scrollDis);
        }
        // Returned by getPendingScrollY.
        mCurrentScrollY = scrollDis;

        rv.smoothScrollBy(0, scrollDis);

        if (firstAlignPending) {
            firstAlignPending = false;
            // The smooth scroll started above still adds to mPendingScrollY through
            // scrollVerticallyBy, so it is counted at the next focus change.
            mCurrentTotalScrollY = 0;
        }
        // getChildDrawingOrder depends on mFocusPosition, which just changed, so the parent is
        // redrawn when it uses custom drawing order.
        if (rv.isDrawingOrderEnabled()) {
            rv.invalidate();
        }
        return true;

    }

    private int getViewPosition(View view) {

        if (view == null) {
            return RecyclerView.NO_POSITION;
        }
        // Layout position rather than adapter position, matching what findViewByPosition is given
        // elsewhere.
        return ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

    }

    @Override
    public void attach(FocusRecyclerView recyclerView) {
        rv = recyclerView;
    }

    @Override
    public void setInitPosition(int position) {
        mFocusPosition = position;
    }

    @Override
    public boolean handleRequestFocus(RecyclerView parent, int direction, Rect previouslyFocusedRect) {
        // mFocusPosition comes from setInitPosition or the last focus change; false is returned
        // when no view is attached at that position.
        View view = findViewByPosition(mFocusPosition);
        if (view != null) {
            return view.requestFocus(direction, previouslyFocusedRect);
        }
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onKeyNavigation(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            mLastKeyCode = event.getKeyCode();
        }
    }

    /**
     * Draws the focused child last so it sits on top. Slots before its index keep their order;
     * from its index on, the order is reversed and the final slot draws it. Example with 5
     * children and focus at index 1: slots 0 to 4 draw children 0, 4, 3, 2 and 1.
     */
    @Override
    public int getChildDrawingOrder(RecyclerView parent, int childCount, int i) {
        View view = findViewByPosition(mFocusPosition);
        if (view != null) {
            int pos = parent.indexOfChild(view);
            if (i >= pos) {
                if (i < childCount - 1) {
                    i = childCount - 1 + pos - i;
                } else {
                    i = pos;
                }
            }
        }
        return i;
    }

    @Override
    public void setItemSpacing(int horizontalSpacing, int verticalSpacing) {


        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void setScrollPositionListener(ScrollPositionListener listener) {

    }

    @Override
    public void setFocusLayoutStateListener(FocusLayoutStateListener listener) {
        this.mLayoutCallback = listener;
    }

    @Override
    public void setPaddingOffsets(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mPaddingOffsetLeft = paddingLeft;
        mPaddingOffsetTop = paddingTop;
    }

    @Override
    public void setGravity(int gravity) {

    }

    @Override
    public int getPendingScrollX() {
        return 0;
    }


    @Override
    public int getPendingScrollY() {
        // This is the distance last chosen in onRequestChildFocus, not the sum held in
        // mPendingScrollY.
        return mCurrentScrollY;
    }

    public void setTitleColor(int titleColor) {
        this.titleTextColor = titleColor;
    }

    public void setTextColor(int textColor) {
        this.itemTextColor = textColor;
    }

    public void setOverrideTitleColor(int overrideTitleColor) {
        this.mOverrideTitleColor = overrideTitleColor;
    }

    public void setOverrideFocusColor(int overrideFocusColor) {
        this.mOverrideFocusColor = overrideFocusColor;
    }

    public void setCircleRadius(int circleRadius) {
        // Scaled by LayoutRadio.RADIO_AVERAGE like the default, so the argument is an unscaled
        // size.
        this.circleRadius = (int) (circleRadius * LayoutRadio.RADIO_AVERAGE);
    }

    public void setFocusCircleRadius(int focusCircleRadius) {
        this.focusCircleRadius = (int) (focusCircleRadius * LayoutRadio.RADIO_AVERAGE);
    }

    public void setOverrideLineColor(int overrideLineColor) {
        this.mOverrideLineColor = overrideLineColor;
    }

    private void applyColorOverride(Paint paint, int colorOverride) {

        // Any value other than the marker, including 0, replaces the paint colour.
        if (colorOverride != 0x80000001) {
            paint.setColor(colorOverride);
        }

    }

    /**
     * Draws a vertical line with group markers on the left. Each group whose first item is
     * attached gets a title, subtitle and dot; the group that has scrolled past the top keeps a
     * pinned header at circleOffset. Nothing is drawn when texts is null.
     */
    @Override
    public void drawFocus(Canvas canvas) {


        if (texts != null) {

            // Sizes and colours are set again on every draw, so values from an earlier highlight
            // frame are replaced; typefaces set in the custom-font branch are not reset.
            focusTitlePaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);
            focusTitlePaint.setColor(titleTextColor);

            focusSubTitlePaint.setColor(subTitleTextColor);
            focusSubTitlePaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);

            textPaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);

            focusPointPaint.setTextSize(30 * LayoutRadio.RADIO_AVERAGE);
            focusPointPaint.setColor(focusTitleTextColor);

            textPaint.setColor(itemTextColor);

            //高亮模式相关
            if (isHighlightMode) {
                focusTitlePaint.setColor(highlightColor);
                focusPointPaint.setColor(highlightColor);
                textPaint.setColor(highlightColor);
                focusSubTitlePaint.setColor(highlightColor);
                // With a custom font, the highlight colour is replaced: focused paints take
                // focusTextColor and the chosen paints take focusChosenTextColor, each sized by
                // textScale.
                if (isCustomFont) {
                    focusPointPaint.setColor(focusTextColor);
                    focusPointPaint.setTypeface(focusTypeface);
                    focusPointPaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                    textPaint.setTypeface(focusTypeface);
                    textPaint.setColor(focusTextColor);
                    textPaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                    focusSubTitlePaint.setColor(focusChosenTextColor);
                    focusSubTitlePaint.setTypeface(chooseTypeface);
                    focusSubTitlePaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                    focusTitlePaint.setColor(focusChosenTextColor);
                    focusTitlePaint.setTypeface(chooseTypeface);
                    focusTitlePaint.setTextSize(textScale * LayoutRadio.RADIO_AVERAGE);

                }

            }

            if (!isHighlightMode) {
                // The old colour is restored so the line override does not carry over to the
                // titles drawn with textPaint.
                int paintOldColor = textPaint.getColor();

                applyColorOverride(textPaint, mOverrideLineColor);
                //竖线
                canvas.drawLine(leftMargin, circleOffset,
                        leftMargin, getHeight(), textPaint);

                textPaint.setColor(paintOldColor);
            }
            //找到除离顶部最近的item之外的所有圆圈
            View pinnedView = getChildAt(0);
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);

                //在区域外的不绘画
                int viewPosition = getPosition(v);
                // Despite its name, this holds the row within the group; the next value holds the
                // index within the group. Both are 0 only for a group's first item.
                int indexInGroup = positionIndexInGroup.get(viewPosition) / spanCount;
                int indexOfGroup = positionIndexInGroup.get(viewPosition);

                if (indexInGroup == 0 && indexOfGroup == 0 ) {
                    //  绘画标题

                    currentGroupTitle = texts[positionGroupIndex.get(viewPosition)];

                    String title = getTitle(currentGroupTitle);

                    textPaint.getTextBounds(title, 0, title.length(), rect);

                    int focusedGroup = positionGroupIndex.get(mFocusPosition);
                    int currentGroupIndex = positionGroupIndex.get(viewPosition);

                    // A header follows the item while its top plus topPadding is below
                    // circleOffset, and always in highlight mode. Otherwise the group's header has
                    // passed the pinned slot, and its first item becomes pinnedView.
                    if (isHighlightMode || v.getTop() + topPadding > circleOffset) {
                        if (focusedGroup == currentGroupIndex) {
                            //画分割线
                            if (isShowDivider) {
                                dividerPaint.setColor(dividerColor);
                                //画线
                                canvas.drawLine((leftMargin + circleSpacing + dividerStartOffset) + rect.width(),
                                        v.getTop() + rect.height() / 2 + topPadding,
                                        getWidth() - dividerEndOffset,
                                        v.getTop() + rect.height() / 2 + topPadding + 1, dividerPaint);
                            }


                            //绘画标题
                            int paintOldColor = focusTitlePaint.getColor();


                            //颜色覆盖
                            applyColorOverride(focusTitlePaint, mOverrideTitleColor);

                            canvas.drawText(title, leftMargin + circleSpacing, v.getTop() + topPadding + rect.height(), focusTitlePaint);

                            focusTitlePaint.setColor(paintOldColor);


                            paintOldColor = focusSubTitlePaint.getColor();
                            //覆盖颜色
                            applyColorOverride(focusSubTitlePaint, mOverrideTitleColor);
                            String subTitle = getSubtitle(currentGroupTitle);
                            focusPointPaint.getTextBounds(subTitle, 0, subTitle.length(), rect2);
                            // The subtitle baseline sits 1.5 subtitle heights below the title's,
                            // with integer division first; a height of 21 gives 10 * 3 = 30.
                            canvas.drawText(subTitle, leftMargin + circleSpacing, v.getTop() + topPadding + rect.height() + rect2.height() / 2 * 3, focusSubTitlePaint);

                            focusSubTitlePaint.setColor(paintOldColor);

                            if (!isHighlightMode) {
                                //绘画焦点圆点
                                canvas.drawCircle(leftMargin, (v.getTop() - rect.height() / 2) + topPadding+rect.height(), focusCircleRadius, focusTitlePaint);
                            }
                        } else {
                            //画分割线
                            if (isShowDivider) {
                                dividerPaint.setColor(dividerColor);
                                //画线
                                canvas.drawLine((leftMargin + circleSpacing+ dividerStartOffset) + rect.width(),
                                        v.getTop() + rect.height() / 2 + topPadding,
                                        getWidth() - dividerEndOffset,
                                        v.getTop() + rect.height() / 2 + topPadding + 1, dividerPaint);
                            }

                            int paintOldColor = textPaint.getColor();


                            // Groups without focus use mOverrideFocusColor for their title,
                            // subtitle and dot.
                            applyColorOverride(textPaint, mOverrideFocusColor);

                            canvas.drawText(title, leftMargin + circleSpacing, v.getTop() + topPadding + rect.height(), textPaint);

                            textPaint.setColor(paintOldColor);



                            paintOldColor = focusPointPaint.getColor();

                            //处理颜色重写
                            applyColorOverride(focusPointPaint, mOverrideFocusColor);

                            String subTitle = getSubtitle(currentGroupTitle);

                            focusPointPaint.getTextBounds(subTitle, 0, subTitle.length(), rect2);
                            canvas.drawText(subTitle, leftMargin + circleSpacing, v.getTop() + topPadding + rect.height() + rect2.height() / 2 * 3, focusPointPaint);
                            focusPointPaint.setColor(paintOldColor);


                            if (!isHighlightMode) {
                                //绘画圆点
                                canvas.drawCircle(leftMargin, (v.getTop() - rect.height() / 2) + topPadding+rect.height(), circleRadius, textPaint);
                            }
                        }
                    } else {
                        //标题已越过顶部，记下该分组的首个item
                        pinnedView = v;
                    }
                }
            }

            //在最近的顶部撞到第一个item时候，需要继续绘画小圆点
            if (!isHighlightMode) {

                // If no group has scrolled past the top, pinnedView stays as child 0, and
                // the pinned header shows child 0's group.
                int viewPosition = getPosition(pinnedView);

                //获得当前group 顶部标题
                currentGroupTitle = texts[positionGroupIndex.get(viewPosition)];
                String title = getTitle(currentGroupTitle);
                textPaint.getTextBounds(title, 0, title.length(), rect);

                int focusedGroup = positionGroupIndex.get(mFocusPosition);
                int currentGroupIndex = positionGroupIndex.get(viewPosition);

                // The focused group's header uses the title paints and focusCircleRadius; any
                // other group uses textPaint and circleRadius.
                if (focusedGroup == currentGroupIndex) {
                    String subTitle = getSubtitle(currentGroupTitle);
                    focusPointPaint.getTextBounds(subTitle, 0, subTitle.length(), rect2);

                    int paintOldColor = focusSubTitlePaint.getColor();
                    applyColorOverride(focusSubTitlePaint, mOverrideTitleColor);
                    canvas.drawText(subTitle, leftMargin + circleSpacing, circleOffset + rect2.height() / 2 * 3 + rect.height(), focusSubTitlePaint);
                    focusSubTitlePaint.setColor(paintOldColor);

                    paintOldColor = focusTitlePaint.getColor();
                    applyColorOverride(focusTitlePaint, mOverrideTitleColor);


                    canvas.drawText(title, leftMargin + circleSpacing, circleOffset + rect.height(), focusTitlePaint);

                    focusTitlePaint.setColor(paintOldColor);

                    //绘画焦点圆点
                    canvas.drawCircle(leftMargin, (circleOffset - rect.height() / 2) + rect.height(), focusCircleRadius, focusTitlePaint);


                } else {
                    String subTitle = getSubtitle(currentGroupTitle);
                    focusPointPaint.getTextBounds(subTitle, 0, subTitle.length(), rect2);

                    int paintOldColor = focusPointPaint.getColor();

                    applyColorOverride(focusPointPaint, mOverrideFocusColor);

                    canvas.drawText(subTitle, leftMargin + circleSpacing, circleOffset + rect2.height() / 2 * 3 + rect.height(), focusPointPaint);
                    focusPointPaint.setColor(paintOldColor);


                    paintOldColor = textPaint.getColor();

                    applyColorOverride(textPaint, mOverrideFocusColor);
                    canvas.drawText(title, leftMargin + circleSpacing, circleOffset + rect.height(), textPaint);

                    textPaint.setColor(paintOldColor);

                    //绘画圆点
                    canvas.drawCircle(leftMargin, (circleOffset - rect.height() / 2) + rect.height(), circleRadius, textPaint);
                }

            }
        }
    }

    /**
     * @return “年”之后的部分，不含“年”时返回原文
     */
    private String getTitle(String currentGroupTitle) {


        if (currentGroupTitle.contains("年")) {

            // Only the first part after "年" is returned, so any text after a second "年" is
            // dropped; a title that ends with "年" keeps its empty last part and gives "".
            String[] splicedText = currentGroupTitle.split("年", -1);

            // Example: "AB年CD" gives "CD", and getSubtitle gives "AB年".
            return splicedText[1];
        }

        return currentGroupTitle;


    }

    /**
     * @return “年”及其之前的部分，不含“年”时返回空串
     */
    private String getSubtitle(String currentGroupTitle) {


        if (currentGroupTitle.contains("年")) {

            String[] splicedText = currentGroupTitle.split("年", -1);

            // Only the part before the first 年 is kept, with 年 added back; "AB年CD年EF" gives "AB年".
            return splicedText[0] + "年";
        }

        return "";


    }

}
