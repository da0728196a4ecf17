package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One row of a home section, w x h in design pixels, holding slots placed by their x and y.
 */
public class LayoutItem implements Parcelable {
    public int w;
    public int h;
    public List<Slot> slots;

    @Override
    public String toString() {
        return "LayoutItem{" +
                "w=" + w +
                ", h=" + h +
                ", slots=" + slots +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        // A null slots list is written as null and reads back null, not empty.
        dest.writeTypedList(this.slots);
    }

    public LayoutItem() {
    }

    protected LayoutItem(Parcel in) {
        // Reads follow the write order w, h, slots.
        this.w = in.readInt();
        this.h = in.readInt();
        this.slots = in.createTypedArrayList(Slot.CREATOR);
    }

    public static final Parcelable.Creator<LayoutItem> CREATOR = new Parcelable.Creator<LayoutItem>() {
        @Override
        public LayoutItem createFromParcel(Parcel source) {
            return new LayoutItem(source);
        }

        @Override
        public LayoutItem[] newArray(int size) {
            return new LayoutItem[size];
        }
    };
}
