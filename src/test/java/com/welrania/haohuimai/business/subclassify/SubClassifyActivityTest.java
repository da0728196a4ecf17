package com.welrania.haohuimai.business.subclassify;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.data.SubClassifyResp;
import com.welrania.haohuimai.utils.PriceFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class SubClassifyActivityTest {
    private SubClassifyActivity screen;
    private RecyclerView grid;
    /** The page that local-data mode answers with (a full page of products, longer than the screen). */
    private SubClassifyResp page;

    @Before
    public void setUp() throws Exception {
        Screens.start();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("subclassifyreq.json")) {
            page = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), SubClassifyResp.class);
        }
        // TypeName becomes the first tab's text, which the first test checks.
        screen = Screens.open(SubClassifyActivity.class, new Intent().putExtra("TypeId", 1).putExtra("TypeName", "厨房").putExtra("Src", "test"));
        // The product grid is the container's first child.
        grid = (RecyclerView) screen.mContainer.getChildAt(0);
        awaitGrid();
    }

    private void awaitGrid() {
        // A reload hides the grid, so it counts as ready only once it is visible again and has
        // laid out at least one item.
        Screens.settle(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
    }

    private int items() {
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void showsTabsAndTheFirstPageOfProducts() {
        assertEquals(3, screen.mNavigationView.getItemList().size());
        assertEquals("厨房", ((TextView) screen.mNavigationView.getItemView(0)).getText().toString());
        assertEquals(page.list.size(), items());
        // The counter divides the total by 4 and rounds up. For example, a total of 10 shows
        // "1/3".
        assertEquals("1/" + (page.total + 3) / 4, screen.tvCount.getText().toString());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertEquals(page.list.get(0).name, ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("¥" + PriceFormatter.format(page.list.get(0).price), ((TextView) first.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, screen.mLoadingView.getVisibility());
    }

    private void scrollToTheEnd() {
        // Focusing the last laid-out child asks for the next page. The loop stops once the item
        // count grows, or after 20 tries.
        for (int i = 0; i < 20 && items() == page.list.size(); i++) {
            RecyclerView.LayoutManager lm = grid.getLayoutManager();
            lm.getChildAt(lm.getChildCount() - 1).requestFocus();
            Screens.settleFor(500);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        scrollToTheEnd();
        assertEquals(2 * page.list.size(), items());
    }

    /** A next page joins the list in the order the user chose, whatever order the page itself names. */
    @Test
    public void nextPageKeepsThePriceOrder() {
        screen.btnPriceSort.performClick();
        awaitGrid();
        scrollToTheEnd();
        assertEquals(2 * page.list.size(), items());
        assertTrue(screen.btnPriceSort.isSelected());
        assertFalse(screen.btnDefSort.isSelected());
    }

    @Test
    public void nextPageWithoutAListKeepsTheProducts() {
        // An empty response for page 1 must leave the products already shown.
        screen.showSubClassify(1, new SubClassifyResp());
        assertEquals(page.list.size(), items());
    }

    @Test
    public void sortButtonsReloadInTheirOrder() {
        screen.btnPriceSort.performClick();
        // The click starts a reload, and the grid stays hidden until its data arrives.
        assertEquals(View.GONE, grid.getVisibility());
        awaitGrid();
        assertTrue(screen.btnPriceSort.isSelected());
        assertFalse(screen.btnDefSort.isSelected());

        screen.btnDefSort.performClick();
        awaitGrid();
        assertTrue(screen.btnDefSort.isSelected());
        assertFalse(screen.btnPriceSort.isSelected());
        assertEquals(page.list.size(), items());
    }
}
