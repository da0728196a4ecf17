/*
 * Holds the sub-category entries that the presenter passes to the view's showSubList.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.bean.SubItem;

import java.util.List;

public class SubListResp {


    public List<SubItem> list;

    @Override
    public String toString() {
        return "SubListResp{" +
                "list=" + list +
                '}';
    }
}
