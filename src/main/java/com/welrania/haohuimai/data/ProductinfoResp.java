/*
 * Holds the product-info answer as a product part and a supplier part, both settable and
 * Serializable. The ad code checks the supplier for null before use, while the video presenter
 * reads the product's status directly.
 */
package com.welrania.haohuimai.data;

import com.welrania.haohuimai.data.bean.ProductVo;
import com.welrania.haohuimai.data.bean.SupplierVo;

import java.io.Serializable;

public class ProductinfoResp implements Serializable {

    ProductVo product;
    SupplierVo supplier;

    public ProductVo getProduct() {
        return product;
    }

    public void setProduct(ProductVo product) {
        this.product = product;
    }

    public SupplierVo getSupplier() {
        return supplier;
    }

    public void setSupplier(SupplierVo supplier) {
        this.supplier = supplier;
    }

    @Override
    public String toString() {
        return "ProductinfoResp{" +
                "product=" + product +
                ", supplier=" + supplier +
                '}';
    }
}
