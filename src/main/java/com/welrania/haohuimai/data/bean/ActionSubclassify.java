package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Target of a "subclassify" slot: the sub-category that opens.
 */
public class ActionSubclassify implements Parcelable {
    public int typeId;
    public String typeName;

    @Override
    public String toString() {
        return "ActionSubclassify{" +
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
        // typeId then typeName, the order ActionSubclassify(Parcel) reads them; both sides change
        // together.
        dest.writeInt(this.typeId);
        dest.writeString(this.typeName);
    }

    public ActionSubclassify() {
    }

    protected ActionSubclassify(Parcel in) {
        this.typeId = in.readInt();
        this.typeName = in.readString();
    }

    public static final Parcelable.Creator<ActionSubclassify> CREATOR = new Parcelable.Creator<ActionSubclassify>() {
        @Override
        public ActionSubclassify createFromParcel(Parcel source) {
            return new ActionSubclassify(source);
        }

        @Override
        public ActionSubclassify[] newArray(int size) {
            return new ActionSubclassify[size];
        }
    };
}
