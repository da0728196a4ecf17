package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the home navigation; focusId is the id of the section it scrolls to.
 */
public class LayoutNavi implements Parcelable {
    public int focusId;
    public String icon;
    public String name;

    @Override
    public String toString() {
        return "LayoutNavi{" +
                "focusId=" + focusId +
                ", icon='" + icon + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel data carries no field names, so this write order must match the reads in the
        // Parcel constructor; a new field goes in at the same place on both sides.
        dest.writeInt(this.focusId);
        dest.writeString(this.icon);
        dest.writeString(this.name);
    }

    public LayoutNavi() {
    }

    protected LayoutNavi(Parcel in) {
        // Same order as writeToParcel: focusId, icon, name.
        this.focusId = in.readInt();
        this.icon = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<LayoutNavi> CREATOR = new Parcelable.Creator<LayoutNavi>() {
        @Override
        public LayoutNavi createFromParcel(Parcel source) {
            return new LayoutNavi(source);
        }

        @Override
        public LayoutNavi[] newArray(int size) {
            return new LayoutNavi[size];
        }
    };
}
