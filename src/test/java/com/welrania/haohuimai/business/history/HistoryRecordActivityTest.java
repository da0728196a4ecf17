package com.welrania.haohuimai.business.history;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.welrania.haohuimai.R;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class HistoryRecordActivityTest {

    private static Product product(int id) {
        Product p = new Product();
        p.productId = id;
        p.supplierId = 1;
        p.name = "商品" + id;
        p.price = 9.9f;
        return p;
    }

    @Test
    public void listsRecordsByDateAndClearAllEmptiesTheStore() throws Exception {
        Screens.start();
        // Today's date in the yyyy-MM-dd form used for the date record, so the products are looked
        // up under today.
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        // call() runs each insert on the test thread, so the rows exist before the screen opens.
        HistoryDaoHelper.insertDateRecord(today).call();
        HistoryDaoHelper.insertHistoryRecord(product(1)).call();
        HistoryDaoHelper.insertHistoryRecord(product(2)).call();

        HistoryRecordActivity history = Screens.open(HistoryRecordActivity.class, new Intent());
        // The list only appears as the last child of rootView once records load, so the test waits
        // for a second child.
        Screens.settle(() -> history.rootView.getChildCount() > 1);
        RecyclerView list = (RecyclerView) history.rootView.getChildAt(history.rootView.getChildCount() - 1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history.tvNoHistory.getVisibility());

        history.tvClean.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((ViewGroup) confirm.findViewById(R.id.buttonSlot)).getChildAt(0).performClick();
        // The empty notice must show at once, while the store is cleared later, so the store is
        // polled below.
        assertEquals(View.VISIBLE, history.tvNoHistory.getVisibility());
        Screens.settle(() -> {
            try {
                return HistoryDaoHelper.getRecentDates().call().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Products under today are gone too, not just the date entry.
        assertTrue(HistoryDaoHelper.getHistoryProducts(java.util.Collections.singletonList(today)).call().getAllList().isEmpty());
    }
}
