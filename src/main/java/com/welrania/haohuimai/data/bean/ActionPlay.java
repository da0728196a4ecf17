package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Target of a "play" slot: the product whose video page opens.
 */
public class ActionPlay implements Parcelable {
    public int productId;
    public int supplierId;
    public String productName;
    /**
     * Boxed so a missing price can stay null; writeValue and readValue keep the null.
     */
    public Float price;
    public int cateId;
    public String cateName;
    public int typeId;
    public String typeName;
    public String supplierName;

    @Override
    public String toString() {
        return "ActionPlay{" +
                "productId=" + productId +
                ", supplierId=" + supplierId +
                ", productName='" + productName + '\'' +
                ", price=" + price +
                ", cateId=" + cateId +
                ", cateName='" + cateName + '\'' +
                ", typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                ", supplierName='" + supplierName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in ActionPlay(Parcel) field for field; a new field goes
        // at the same place in both.
        dest.writeInt(this.productId);
        dest.writeInt(this.supplierId);
        dest.writeString(this.productName);
        dest.writeValue(this.price);
        dest.writeInt(this.cateId);
        dest.writeString(this.cateName);
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
        dest.writeString(this.supplierName);
    }

    public ActionPlay() {
    }

    protected ActionPlay(Parcel in) {
        this.productId = in.readInt();
        this.supplierId = in.readInt();
        this.productName = in.readString();
        // Float's class loader is the boot loader, null, which readValue accepts for boxed types.
        this.price = (Float) in.readValue(Float.class.getClassLoader());
        this.cateId = in.readInt();
        this.cateName = in.readString();
        this.typeId = in.readInt();
        this.typeName = in.readString();
        this.supplierName = in.readString();
    }

    public static final Parcelable.Creator<ActionPlay> CREATOR = new Parcelable.Creator<ActionPlay>() {
        @Override
        public ActionPlay createFromParcel(Parcel source) {
            return new ActionPlay(source);
        }

        @Override
        public ActionPlay[] newArray(int size) {
            return new ActionPlay[size];
        }
    };
}
