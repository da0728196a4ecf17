package com.welrania.haohuimai.business.history.provider;

import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;

import java.util.List;

import rx.e.d;

/**
 * Each call runs its history-database work on the d.b() scheduler and delivers the result on the
 * rx.a.b.a_2.a() scheduler.
 */
public class DefaultHistoryProvider implements HistoryProvider {
    @Override
    public void deleteKeyword(String date) {
        // The delete methods call insert helpers; any change here must go by what those helpers
        // do, not by the method names.
        rx.a_2.a(HistoryDaoHelper.insertDateRecord(date))
                .b(d.b())
                .a(rx.a.b.a_2.a())
                .b();
    }

    @Override
    public void deleteProduct(Product product) {
        rx.a_2.a(HistoryDaoHelper.insertHistoryRecord(product))
                .b(d.b())
                .a(rx.a.b.a_2.a())
                .b();
    }

    @Override
    public rx.a_2<List<String>> loadKeywords() {
        return rx.a_2.a(HistoryDaoHelper.getRecentDates())
                .b(d.b())
                .a(rx.a.b.a_2.a());
    }

    @Override
    public rx.a_2<ListGroup<Product>> loadProducts(List<String> dates) {
        return rx.a_2.a(HistoryDaoHelper.getHistoryProducts(dates))
                .b(d.b())
                .a(rx.a.b.a_2.a());
    }

    @Override
    public void clearAll() {
        // This chain is built but never subscribed with .b(), unlike the two delete methods.
        rx.a_2.a(HistoryDaoHelper.clearAllRecords())
                .b(d.b())
                .a(rx.a.b.a_2.a());
    }
}
