package com.welrania.haohuimai.business.subclassify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrania.haohuimai.R;
import com.welrania.haohuimai.business.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class SubClassifyActivityTest {
    private SubClassifyActivity screen;
    private RecyclerView grid;

    @Before
    public void setUp() {
        Screens.start();
        screen = Screens.open(SubClassifyActivity.class, new Intent().putExtra("TypeId", 1).putExtra("TypeName", "厨房").putExtra("Src", "test"));
        grid = (RecyclerView) screen.mContainer.getChildAt(0);
        awaitGrid();
    }

    private void awaitGrid() {
        Screens.settle(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
    }

    private int items() {
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void showsTabsAndTheFirstPageOfProducts() {
        assertEquals(3, screen.mNavigationView.getItemList().size());
        assertEquals("厨房", ((TextView) screen.mNavigationView.getItemView(0)).getText().toString());
        assertEquals(32, items());
        assertEquals("1/10", screen.tvCount.getText().toString());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals("商品1", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥9.90", ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, screen.mLoadingView.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        int firstPage = items();
        for (int i = 0; i < 20 && items() == firstPage; i++) {
            RecyclerView.LayoutManager lm = grid.getLayoutManager();
            lm.getChildAt(lm.getChildCount() - 1).requestFocus();
            Screens.settleFor(500);
        }
        assertEquals(2 * firstPage, items());
    }

    @Test
    public void sortButtonsReloadInTheirOrder() {
        screen.btnPriceSort.performClick();
        assertEquals(View.GONE, grid.getVisibility());
        awaitGrid();
        assertTrue(screen.btnPriceSort.isSelected());
        assertFalse(screen.btnDefSort.isSelected());

        screen.btnDefSort.performClick();
        awaitGrid();
        assertTrue(screen.btnDefSort.isSelected());
        assertFalse(screen.btnPriceSort.isSelected());
        assertEquals(32, items());
    }
}
