package com.lordara.base.nhttp.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 服务器下发的响应密钥列表：a 为密钥id（加密响应的前4个字符），b 为key，c 为iv
 */
public class XKLRsp implements Parcelable {

    /**
     * Null when a null list was parcelled; writeTypedList and createTypedArrayList carry the null
     * through.
     */
    public List<XKL> list;

    public static class XKL implements Parcelable {
        public String a;
        public String b;
        public String c;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order a, b, c must match the reads in XKL(Parcel).
            dest.writeString(this.a);
            dest.writeString(this.b);
            dest.writeString(this.c);
        }

        public XKL() {
        }

        protected XKL(Parcel in) {
            this.a = in.readString();
            this.b = in.readString();
            this.c = in.readString();
        }

        public static final Parcelable.Creator<XKL> CREATOR = new Parcelable.Creator<XKL>() {
            @Override
            public XKL createFromParcel(Parcel source) {
                return new XKL(source);
            }

            @Override
            public XKL[] newArray(int size) {
                return new XKL[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Elements are written without class names, so reading needs XKL.CREATOR, as the
        // constructor below passes.
        dest.writeTypedList(this.list);
    }

    public XKLRsp() {
    }

    protected XKLRsp(Parcel in) {
        this.list = in.createTypedArrayList(XKL.CREATOR);
    }

    public static final Parcelable.Creator<XKLRsp> CREATOR = new Parcelable.Creator<XKLRsp>() {
        @Override
        public XKLRsp createFromParcel(Parcel source) {
            return new XKLRsp(source);
        }

        @Override
        public XKLRsp[] newArray(int size) {
            return new XKLRsp[size];
        }
    };
}
