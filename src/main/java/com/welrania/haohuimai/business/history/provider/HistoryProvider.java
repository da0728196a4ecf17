package com.welrania.haohuimai.business.history.provider;

import com.welrania.haohuimai.data.bean.Product;

import java.util.List;

import rx.Observable;

/**
 * Loading returns a stream for the caller to subscribe to, while save and clear return nothing.
 */
public interface HistoryProvider {

    Observable<List<String>> loadKeywords();

    /**
     * The returned groups carry one list of products per entry, in the order the entries come back
     * from the provider.
     */
    Observable<ListGroup<Product>> loadProducts(List<String> keywords);

    void saveProduct(Product product);

    void saveKeyword(String keyword);

    void clearAll();

}
