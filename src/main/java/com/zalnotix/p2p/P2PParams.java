/*
 * Holds the parameters of one file transfer: the file id, tracker address, node and port, save
 * path, timing values and size. Instances cross process boundaries as a Parcelable, where
 * writeToParcel and the Parcel constructor must keep the same field order. P2PParamsDao stores the
 * same nine fields, without serialVersionUID, as one row of params_table. String fields start as
 * empty strings, but the full constructor and parcel reading store whatever they are given, null
 * included.
 */
package com.zalnotix.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * desc：P2P的Task参数
 */
public class P2PParams implements Parcelable, Serializable {

    /**
     * Because it is a non-static field it is ordinary instance data: it is written first into the
     * parcel, restored from it and printed by toString, starting at 4 for new objects.
     */
    private long serialVersionUID = 4L;

    /**
     * 文件的MD5值
     */
    public String fileId = "";

    /**
     * 服务器tracker地址
     */
    public String trackIp = "";

    /**
     * 服务器tracker节点
     */
    public int trackId = 0;

    /**
     * 服务器tracker端口
     */
    public int trackPort = 0;

    /**
     * 保存路径
     */
    public String path = "";

    /**
     * 节点无资源时p2p保活超时时间
     */
    public int noData = 0;

    /**
     * 节点分享文件保活时间(秒)
     */
    public int shareTime = 0;

    /**
     * 文件的大小
     */
    public long size = 0;

    /**
     * 文件的keepalive时长
     */
    public int timeout = 0;


    public P2PParams(){
    }


    /**
     *
     * @param fileId 文件的MD5值
     * @param trackIp 服务器tracker地址
     * @param trackId 服务器tracker节点
     * @param trackPort 服务器tracker端口
     * @param path 保存路径
     * @param noData 节点无资源时p2p保活超时时间
     * @param shareTime 节点分享文件保活时间(秒)
     * @param size 文件的大小
     * @param timeout 文件的keepalive时长
     */
    public P2PParams(String fileId, String trackIp, int trackId, int trackPort, String path, int noData, int shareTime, long size, int timeout) {
        // Values are taken as given; a null string stays null rather than falling back to the
        // empty default.
        this.fileId = fileId;
        this.trackIp = trackIp;
        this.trackId = trackId;
        this.trackPort = trackPort;
        this.path = path;
        this.noData = noData;
        this.shareTime = shareTime;
        this.size = size;
        this.timeout = timeout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: long, string, string, int, int, string, int, int, long,
        // int. The Parcel constructor reads the same sequence, so a field added here must be added
        // at the same position there.
        dest.writeLong(serialVersionUID);
        dest.writeString(this.fileId);
        dest.writeString(this.trackIp);
        dest.writeInt(this.trackId);
        dest.writeInt(this.trackPort);
        dest.writeString(this.path);
        dest.writeInt(this.noData);
        dest.writeInt(this.shareTime);
        dest.writeLong(this.size);
        dest.writeInt(this.timeout);
    }

    /**
     * Reads in exactly the write order; one value out of place would shift every value read after
     * it.
     */
    protected P2PParams(Parcel in) {
        this.serialVersionUID = in.readLong();
        this.fileId = in.readString();
        this.trackIp = in.readString();
        this.trackId = in.readInt();
        this.trackPort = in.readInt();
        this.path = in.readString();
        this.noData = in.readInt();
        this.shareTime = in.readInt();
        this.size = in.readLong();
        this.timeout = in.readInt();
    }

    /**
     * Used by Parcel.readParcelable, as P2PTask does when it reads its params, to rebuild
     * instances and arrays.
     */
    public static final Creator<P2PParams> CREATOR = new Creator<P2PParams>() {
        @Override
        public P2PParams createFromParcel(Parcel in) {
            return new P2PParams(in);
        }

        @Override
        public P2PParams[] newArray(int size) {
            return new P2PParams[size];
        }
    };

    @Override
    public String toString() {
        return "P2PParams{" +
                "serialVersionUID=" + serialVersionUID +
                ", fileId='" + fileId + '\'' +
                ", trackIp='" + trackIp + '\'' +
                ", trackId=" + trackId +
                ", trackPort=" + trackPort +
                ", path='" + path + '\'' +
                ", noData=" + noData +
                ", shareTime=" + shareTime +
                ", size=" + size +
                ", timeout=" + timeout +
                '}';
    }
}
