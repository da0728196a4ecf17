package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sub-category tab.
 */
public class SubItem implements Parcelable {
    public int typeId;
    public String typeName;

    @Override
    public String toString() {
        return "SubItem{" +
                "typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads typeId then typeName in this same order; a field added to
        // one side must be added at the same position on the other.
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
    }

    public SubItem() {
    }

    protected SubItem(Parcel in) {
        this.typeId = in.readInt();
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<SubItem> CREATOR = new Parcelable.Creator<SubItem>() {
        @Override
        public SubItem createFromParcel(Parcel source) {
            return new SubItem(source);
        }

        @Override
        public SubItem[] newArray(int size) {
            return new SubItem[size];
        }
    };
}
