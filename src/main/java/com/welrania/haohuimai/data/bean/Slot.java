package com.welrania.haohuimai.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One cell of a home row: its place and size in design pixels, what it shows (slotType "picture",
 * "pure" or "slotVideo", with the matching content object) and what OK does (actionType "play",
 * "subclassify" or "actionVideo", with the matching target). parentTitle is set by the client.
 */
public class Slot implements Parcelable {
    public int id;
    public int x;
    public int y;
    public int w;
    public int h;
    public String slotType;
    public String actionType;
    public LayoutPicture picture;
    public LayoutPure pure;
    public LayoutVideo slotVideo;
    public ActionPlay play;
    public ActionSubclassify subclassify;
    public String parentTitle;

    public String getTitle() {
        // Returns null whenever picture is absent, as for a slot that carries only pure or
        // slotVideo content.
        return picture == null ? null : picture.title;
    }

    public String getDesc() {
        return picture == null ? null : picture.desc;
    }

    public String getActionDesc() {
        // The raw actionType string, such as "play", not display text.
        return actionType;
    }

    public String getSupplierName() {
        // Null unless the slot carries a play target.
        return play == null ? null : play.supplierName;
    }

    @Override
    public String toString() {
        return "Slot{" +
                "id=" + id +
                ", x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", slotType='" + slotType + '\'' +
                ", actionType='" + actionType + '\'' +
                ", picture=" + picture +
                ", pure=" + pure +
                ", slotVideo=" + slotVideo +
                ", play=" + play +
                ", subclassify=" + subclassify +
                ", parentTitle='" + parentTitle + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must be mirrored exactly by the Parcel constructor: the ints first, then
        // the two type strings, the five content and action objects, and parentTitle last.
        dest.writeInt(this.id);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.w);
        dest.writeInt(this.h);
        dest.writeString(this.slotType);
        dest.writeString(this.actionType);
        // writeParcelable records the class name, or a null marker, so content objects that do not
        // apply to this slot come back as null.
        dest.writeParcelable(this.picture, flags);
        dest.writeParcelable(this.pure, flags);
        dest.writeParcelable(this.slotVideo, flags);
        dest.writeParcelable(this.play, flags);
        dest.writeParcelable(this.subclassify, flags);
        dest.writeString(this.parentTitle);
    }

    public Slot() {
    }

    protected Slot(Parcel in) {
        this.id = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.w = in.readInt();
        this.h = in.readInt();
        this.slotType = in.readString();
        this.actionType = in.readString();
        // Each object is read with its own class's loader so that its CREATOR can be found.
        this.picture = in.readParcelable(LayoutPicture.class.getClassLoader());
        this.pure = in.readParcelable(LayoutPure.class.getClassLoader());
        this.slotVideo = in.readParcelable(LayoutVideo.class.getClassLoader());
        this.play = in.readParcelable(ActionPlay.class.getClassLoader());
        this.subclassify = in.readParcelable(ActionSubclassify.class.getClassLoader());
        this.parentTitle = in.readString();
    }

    public static final Parcelable.Creator<Slot> CREATOR = new Parcelable.Creator<Slot>() {
        @Override
        public Slot createFromParcel(Parcel source) {
            return new Slot(source);
        }

        @Override
        public Slot[] newArray(int size) {
            return new Slot[size];
        }
    };
}
