/*
 * Pairs a presenter that loads or clears history records with a view that shows products grouped
 * by keyword and can receive a presenter.
 */
package com.welrania.haohuimai.business.history;

import com.welrania.haohuimai.base.a.Consumer;
import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.data.bean.Product;

import java.util.List;

public interface HistoryContract {

    interface Presenter {
        void loadRecords();

        void clearRecords();
    }

    interface HistoryView extends Consumer<Presenter> {

        void showRecords(ListGroup<Product> list, List<String> keywords);
    }
}
