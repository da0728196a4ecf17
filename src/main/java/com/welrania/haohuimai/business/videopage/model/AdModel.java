/*
 * Flattens a product-info response into the fields an ad card shows: supplier height, phone and
 * discount texts, and product price, code and name. fillFrom copies from whichever of supplier and
 * product is non-null, leaves the other side's fields as they were, and returns this so it can be
 * chained right after construction.
 */
package com.welrania.haohuimai.business.videopage.model;

import com.welrania.haohuimai.data.ProductinfoResp;
import com.welrania.haohuimai.data.bean.ProductVo;
import com.welrania.haohuimai.data.bean.SupplierVo;

public class AdModel {

    /**
     * Boxed types let each field stay null when its side of the response is missing.
     */
    Integer height;
    String productName;
    String productCode;
    Float price;
    String supplierName;
    String phoneNum;
    String discountTitle;
    String discountDesc;

    public Integer getHeight() {
        return height;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public Float getPrice() {
        return price;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getDiscountTitle() {
        return discountTitle;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    /**
     * The supplier and product sides are copied independently, so a response with a product but no
     * supplier still fills price, code and name while height, phone and discount texts stay null
     * on a new model.
     */
    public AdModel fillFrom(ProductinfoResp result) {
        SupplierVo s = result.getSupplier();
        ProductVo p = result.getProduct();
        if (s != null) {
            this.height = s.getHeight();
            this.phoneNum = s.getTel();
            discountTitle = s.getDiscountTitle();
            discountDesc = s.getDiscountDesc();
        }
        if (p != null) {
            this.price = p.getPrice();
            this.productCode = p.getProductCode();
            this.productName = p.getProductName();
        }
        return this;
    }

    @Override
    public String toString() {
        return "AdModel{" +
                "height=" + height +
                ", productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", price='" + price + '\'' +
                ", supplierName='" + supplierName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", discountTitle='" + discountTitle + '\'' +
                ", discountDesc='" + discountDesc + '\'' +
                '}';
    }
}
