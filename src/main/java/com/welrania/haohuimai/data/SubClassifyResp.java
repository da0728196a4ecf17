/*
 * Holds one page of sub-category products in list, along with the total and sortType values the
 * server returns.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.bean.Product;

import java.util.List;

public class SubClassifyResp {

    public int total;
    public int sortType;
    public List<Product> list;

    @Override
    public String toString() {
        return "SubClassifyResp{" +
                "total=" + total +
                ", sortType=" + sortType +
                ", list=" + list +
                '}';
    }
}
