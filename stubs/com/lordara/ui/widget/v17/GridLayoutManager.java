package com.lordara.ui.widget.v17;

/**
 * Plain stand-in for GridLayoutManager of the project's leanback (leanback-v17) fork, which is not
 * served. It keeps the settings HVGridView hands it and lays nothing out, so its scroll offsets
 * stay 0.
 */
public class GridLayoutManager {

    /** Told when a layout pass has finished. */
    public interface OnLayoutFinishedListener {
    }

    /** Told when the selected position changes. */
    public interface OnPositionListener {
    }

    private int orientation;
    private int numRows;
    private int rowHeight;
    private int scrollBarLength;
    private OnLayoutFinishedListener layoutFinishedListener;
    private OnPositionListener positionListener;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /** length of the scroll bar thumb */
    public void setScrollBarLength(int length) {
        this.scrollBarLength = length;
    }

    /** top of the vertical scroll bar thumb */
    public int getScrollBarTop() {
        return 0;
    }

    /** left of the horizontal scroll bar thumb */
    public int getScrollBarLeft() {
        return 0;
    }

    public int getScrollOffsetX() {
        return 0;
    }

    public int getScrollOffsetY() {
        return 0;
    }

    public void setOnPositionListener(OnPositionListener listener) {
        positionListener = listener;
    }

    public void setOnLayoutFinishedListener(OnLayoutFinishedListener listener) {
        layoutFinishedListener = listener;
    }
}
