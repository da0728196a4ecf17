package com.welrania.haohuimai.database;

import android.text.format.DateFormat;

import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.data.bean.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HistoryDaoHelperTest {

    private static Product product(int id) {
        Product p = new Product();
        p.productId = id;
        p.supplierId = 1;
        p.name = "商品" + id;
        p.price = 1.5f;
        return p;
    }

    /** Days newest first, one group a day; a product seen again the same day moves to the front once. */
    @Test
    public void recordsAreGroupedByDay() throws Exception {
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        // Inserting today twice must still yield a single date entry.
        HistoryDaoHelper.insertDateRecord("2001-02-03").call();
        HistoryDaoHelper.insertDateRecord(today).call();
        HistoryDaoHelper.insertDateRecord(today).call();
        HistoryDaoHelper.insertHistoryRecord(product(1)).call();
        HistoryDaoHelper.insertHistoryRecord(product(2)).call();
        // Product 1 seen again moves to the front, giving today [1, 2] rather than three records.
        HistoryDaoHelper.insertHistoryRecord(product(1)).call();

        List<String> days = HistoryDaoHelper.getRecentDates().call();
        assertEquals(Arrays.asList(today, "2001-02-03"), days);
        ListGroup<Product> groups = HistoryDaoHelper.getHistoryProducts(days).call();
        // Each day's count: today holds 2 products and the old day none.
        assertArrayEquals(new int[]{2, 0}, groups.getGroup());
        assertEquals(1, groups.get(0).get(0).productId);
        assertEquals(2, groups.get(0).get(1).productId);
        assertEquals("商品1", groups.get(0).get(0).name);
        assertEquals(1.5f, groups.get(0).get(0).price, 0f);
    }
}
