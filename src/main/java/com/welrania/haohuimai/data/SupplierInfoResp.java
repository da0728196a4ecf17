/*
 * Wraps one supplier record in a public field and includes it in toString.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.bean.SupplierVo;

public class SupplierInfoResp {

   public SupplierVo supplier;

    @Override
    public String toString() {
        return "SupplierInfoResp{" +
                "supplier=" + supplier +
                '}';
    }
}
