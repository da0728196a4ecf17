/*
 * Keeps a list of T items and turns them into RecyclerView rows of one layout that can take focus
 * and clicks, each sized through LayoutUtils. Subclasses supply the layout id, the width and
 * height, and the binding for each item. onCreateViewHolder inflates and sizes a row and wraps it
 * in ViewHolder, which sends click, long-click and focus events back to the notify methods here.
 * Those methods look up the holder's adapter position and pass it to whichever listener has been
 * set. setItems replaces the whole list, while addItems appends and reports only the inserted
 * range.
 */
package com.welrania.haohuimai.base.b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welrania.haohuimai.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Owned by the adapter: setItems and addItems copy the caller's elements in, so later changes
     * to the caller's list are not seen here.
     */
    private List<T> items = new ArrayList<>();
    private OnItemFocusChangeListener focusListener;
    private OnItemClickListener clickListener;

    /**
     * 创建{@link com.welrania.haohuimai.base.b.ViewHolder}
     *
     * @param parent   parent view
     * @param viewType 如非必要，可以忽略此参数
     * @return {@link com.welrania.haohuimai.base.b.ViewHolder}
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the view layout params of the parent's
        // kind; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(), parent, false);

        // RecyclerView's own layout params extend MarginLayoutParams, so the cast holds for rows
        // made for it; the null check skips resizing when no params were produced.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = LayoutUtils.INSTANCE.getRealWidth(getItemWidth());
            layoutParams.height = LayoutUtils.INSTANCE.getRealHeight(getItemHeight());
            view.setLayoutParams(layoutParams);
        }

        // Focusable in touch mode too, so rows can hold focus and the focus listener fires in
        // either input mode.
        view.setFocusableInTouchMode(true);
        view.setFocusable(true);
        view.setClickable(true);
        return new ViewHolder(view, this);
    }

    /**
     * @param holder          需要更新的viewHolder
     * @param adapterPosition 对应实体数据列表中的index
     */
    public void bindViewHolder(ViewHolder holder, int adapterPosition) {
        // adapterPosition must lie in the range 0 to size minus one.
        T item = items.get(adapterPosition);
        bindItem(holder, item, adapterPosition);
    }

    /**
     * 绑定内容数据
     *
     * @param holder          需要绑定的viewHolder
     * @param item            这个holder对应的data
     * @param adapterPosition holder 对应的data在列表中的位置
     */
    protected abstract void bindItem(ViewHolder holder, T item, int adapterPosition);

    protected abstract int getLayoutId();

    protected abstract int getItemWidth();

    protected abstract int getItemHeight();

    protected void notifyItemClick(ViewHolder holder) {
        if (clickListener != null) {
            // getAdapterPosition gives -1 while an update is pending, so listeners may receive
            // that value.
            int position = holder.getAdapterPosition();
            clickListener.onItemClick(holder.getView(), position);
        }
    }

    protected boolean notifyItemLongClick(ViewHolder holder) {
        if (clickListener != null) {
            int position = holder.getAdapterPosition();
            return clickListener.onItemLongClick(holder.getView(), position);
        }
        // With no listener the long press counts as unhandled.
        return false;
    }

    protected void notifyItemFocusChange(ViewHolder holder, boolean hasFocus) {
        if (focusListener != null) {
            int position = holder.getAdapterPosition();
            View view = holder.getView();
            focusListener.onItemFocusChange(view, position, hasFocus);
        }
    }

    public BaseRecyclerAdapter() {

    }


    /**
     * 如果需要响应recyclerView item的focus变化
     *
     * @param l {@link OnItemFocusChangeListener}
     */
    public void setFocusListener(OnItemFocusChangeListener l) {
        focusListener = l;
    }

    public void setClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 获取adapter中指定位置的数据项
     *
     * @param position 对应{@link ViewHolder#getAdapterPosition()}
     * @return 指定位置的数据项，position不小于数据数量时为null
     */
    public T getItem(int position) {
        // With three items, getItem(3) returns null instead of throwing.
        return position >= getItemCount() ? null : items.get(position);
    }

    /**
     * 更新dataList
     *
     * @param dataList list
     */
    public void setItems(List<T> dataList) {
        items.clear();
        items.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addItems(List<T> dataList) {
        // A null or empty list changes nothing and sends no notification; with five items, adding
        // three reports an insert starting at 5 with count 3.
        if (dataList != null && !dataList.isEmpty()) {
            int positionStart = items.size();
            items.addAll(dataList);
            notifyItemRangeInserted(positionStart, dataList.size());
        }
    }

    /**
     * 如果需要响应item焦点变化时
     */
    public interface OnItemFocusChangeListener {

        void onItemFocusChange(View v, int indexFromAdapter, boolean hasFocus);
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int indexFromAdapter);

        boolean onItemLongClick(View view, int indexFromAdapter);
    }

}
