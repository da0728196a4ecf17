package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a "picture" slot: an image with a title and a description bar.
 */
public class LayoutPicture implements Parcelable {
    public String title;
    public String desc;
    public String url;

    @Override
    public String toString() {
        return "LayoutPicture{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three values are strings, so writing them in another order than the Parcel
        // constructor reads would not fail; it would silently swap title, desc and url.
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.url);
    }

    public LayoutPicture() {
    }

    protected LayoutPicture(Parcel in) {
        // Must stay in the order writeToParcel uses.
        this.title = in.readString();
        this.desc = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<LayoutPicture> CREATOR = new Parcelable.Creator<LayoutPicture>() {
        @Override
        public LayoutPicture createFromParcel(Parcel source) {
            return new LayoutPicture(source);
        }

        @Override
        public LayoutPicture[] newArray(int size) {
            return new LayoutPicture[size];
        }
    };
}
