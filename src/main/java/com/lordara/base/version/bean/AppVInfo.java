/*
 * Describes an available update and carries it between components as a Parcelable. It holds the
 * version, MD5, download source, description lines, the update thresholds, local APK path and P2P
 * parameters. The Parcel constructor, readFromParcel and writeToParcel must handle the fields in
 * exactly the same order, or every later field is read from the wrong position. toString renders
 * the object as pretty-printed JSON, and descriptions joins desc into a numbered list.
 */
package com.lordara.base.version.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.zalnotix.p2p.P2PParams;

public class AppVInfo implements Parcelable {

	public String		packname;
	public String		md5;
	public String		versionName;
	public int			versionCode;
	public String		download;
	public boolean		useUmeng;
	public String[]		desc;
	public String		channel;
	public int			minForceUpdateVersion;
	public int			minUpdateVersion;
	public String		localApkPath;
	public P2PParams	p2p;
	public boolean		urgentVersion;

	protected AppVInfo(Parcel in) {
		packname = in.readString();
		md5 = in.readString();
		versionName = in.readString();
		versionCode = in.readInt();
		download = in.readString();
		// Booleans travel as one byte written as 1 or 0, so any nonzero byte reads back as true.
		useUmeng = in.readByte() != 0;
		desc = in.createStringArray();
		channel = in.readString();
		minForceUpdateVersion = in.readInt();
		minUpdateVersion = in.readInt();
		localApkPath = in.readString();
		// The nested P2PParams needs its own class loader to be recreated from the parcel.
		p2p = in.readParcelable(P2PParams.class.getClassLoader());
		urgentVersion = in.readByte() != 0;
	}
	
	public static final Creator<AppVInfo> CREATOR = new Creator<AppVInfo>() {
		@Override
		public AppVInfo createFromParcel(Parcel in) {
			return new AppVInfo(in);
		}

		@Override
		public AppVInfo[] newArray(int size) {
			return new AppVInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packname);
		dest.writeString(md5);
		dest.writeString(versionName);
		dest.writeInt(versionCode);
		dest.writeString(download);
		dest.writeByte((byte) (useUmeng ? 1 : 0));
		// Paired with createStringArray on the read side, which rebuilds a new array from the
		// written length and elements.
		dest.writeStringArray(desc);
		dest.writeString(channel);
		dest.writeInt(minForceUpdateVersion);
		dest.writeInt(minUpdateVersion);
		dest.writeString(localApkPath);
		dest.writeParcelable(p2p, flags);
		dest.writeByte((byte) (urgentVersion ? 1 : 0));
	}

	/**
	 * Refills an existing instance from a parcel in the same order as the Parcel constructor; a
	 * field added or moved must change here too.
	 */
	public void readFromParcel(Parcel src) {
		packname = src.readString();
		md5 = src.readString();
		versionName = src.readString();
		versionCode = src.readInt();
		download = src.readString();
		useUmeng = src.readByte() != 0;
		desc = src.createStringArray();
		channel = src.readString();
		minForceUpdateVersion = src.readInt();
		minUpdateVersion = src.readInt();
		localApkPath = src.readString();
		p2p = src.readParcelable(P2PParams.class.getClassLoader());
		urgentVersion = src.readByte() != 0;
	}

	@Override
	public String toString() {
		return toJson();
	}

	public String toJson() {
		return new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create().toJson(this);
	}

	/**
	 * Example: desc {"Fix", "Speed"} gives "1. Fix\n2. Speed\n", with a newline after the last
	 * line as well; a null or empty desc gives "".
	 */
	public String descriptions() {
		String result = "";

		if (null != desc && desc.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < desc.length; i++) {
				sb.append(i + 1).append(". ");
				sb.append(desc[i]).append("\n");
			}
			result = sb.toString();
		}

		return result;
	}
}
