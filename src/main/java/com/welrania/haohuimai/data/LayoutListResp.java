package com.welrania.haohuimai.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrania.haohuimai.data.bean.LayoutList;
import com.welrania.haohuimai.data.bean.LayoutNavi;

import java.util.List;

/**
 * Layout list response. It is Parcelable so it can be passed between components.
 */
public class LayoutListResp implements Parcelable {
    public int version;
    public int interval;
    public int defaultFocus;
    public List<LayoutList> list;
    public List<LayoutNavi> navi;

    @Override
    public String toString() {
        return "LayoutListResp{" +
                "version=" + version +
                ", interval=" + interval +
                ", defaultFocus=" + defaultFocus +
                ", list=" + list +
                ", navi=" + navi +
                '}';
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshalled by the Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or the
        // fields are read shifted.
        dest.writeInt(this.version);
        dest.writeInt(this.interval);
        dest.writeInt(this.defaultFocus);
        // A null list is written as a marker, and createTypedArrayList restores it as null.
        dest.writeTypedList(this.list);
        dest.writeTypedList(this.navi);
    }

    public LayoutListResp() {
    }

    /**
     * Reads fields in the same order that writeToParcel wrote them.
     */
    protected LayoutListResp(Parcel in) {
        this.version = in.readInt();
        this.interval = in.readInt();
        this.defaultFocus = in.readInt();
        this.list = in.createTypedArrayList(LayoutList.CREATOR);
        this.navi = in.createTypedArrayList(LayoutNavi.CREATOR);
    }

    public static final Parcelable.Creator<LayoutListResp> CREATOR = new Parcelable.Creator<LayoutListResp>() {
        @Override
        public LayoutListResp createFromParcel(Parcel source) {
            return new LayoutListResp(source);
        }

        @Override
        public LayoutListResp[] newArray(int size) {
            return new LayoutListResp[size];
        }
    };
}
