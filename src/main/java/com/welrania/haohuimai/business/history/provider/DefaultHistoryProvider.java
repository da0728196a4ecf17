package com.welrania.haohuimai.business.history.provider;

import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Each call runs its history-database work on the Schedulers.io() scheduler and delivers the result
 * on the AndroidSchedulers.mainThread() scheduler.
 */
public class DefaultHistoryProvider implements HistoryProvider {
    @Override
    public void saveKeyword(String date) {
        rx.Observable.fromCallable(HistoryDaoHelper.insertDateRecord(date))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public void saveProduct(Product product) {
        rx.Observable.fromCallable(HistoryDaoHelper.insertHistoryRecord(product))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public rx.Observable<List<String>> loadKeywords() {
        return rx.Observable.fromCallable(HistoryDaoHelper.getRecentDates())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public rx.Observable<ListGroup<Product>> loadProducts(List<String> dates) {
        return rx.Observable.fromCallable(HistoryDaoHelper.getHistoryProducts(dates))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void clearAll() {
        rx.Observable.fromCallable(HistoryDaoHelper.clearAllRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }
}
