package com.lordara.ui.widget.v17;

/**
 * Plain stand-in for GridLayoutManager of the project's leanback (leanback-v17) fork, which is not
 * served. It keeps the settings HVGridView hands it under the fork's names and lays nothing out, so
 * its scroll offsets stay 0.
 */
public class GridLayoutManager {

    /** Told when a layout pass has finished. */
    public interface c {
    }

    /** Told when the selected position changes. */
    public interface d {
    }

    private int orientation;
    private int numRows;
    private int rowHeight;
    private int scrollBarLength;
    private c layoutFinishedListener;
    private d positionListener;

    /** setOrientation */
    public void a(int orientation) {
        this.orientation = orientation;
    }

    /** setNumRows */
    public void p(int numRows) {
        this.numRows = numRows;
    }

    /** setRowHeight */
    public void q(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /** length of the scroll bar thumb */
    public void w(int length) {
        this.scrollBarLength = length;
    }

    /** top of the vertical scroll bar thumb */
    public int P() {
        return 0;
    }

    /** left of the horizontal scroll bar thumb */
    public int Q() {
        return 0;
    }

    /** horizontal scroll offset */
    public int U() {
        return 0;
    }

    /** vertical scroll offset */
    public int V() {
        return 0;
    }

    public void a(d listener) {
        positionListener = listener;
    }

    public void a(c listener) {
        layoutFinishedListener = listener;
    }
}
