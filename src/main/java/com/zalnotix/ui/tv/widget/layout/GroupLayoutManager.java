/*
 * Lays out a RecyclerView as a vertical run of groups, each a grid of spanCount columns with cells
 * sized from item 0; the constructor's group sizes decide which consecutive positions form each
 * group. Every layout pass rebuilds GroupMap, mapping each position to its group, its index in the
 * group and its row's top y, and stores the total content height in scrollState.
 * layoutVisibleItems then fills either from the top or from the first row still visible once the
 * focused item is centred, and fillFromGroup adds the later groups below. Scrolling shifts the
 * attached views and adds single rows through fillUp and fillDown, which read the map to shorten a
 * group's last row and to add groupGap between groups. Focus changes record focusedPosition and
 * smooth-scroll the focused item's centre to mid-height unless ignoreChildFocus is set.
 */
package com.zalnotix.ui.tv.widget.layout;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组布局:支持自动聚焦中央策略
 * 对于其他布局而言子项大小可以各不相同，但对于网格布局而已子项大小是一致的
 */
public class GroupLayoutManager extends NLayoutManager {
    private static final String TAG = "GroupLayoutManager";
    // 用于存取group size信息
    private GroupMap groupMap;
    // 每一组中有多少列
    private int spanCount = 1;
    // 组间间隔
    private int groupGap = 0;
    // 是否忽略子项焦点
    boolean ignoreChildFocus;
    // 焦点辅助类
    ChildDrawingListener focusHelper;
    // 滚动过程中的偏移量
    final ScrollState scrollState = new ScrollState();
    // 临时偏移量
    private int pendingScrollDelta;
    // 最后一次变化类型
    private int lastChangeType = -1;
    // 第一次布局
    private boolean firstLayout = true;

    /**
     * Getters unbox their entries, so looking up a position that was never mapped throws
     * NullPointerException.
     */
    private static class GroupMap {
        // 各个组的大小
        int[] groupSizes;
        // 子项索引映射到groupIndex，positionRowIndexInGroup, positionAxisCoor
        Map<Integer, Integer> positionToGroup = new HashMap<Integer, Integer>();
        /**
         * Stores the index within the group, not a row: callers divide by spanCount for the row
         * and take it modulo spanCount for the column.
         */
        Map<Integer, Integer> positionToRow = new HashMap<Integer, Integer>();
        // 子项起始y坐标
        Map<Integer, Integer> positionToAxis = new HashMap<Integer, Integer>();

        /**
         * The groupSizes array survives a clear; only the position maps are emptied.
         */
        void clear() {
            positionToGroup.clear();
            positionToRow.clear();
            positionToAxis.clear();
        }

        void setGroup(int position, int groupIndex) {
            positionToGroup.put(position, groupIndex);
        }

        int getGroup(int position) {
            return positionToGroup.get(position);
        }

        void setRow(int position, int indexInGroup) {
            positionToRow.put(position, indexInGroup);
        }

        int getRow(int position) {
            return positionToRow.get(position);
        }

        /**
         * The y stored is the top of the item's row, measured from the content start without
         * paddingTop.
         */
        void setAxis(int position, int axisCoor) {
            positionToAxis.put(position, axisCoor);
        }

        int getAxis(int position) {
            return positionToAxis.get(position);
        }
    }

    /**
     * Positions past the sum of groupSizes get no map entries, so the sizes have to cover every
     * adapter item for layout and fills to find them.
     */
    public GroupLayoutManager(int spanCount, int[] groupSizes) {
        super();
        this.spanCount = spanCount;
        groupMap = new GroupMap();
        groupMap.groupSizes = groupSizes;
    }

    /**
     * The empty body makes these calls print nothing; scrollVerticallyBy logs through Log.d
     * directly.
     */
    private void log(String msg) {
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        log("onLayoutChildren execute ... isPreLayout = " + state.isPreLayout() + " count = " + state.getItemCount() + " childCount = " + getChildCount());
        // Extents and maps are rebuilt from scratch on every layout, and the measured child size
        // must be known before mapPositionsToGroups uses it; with no items, nothing is laid out.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        scrollState.reset();
        groupMap.clear();
        initChildSize(recycler);
        detachAndScrapAttachedViews(recycler);
        mapPositionsToGroups(groupMap.groupSizes);
        if (!hasAdapterChange()) {

        }
        // focusedPosition is used without clamping, so it has to be a mapped position.
        layoutVisibleItems(recycler, focusedPosition);
    }

    // 以焦点子项为中心布局可见子项
    private void layoutVisibleItems(RecyclerView.Recycler recycler, int focusPosition) {
        // 当前子项中心y坐标
        int focusAxisCoor = groupMap.getAxis(focusPosition)    // 当前子项起始坐标
                + itemHeight / 2 // 子项中心坐标
                + getPaddingTop();    // 显示区内偏移

        // 锚点坐标
        int offsetPosition = -1; // 子项偏移
        int offsetY = 0;    // y轴偏移

        int anchorY = scrollState.totalExtent - focusAxisCoor;
        log("layoutVisibleItems focusAxisCoor = " + focusAxisCoor
                + " half height = " + (getHeight() / 2));

        // 1. 子项焦点在显示区中点Y坐标之前
        if (focusAxisCoor < getHeight() / 2) {
            // 从显示区顶部开始填充
            int layoutTop = getPaddingTop();
            // The focus centre is above mid-height with no shift, so all groups are placed from
            // the top padding.
            fillFromGroup(recycler, 0, layoutTop);
        }
        // 2. 子项焦点在显示区中点Y坐标之后
        else {
            // The loop walks back from the focus and keeps the last item, i.e. the lowest
            // position, whose shifted bottom is positive, meaning the first row cut by the top edge
            // or below it.
            for (int i = focusPosition; i >= 0; i--) {
                // upExtraY is how far content must move up for the focus centre to meet
                // mid-height. Example: one group, 4 columns, rows 200 with spacing 20, height
                // 1080, focus 22 in row 5 at y 1100: upExtraY = 1100 + 100 − 540 = 660, so row 3
                // at y 660 is the first with a positive shifted bottom and offsetPosition becomes
                // 12.
                int focusY = groupMap.getAxis(focusPosition);
                // focusItem当前坐标 + focusItem子项的一半 - 显示区中点 = 子项可偏移的最大值
                int upExtraY = focusY + itemHeight / 2 - getHeight() / 2;
                // 当前子项坐标 - 子项可偏移的最大值
                int shiftedTop = groupMap.getAxis(i) - upExtraY;
                log("mOffsetPosition focusY = " + focusY + " height = " + getHeight()
                        + " upExtraY = " + upExtraY + " aa = " + groupMap.getAxis(i));
                if (shiftedTop + itemHeight > 0) {
                    offsetPosition = i;
                }
            }
            // 如果子项焦点区域在显示区中点之后
            log("layoutVisibleItems mOffsetPosition = " + offsetPosition);

            // Its group is filled from that item, whose top may lie above the top edge, then the
            // following groups below it.
            if (offsetPosition != -1) // 子项向上滚动需要填充上部
            {
                // 子项在组中的索引
                int offsetPositionRow = groupMap.getRow(offsetPosition);
                // 子项位置偏移组
                int offsetPositionGroup = groupMap.getGroup(offsetPosition);
                // 填充子项个数
                int fillItemCount = groupMap.groupSizes[offsetPositionGroup]
                        - offsetPositionRow;
                // 计算Y偏移量
                // y偏移量 = 焦点子项中心坐标 - 偏移子项起始坐标 - 显示区半高 - 子项间距
                offsetY = focusAxisCoor
                        // 偏移子项起始坐标
                        - groupMap.getAxis(offsetPosition)
                        // 显示区半高
                        - getHeight() / 2
                        // 子项间距
                        - verticalSpacing;

                // 定位起点Y坐标
                int layoutTop = -offsetY;
                log("fill update mOffsetPosition = " + offsetPosition
                        + ",fillItemCount = " + fillItemCount + ",offsetY = "
                        + (-offsetY));
                // fillItemCount is the rest of the offset item's group: index 12 in a group of 40
                // leaves 28. In the example offsetY = 1200 − 660 − 540 − 20 = −20, so these rows
                // start at y = 20.
                layoutGrid(recycler, // 子项需要缓存
                        offsetPosition,    // 偏移子项
                        fillItemCount,    // 填充子项个数
                        layoutTop,    // 定位顶部值
                        getPaddingLeft()); // 定位左部值
                // 计算最后一个填充子项所在行
                int lastFillItemRow = (fillItemCount - 1) / spanCount;
                // With the next line this equals layoutTop + (lastFillItemRow + 1)·(itemHeight +
                // verticalSpacing) + groupGap, the top of the next group: 28 items give
                // lastFillItemRow 6, so 20 + 7·220 = 1560. The local groupGap shadows the field,
                // read here as this.groupGap.
                int groupGap = itemHeight - offsetY // 填充第一个子项定位值 + 当前所在子项行数的第一个子项坐标 - 当前显示区域顶部 = 所占用的高
                        + itemHeight * (lastFillItemRow) + this.groupGap;
                int fromGroupTop = groupGap + verticalSpacing * (lastFillItemRow + 1);

                // 在给定的组填充子项
                fillFromGroup(recycler, offsetPositionGroup + 1, fromGroupTop);
                // Only this branch assigns firstVisiblePosition during a layout pass.
                firstVisiblePosition = offsetPosition;
            } else {
                offsetY = (focusAxisCoor - getHeight() / 2);
            }
        }
    }

    /**
     * 定位填充
     *
     * @param recycler    item回收
     * @param groupIndex  填充组索引
     * @param fillGroupTop 从给定的组填充子项的顶部坐标值
     */
    private void fillFromGroup(RecyclerView.Recycler recycler, int groupIndex,
                               int fillGroupTop) {
        // An invalid group index or missing sizes array lays out nothing.
        final int[] groupSizes = groupMap.groupSizes;
        if (groupSizes == null || (groupIndex < 0)
                || (groupIndex >= groupSizes.length)) {
            return;
        }

        int startPosition;// = 填充起点子项
        int totalGroupOffset = 0;
        // startPosition is the sum of the sizes of earlier groups: [10, 6] with groupIndex 1 gives
        // 10.
        if (groupIndex > 0) {
            for (int i = 0; i < groupIndex; i++) {
                totalGroupOffset += groupSizes[i];
            }
            startPosition = totalGroupOffset;
        } else {
            startPosition = 0;
        }
        int left = getPaddingLeft();

        for (int i = groupIndex; i < groupSizes.length; i++) {
            // 一个子项布局完毕再去布局下一个子项
            int lastTop = layoutGrid(recycler, // 回收项
                    startPosition, // 起始子项
                    groupSizes[i], // 展示子项数量
                    fillGroupTop, // 居中部分定位偏移
                    left); // 左侧偏移量
            // -1 means the group ran below the view or past the data, so later groups are skipped.
            if (lastTop == -1) {
                break;
            }
            startPosition += groupSizes[i];

            // Both branches give ceil(size / spanCount) rows of itemHeight with a gap between
            // rows: 10 items in 4 columns make 3 rows, 3·200 + 2·20 = 640.
            int groupRows = groupSizes[i] / spanCount;
            int groupHeight = 0;
            if ((groupSizes[i] % spanCount == 0)) {
                groupHeight = (groupRows * itemHeight) + verticalSpacing * (groupRows - 1);
            } else {
                groupHeight = (groupRows + 1) * itemHeight + verticalSpacing * groupRows;
            }
            // 最后一个组底部不需要分组间隔
            if (i == groupSizes.length - 1) {
                fillGroupTop = groupHeight + getPaddingBottom();
            } else {
                // The step of height, groupGap and one row gap matches the y values built by
                // mapPositionsToGroups.
                fillGroupTop += groupHeight + groupGap + verticalSpacing;
            }
        }
    }

    /**
     * 布局分组中的子项
     *
     * @param recycler      布局回收
     * @param startPosition 指定组表示开始填充子项
     * @param itemCount     填充子项总计
     * @param top           起点坐标
     * @param layoutLeft    左侧起点坐标
     * @return int          超出显示区或子项总数而提前停止时为 -1，否则为 0
     */
    private int layoutGrid(RecyclerView.Recycler recycler, int startPosition, int itemCount, int top, int layoutLeft) {
        // Each row is itemHeight tall; a new row starts at the left padding once left reaches
        // (itemWidth + horizontalSpacing)·(spanCount − 1).
        int left = layoutLeft, right = layoutLeft;
        int bottom = top + itemHeight;
        int maxWidth = getWidth() - getPaddingRight();
        boolean error = false;
        for (int i = startPosition; i < itemCount + startPosition
                && (left < maxWidth); i++) {
            if (i != startPosition) {
                if (left < (itemWidth + horizontalSpacing) * (spanCount - 1)) {
                    left = right + horizontalSpacing;
                } else {
                    top = bottom + verticalSpacing;
                    bottom = top + itemHeight;
                    left = getPaddingLeft();
                }
            }
            // Leaving the loop through the width limit also returns 0.
            if (top > getHeight() || i > getItemCount() - 1) {
                error = true;
                break;
            }
            final View child = recycler.getViewForPosition(i);
            addView(child, i);
            measureChildWithMargins(child, 0, 0);
            right = left + getDecoratedMeasuredWidth(child);
            layoutDecorated(child, left, top, right, bottom);
            log("layoutGrid bottom = " + bottom);

        }
        return error ? -1 : 0;
    }

    /**
     * mapPositionsToGroups and all placement read the size measured here, so it runs before them
     * in each pass.
     */
    private void initChildSize(RecyclerView.Recycler recycler) {
        final View child = recycler.getViewForPosition(0);
        addView(child);
        measureChildWithMargins(child, 0, 0);
        itemWidth = getDecoratedMeasuredWidth(child);
        itemHeight = getDecoratedMeasuredHeight(child);
        removeAndRecycleView(child, recycler);
        log("initDecoratedWAndH W and H = " + itemWidth + " and " + itemHeight);
    }

    /**
     * lastChangeType starts at -1 and only the five item callbacks assign it, so this is true once
     * any of them has run.
     */
    boolean hasAdapterChange() {
        return lastChangeType == 0 || lastChangeType == 1
                || lastChangeType == 4 || lastChangeType == 2
                || lastChangeType == 3;
    }

    /**
     * Example with sizes [10, 6], 4 columns, rows 200, spacing 20, groupGap 0: group 0 is 640
     * tall, group 1 starts at 660, and item 14 (index 4, row 1 of group 1) gets y 880.
     */
    private void mapPositionsToGroups(int[] groupSizes) {
        int position = 0;
        // Position to axis-coordinates map
        int axisCoor = 0;
        for (int i = 0; i < groupSizes.length; i++) {
            int size = groupSizes[i];
            int groupOffset = position;

            // 计算axis坐标 包含组间间隔
            int offsetAxisCoor = axisCoor;

            int groupRows = (groupSizes[i] / spanCount);
            int groupHeight = 0;
            if ((groupSizes[i] % spanCount == 0)) {
                groupHeight = (groupRows * itemHeight) + verticalSpacing * (groupRows - 1);
            } else {
                groupHeight = (groupRows + 1) * itemHeight + verticalSpacing * groupRows;
            }

            for (int j = 0; j < size; j++) {
                groupMap.setGroup(j + groupOffset, i);
                groupMap.setRow(j + groupOffset, j);

                // j / spanCount is evaluated first, giving the row within the group.
                int tempAxisCoor = offsetAxisCoor + j / spanCount
                        * (itemHeight + verticalSpacing);
                groupMap.setAxis(j + groupOffset, tempAxisCoor);
                log("position = " + (j + groupOffset)
                        + " <> axisCoor = " + tempAxisCoor);
            }

            axisCoor += groupHeight + verticalSpacing + groupGap;
            // 主要确认总的extent长度
            // 注意：最后一个分组中的位移量不需要加上 底部尾间隙 groupGap 以及 顶部头间隙verticalSpacing
            if (i == groupSizes.length - 1) {
                // In the example the second group ends at 660 + 420 = 1080, which plus both
                // paddings is the total. An empty sizes array leaves totalExtent at 0.
                scrollState.totalExtent = axisCoor - groupGap - verticalSpacing
                        + getPaddingBottom() + getPaddingTop();
            }
            position += size;
        }
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        log("onItemsAdded execute ... ");
        // Codes: 0 added, 1 changed, 2 removed, 3 updated, 4 moved; hasAdapterChange reads them.
        lastChangeType = 0;
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        log("onItemsChanged execute ... ");
        lastChangeType = 1;
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        log("onItemsRemoved execute ... ");
        lastChangeType = 2;
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        log("onItemsUpdated execute ... ");
        lastChangeType = 3;
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        log("onItemsMoved execute ... ");
        lastChangeType = 4;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    void fillUp(RecyclerView.Recycler recycler, int left, int bottom,
                int firstPosition) {
        int right = left, top;

        // firstPosition − 1 is looked up, so firstPosition must be at least 1; scrollVerticallyBy
        // only calls this while firstVisiblePosition > 0.
        int group = groupMap.getGroup(firstPosition);
        int groupRows = groupMap.groupSizes[group] % spanCount == 0
                ? groupMap.groupSizes[group] / spanCount
                : (groupMap.groupSizes[group] / spanCount) + 1;

        int positionRow = groupMap.getRow(firstPosition) / spanCount;
        log("fillUp firstPosition = " + firstPosition + "  groupIndex = "
                + group + " groupRowCount= " + groupRows + " positionRow = "
                + positionRow);
        // When firstPosition opens its group, the row above belongs to the previous group and is
        // lifted by groupGap as well.
        if (positionRow == 0) {
            bottom -= groupGap;
        }
        top = bottom - verticalSpacing;
        int startPosition = 0;
        int endPosition = firstPosition - 1;
        // The column of firstPosition − 1 gives its row start: with sizes [10, 6] and
        // firstPosition 10, item 9 is in column 1, so 8 and 9 form the short last row of group 0.
        int currentRowStartIndex = groupMap.getRow(firstPosition - 1)
                % spanCount;
        startPosition = firstPosition - 1 - currentRowStartIndex;
        firstVisiblePosition = startPosition;

        int startTop;
        for (int i = startPosition; i <= endPosition && i >= 0 && i < getItemCount(); i++) {
            final View view = recycler.getViewForPosition(i);
            // Each insert at index 0 leaves the row at the front of the child list in reverse
            // position order.
            addView(view, 0);
            measureChildWithMargins(view, 0, 0);
            right = left + getDecoratedMeasuredWidth(view);
            startTop = top - getDecoratedMeasuredHeight(view);
            layoutDecorated(view, left, startTop, right, top);
            left = right + horizontalSpacing;
        }
    }

    /**
     * Lays out the row starting at nextPosition; its length is spanCount, or the remainder when
     * it is the short last row of a group.
     */
    void fillDown(RecyclerView.Recycler recycler, int left, int top, int nextPosition) {
        int right;
        int startPosition, endPosition = nextPosition;
        startPosition = endPosition;
        // nextPosition must be at least 1, since the item before it is looked up to detect a
        // group change.
        int lastGroup = groupMap.getGroup(startPosition - 1);
        // Row of startPosition within its group; it is raised by one below and compared with row
        // counts as a 1-based number.
        int positionRow = groupMap.getRow(startPosition) / spanCount;
        // 当前滚动方向上子项位置所在组别
        int nextPositionGroupIndex = groupMap.getGroup(startPosition);

        int groupRows = groupMap.groupSizes[nextPositionGroupIndex]
                % spanCount == 0 // 总剩余行
                ? groupMap.groupSizes[nextPositionGroupIndex] / spanCount
                : (groupMap.groupSizes[nextPositionGroupIndex] / spanCount)
                + 1;
        int lastGroupRows = groupMap.groupSizes[lastGroup] % spanCount == 0
                ? groupMap.groupSizes[lastGroup] / spanCount
                : (groupMap.groupSizes[lastGroup] / spanCount) + 1;

        log("fillDown  firstPosition = " + startPosition
                + " lastGroupIndex =  " + lastGroup + " positionRow = "
                + positionRow + "  " + "nextPositionGroupIndex = "
                + nextPositionGroupIndex);

        int layoutOffset = 0;
        // Same group as the previous item: the row is full unless it is the group's last row and
        // the size leaves a remainder. With [10, 6] and 4 columns, start 8 is row 3 of 3, so the
        // offset is 10 % 4 − 1 = 1 and 8 and 9 are laid out.
        if (lastGroup == nextPositionGroupIndex) {
            if (groupMap.groupSizes[lastGroup] % spanCount != 0) {
                layoutOffset = spanCount - 1;
                positionRow++;
                if (positionRow == groupRows) {
                    layoutOffset = (groupMap.groupSizes[lastGroup] % spanCount)
                            - 1;
                }
            } else {
                layoutOffset = spanCount - 1;
            }

        } else {
            // startPosition opens a new group; its first row is full unless the group has a single
            // row with a remainder. Start 10 opens group 1 of 2 rows and lays out 10 to 13.
            int nextGroupRows = groupMap.groupSizes[nextPositionGroupIndex]
                    % spanCount == 0
                    ? groupMap.groupSizes[nextPositionGroupIndex] / spanCount
                    : (groupMap.groupSizes[nextPositionGroupIndex] / spanCount)
                    + 1;
            positionRow++;
            if (positionRow < nextGroupRows) {
                layoutOffset = spanCount - 1;
            } else {
                int firstGroupOffet = groupMap.groupSizes[nextPositionGroupIndex]
                        % spanCount;
                if (firstGroupOffet != 0) {
                    layoutOffset = (groupMap.groupSizes[nextPositionGroupIndex]
                            % spanCount) - 1;
                } else {
                    layoutOffset = spanCount - 1;
                }
            }

        }

        endPosition = startPosition + layoutOffset;

        log("fillDown firstPosition =  " + nextPosition + " startPosition = "
                + startPosition + "  endPosition = " + endPosition + " offset = " + layoutOffset);

        int startTop = top;
        // groupGap goes above the new row when the previous item was in its group's last row, as
        // item 9 is.
        int lastPositionRow = groupMap.getRow(nextPosition - 1) / spanCount;
        if (lastPositionRow + 1 == lastGroupRows) {
            startTop += groupGap;
        }
        startTop += this.verticalSpacing;

        for (int i = startPosition; i <= endPosition && i >= 0
                && i < getItemCount(); i++) {
            final View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            int item_bottom = startTop + getDecoratedMeasuredHeight(view);
            right = left + getDecoratedMeasuredWidth(view);

            log("fillDown items left = " + left + " top = " + startTop
                    + " right = " + right + " bottom = " + item_bottom);

            layoutDecorated(view, left, startTop, right, item_bottom);
            left = right + horizontalSpacing;
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int delta = 0;
        if (getChildCount() == 0) {
            return 0;
        }
        // The requested dy is accumulated, not the consumed amount; onRequestChildFocus folds it
        // into scrollState.scrollOffset.
        pendingScrollDelta += dy;
        if (dy < 0) {
            // Each round consumes up to the top child's distance above the top padding edge, then
            // adds the row before firstVisiblePosition; it stops at position 0.
            while (delta > dy) {
                final View topView = getChildAt(0);
                int topExtra = Math.max(-getDecoratedTop(topView) + getPaddingTop(), 0);
                final int consumeMax = Math.min(delta - dy, topExtra);
                delta -= consumeMax;
                offsetChildrenVertical(consumeMax);
                if (firstVisiblePosition <= 0 || delta <= dy) {
                    break;
                }
                final int firstViewTop = getDecoratedTop(topView);
                fillUp(recycler, getPaddingLeft(), firstViewTop, firstVisiblePosition);
            }
        } else if (dy > 0) {
            final int parentBottom = getHeight();
            // Rows are added at firstVisiblePosition + getChildCount, which relies on the attached
            // children forming a contiguous run from firstVisiblePosition; filling ends when that
            // reaches the item count.
            while (delta < dy) {
                final View bottomView = getChildAt(getChildCount() - 1);
                final int bottomExtra = Math.max(getDecoratedBottom(bottomView)
                        - (parentBottom - getPaddingBottom()), 0);
                final int consumeMax = Math.min(dy - delta, bottomExtra);
                delta += consumeMax;
                offsetChildrenVertical(-consumeMax);
                // Unlike the empty log method, this prints on every round.
                Log.d(TAG, "scrollVerticallyBy dy = " + dy + " scrolled = " + delta);
                if (delta >= dy || state.getItemCount() <= firstVisiblePosition + getChildCount()) {
                    break;
                }
                final int lastItemBottom = getDecoratedBottom(getChildAt(getChildCount() - 1));
                fillDown(recycler, getPaddingLeft(), lastItemBottom,
                        firstVisiblePosition + getChildCount());
            }
        }
        recycleOffscreenViews(recycler);
        return delta;
    }

    /**
     * totalExtent comes from mapPositionsToGroups and scrollOffset grows at each focus change;
     * each layout pass zeroes all three.
     */
    class ScrollState {
        int totalExtent;
        int scrollOffset;
        int extraOffset;

        void reset() {
            totalExtent = 0;
            scrollOffset = 0;
            extraOffset = 0;
        }
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction,
                  RecyclerView.Recycler recycler, RecyclerView.State state) {
        log("onFocusSearchFailed ..... lastFocused = "
                + getPosition(findContainingItemView(focused)) + " direction = "
                + direction);
        return super.onFocusSearchFailed(focused, direction, recycler, state);
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent,
                     RecyclerView.State state, View child, View focused) {
        // With ignoreChildFocus set, nothing moves and focusedPosition keeps its value, yet
        // returning true still stops RecyclerView scrolling the child into view.
        if (!ignoreChildFocus) {
            focusedPosition = getPosition(child);

            int halfHeight = getHeight() / 2;
            int focusedHeight = child.getHeight();
            int centerOfFocusedHeight = focusedHeight / 2;
            int offset = child.getTop() + centerOfFocusedHeight;

            // Scroll so the focused item's centre meets the screen centre, the same formula as the
            // grid manager.
            int scrollY = offset - halfHeight;
            // Scroll requested since the last focus change is added before the counter is cleared.
            scrollState.scrollOffset += pendingScrollDelta;
            pendingScrollDelta = 0;

            int tempTotalExtent = scrollState.totalExtent - getHeight();

            log("alignScrollPosition after scrollY = " + scrollY);

            // Kept for getPendingScrollOffset; positive y moves content up.
            pendingScrollOffset.y = scrollY;
            if (recyclerView != null) {
                recyclerView.smoothScrollBy(0, scrollY);
            }

            // On the first focus change the amount gathered so far is dropped, so scrollOffset
            // counts from then on.
            if (firstLayout) {
                firstLayout = false;
                scrollState.scrollOffset = 0;
            }

            // focusHelper must have been set through attachHost before any child gains focus.
            if (focusHelper.isDrawingOrderEnabled()) {
                recyclerView.invalidate();
            }

        }
        return true;
    }

    @Override
    public Point getPendingScrollOffset() {
        return pendingScrollOffset;
    }

    @Override
    void attachHost(ChildDrawingListener focusHelper) {
        this.focusHelper = focusHelper;
    }

    @Override
    boolean handleFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returns false when the view at focusedPosition is not attached or refuses focus.
        View focused = findViewByPosition(focusedPosition);
        if (focused != null && focused.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return false;
    }

    @Override
    int getFocusedPosition() {
        return focusedPosition;
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        super.drawOverlay(canvas);
    }
}
