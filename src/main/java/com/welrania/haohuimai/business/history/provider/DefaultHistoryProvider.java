/*
 * Wraps the history database helper in RxJava 1 streams so that the callable each helper call
 * returns runs on Schedulers.io() and results arrive on the Android main thread. The helper method
 * itself is invoked on the caller's thread to build that callable, and only the callable's work
 * moves to the io scheduler. The save and clear methods subscribe at once with no handlers, so
 * their work starts on the call and their results are dropped. The load methods return streams
 * that do nothing until the caller subscribes.
 */
package com.welrania.haohuimai.business.history.provider;

import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each call runs its history-database work on the Schedulers.io() scheduler and delivers the result
 * on the AndroidSchedulers.mainThread() scheduler.
 */
public class DefaultHistoryProvider implements HistoryProvider {
    @Override
    public void saveKeyword(String date) {
        // The keyword is stored through the date-record call, so the keywords later returned by
        // loadKeywords come from getRecentDates.
        Observable.fromCallable(HistoryDaoHelper.insertDateRecord(date))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public void saveProduct(Product product) {
        Observable.fromCallable(HistoryDaoHelper.insertHistoryRecord(product))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public Observable<List<String>> loadKeywords() {
        // fromCallable defers the query until subscription, and each new subscriber runs the query
        // again.
        return Observable.fromCallable(HistoryDaoHelper.getRecentDates())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ListGroup<Product>> loadProducts(List<String> dates) {
        return Observable.fromCallable(HistoryDaoHelper.getHistoryProducts(dates))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void clearAll() {
        Observable.fromCallable(HistoryDaoHelper.clearAllRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }
}
