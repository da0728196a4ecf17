/*
 * Response body for the version list: a DResult with a list of VDInfo entries, each holding a
 * single string. VDInfo is Parcelable so the list can travel as an intent extra.
 */
package com.lordara.base.version.vdserver;

import android.os.Parcel;
import android.os.Parcelable;

import com.lordara.base.dserver.bean.DResult;

import java.util.List;

public class VDResult extends DResult {
    public List<VDInfo> list;

    public static class VDInfo implements Parcelable {
        public String item;

        public VDInfo(String item) {
            this.item = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.item);
        }

        /**
         * Must read the fields in the same order writeToParcel writes them; item is the only
         * field.
         */
        protected VDInfo(Parcel in) {
            this.item = in.readString();
        }

        /**
         * Parcelable requires this field; getParcelableArrayListExtra uses it to rebuild the
         * entries.
         */
        public static final Parcelable.Creator<VDInfo> CREATOR = new Parcelable.Creator<VDInfo>() {
            @Override
            public VDInfo createFromParcel(Parcel source) {
                return new VDInfo(source);
            }

            @Override
            public VDInfo[] newArray(int size) {
                return new VDInfo[size];
            }
        };
    }
}
