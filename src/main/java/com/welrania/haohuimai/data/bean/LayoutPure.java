package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Content of a "pure" slot: an image only.
 */
public class LayoutPure implements Parcelable {
    public String url;

    @Override
    public String toString() {
        return "LayoutPure{" +
                "url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel; a field added here must be read at the same position in
        // the Parcel constructor.
        dest.writeString(this.url);
    }

    public LayoutPure() {
    }

    protected LayoutPure(Parcel in) {
        // Reads the single string writeToParcel wrote.
        this.url = in.readString();
    }

    public static final Parcelable.Creator<LayoutPure> CREATOR = new Parcelable.Creator<LayoutPure>() {
        @Override
        public LayoutPure createFromParcel(Parcel source) {
            return new LayoutPure(source);
        }

        @Override
        public LayoutPure[] newArray(int size) {
            return new LayoutPure[size];
        }
    };
}
