/*
 * Pairs the sub-category screen's view with its presenter: the view receives the presenter through
 * accept, and the presenter delivers the category list and per-category product pages back through
 * the two show methods.
 */
package com.welrania.haohuimai.business.subclassify;

import com.welrania.haohuimai.base.a.Action;
import com.welrania.haohuimai.base.a.Consumer;
import com.welrania.haohuimai.data.SubClassifyResp;
import com.welrania.haohuimai.data.SubListResp;

interface SubClassifyContract {

    interface SubClassifyView extends Consumer<SubClassifyPresenter> {

        void showSubClassify(int typeId, SubClassifyResp resp);

        void showSubList(SubListResp resp);
    }

    interface SubClassifyPresenter extends Action {

        void loadSubClassify(int typeId, int offset, int sortType);
    }
}
