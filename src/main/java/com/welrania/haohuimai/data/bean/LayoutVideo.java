package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a "slotVideo" slot, and the carousel video that PlayVideoActivity plays with its supplier bar (height in design pixels).
 */
public class LayoutVideo implements Parcelable {
    public String url;
    public String pic;
    public int picHeight;
    /**
     * A plain int, so it reads 0 when never set, unlike SupplierVo.height, which can be null.
     */
    public int supplierId;
    public int height;
    public String supplierTel;
    public String discountTitle;
    public String discountDesc;

    @Override
    public String toString() {
        return "LayoutVideo{" +
                "url='" + url + '\'' +
                ", pic='" + pic + '\'' +
                ", picHeight=" + picHeight +
                ", supplierId=" + supplierId +
                ", height=" + height +
                ", supplierTel='" + supplierTel + '\'' +
                ", discountTitle='" + discountTitle + '\'' +
                ", discountDesc='" + discountDesc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two strings, three ints, then three strings; the Parcel constructor must read the same
        // sequence, since a mismatch shifts every later field onto the wrong value.
        dest.writeString(this.url);
        dest.writeString(this.pic);
        dest.writeInt(this.picHeight);
        dest.writeInt(this.supplierId);
        dest.writeInt(this.height);
        dest.writeString(this.supplierTel);
        dest.writeString(this.discountTitle);
        dest.writeString(this.discountDesc);
    }

    public LayoutVideo() {
    }

    protected LayoutVideo(Parcel in) {
        // Mirrors writeToParcel value for value; picHeight, supplierId and height are read as ints
        // between the strings.
        this.url = in.readString();
        this.pic = in.readString();
        this.picHeight = in.readInt();
        this.supplierId = in.readInt();
        this.height = in.readInt();
        this.supplierTel = in.readString();
        this.discountTitle = in.readString();
        this.discountDesc = in.readString();
    }

    public static final Parcelable.Creator<LayoutVideo> CREATOR = new Parcelable.Creator<LayoutVideo>() {
        @Override
        public LayoutVideo createFromParcel(Parcel source) {
            return new LayoutVideo(source);
        }

        @Override
        public LayoutVideo[] newArray(int size) {
            return new LayoutVideo[size];
        }
    };
}
