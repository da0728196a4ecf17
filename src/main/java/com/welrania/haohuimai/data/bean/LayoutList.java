package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One section of the home page: a title and its rows of slots. height is filled in by the client.
 */
public class LayoutList implements Parcelable {
    public int id;
    public String name;
    public List<LayoutItem> items;
    /**
     * Filled in by the client, yet parcelled too, so it survives passing through a Parcel.
     */
    public int height;

    @Override
    public String toString() {
        return "LayoutList{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", items=" + items +
                ", height=" + height +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeTypedList(this.items);
        // height goes after items, matching the read order in LayoutList(Parcel).
        dest.writeInt(this.height);
    }

    public LayoutList() {
    }

    protected LayoutList(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        // items may come back null when null was written.
        this.items = in.createTypedArrayList(LayoutItem.CREATOR);
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<LayoutList> CREATOR = new Parcelable.Creator<LayoutList>() {
        @Override
        public LayoutList createFromParcel(Parcel source) {
            return new LayoutList(source);
        }

        @Override
        public LayoutList[] newArray(int size) {
            return new LayoutList[size];
        }
    };
}
