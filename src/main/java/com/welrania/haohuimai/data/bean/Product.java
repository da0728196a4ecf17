package com.welrania.haohuimai.data.bean;

import com.welrania.haohuimai.data.ProductinfoResp;

/**
 * A product of the sub-category grid, and a browsing-history record.
 */
public class Product {
    /**
     * Whole objects are stored as Gson JSON in the browsing history, so renaming a field leaves
     * that value unset when older rows are read back.
     */
    public int productId;
    public int supplierId;
    public String name;
    public String picture;
    /**
     * Boxed, so it stays null when no price is given instead of becoming 0.
     */
    public Float price;
    public int cateId;
    public String cateName;
    public int typeId;
    public String typeName;
    public String supplierName;

    public Product() {
    }

    /**
     * Takes the product and its supplier from a product-info response, either of which may be absent.
     */
    public void initFromResp(ProductinfoResp resp) {
        // An absent product or supplier leaves its fields as they were, which on a new Product is
        // 0 or null.
        ProductVo p = resp.getProduct();
        if (p != null) {
            productId = p.getProductId();
            name = p.getProductName();
            picture = p.getPicture();
            price = p.getPrice();
            cateId = p.getCateId();
            cateName = p.getCateName();
            typeId = p.getTypeId();
            typeName = p.getTypeName();
        }
        SupplierVo s = resp.getSupplier();
        if (s != null) {
            supplierId = s.getId();
            supplierName = s.getName();
        }
    }

    @Override
    public String toString() {
        return "Product{" +
                "productId=" + productId +
                ", supplierId=" + supplierId +
                ", name='" + name + '\'' +
                ", picture='" + picture + '\'' +
                ", price=" + price +
                ", cateId=" + cateId +
                ", cateName='" + cateName + '\'' +
                ", typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                ", supplierName='" + supplierName + '\'' +
                '}';
    }
}
