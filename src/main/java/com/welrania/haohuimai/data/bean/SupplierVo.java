package com.welrania.haohuimai.data.bean;

import java.io.Serializable;

/**
 * Supplier of a product or a carousel video; height is that of its bar in design pixels.
 */
public class SupplierVo implements Serializable {
    private int id;
    private String name;
    private String tel;
    /**
     * Boxed, so null means no height came with the supplier; unboxing it into an int such as
     * LayoutVideo.height throws a NullPointerException when it is null.
     */
    private Integer height;
    private String discountTitle;
    private String discountDesc;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public Integer getHeight() {
        return height;
    }

    public String getDiscountTitle() {
        return discountTitle;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    @Override
    public String toString() {
        return "SupplierVo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", height=" + height +
                ", discountTitle='" + discountTitle + '\'' +
                ", discountDesc='" + discountDesc + '\'' +
                '}';
    }
}
