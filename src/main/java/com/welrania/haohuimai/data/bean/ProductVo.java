package com.welrania.haohuimai.data.bean;

import java.io.Serializable;

/**
 * Product of the product-info response. status 0 means off the shelf; url is the video, whose
 * signature lasts expire seconds.
 */
public class ProductVo implements Serializable {
    /**
     * There are no setters; the fields only get values when a response is decoded into this
     * object.
     */
    private int productId;
    private String productName;
    /**
     * Boxed Float, so an absent price is null rather than 0; Product.initFromResp copies it
     * unchanged.
     */
    private Float price;
    private String productCode;
    private String picture;
    private int cateId;
    private String cateName;
    private int typeId;
    private String typeName;
    private int status;
    private String url;
    private int expire;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public Float getPrice() {
        return price;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPicture() {
        return picture;
    }

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public int getExpire() {
        return expire;
    }

    @Override
    public String toString() {
        // Picture, category and type fields are left out of this text.
        return "ProductVo{" +
                "productId=" + productId +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", productCode='" + productCode + '\'' +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", expire=" + expire +
                '}';
    }
}
