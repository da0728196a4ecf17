/*
 * Loads history for the view by first getting the keyword list, then loading products for those
 * keywords, and hands both to showRecords; clearing goes straight to the provider. The provider is
 * always a DefaultHistoryProvider made in the constructor.
 */
package com.welrania.haohuimai.business.history;

import com.welrania.haohuimai.business.history.provider.DefaultHistoryProvider;
import com.welrania.haohuimai.business.history.provider.HistoryProvider;
import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.data.bean.Product;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class HistoryPresenter implements HistoryContract.Presenter {

    HistoryContract.HistoryView view;
    HistoryProvider source;

    public HistoryPresenter(HistoryContract.HistoryView view) {
        this.view = view;
        this.source = new DefaultHistoryProvider();
    }


    @Override
    public void loadRecords() {
        // Shared by both callbacks: filled inside flatMap before products load, so showRecords
        // gets the same keywords the products were loaded for.
        final List<String> keywords = new ArrayList<>();
        source.loadKeywords()
                .flatMap(new Func1<List<String>, Observable<ListGroup<Product>>>() {
                    @Override
                    public Observable<ListGroup<Product>> call(List<String> list) {
                        keywords.addAll(list);
                        return source.loadProducts(keywords);
                    }
                })
                .subscribe(new Action1<ListGroup<Product>>() {
                    @Override
                    public void call(ListGroup<Product> productListGroup) {
                        view.showRecords(productListGroup, keywords);
                    }
                });
    }

    @Override
    public void clearRecords() {
        // Only the stored records are cleared; the view updates its own screen.
        source.clearAll();
    }
}
