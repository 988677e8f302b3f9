package com.lb.rmstools.services;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app as the permission service describes it: its package, label, uid and version, and the
 * permissions it asks for with whether each is granted.
 */
public class AppInfo implements Parcelable {
	public String packageName;
	public String label;
	public int uid;
	public String versionName;
	public String[] permissions;
	public boolean[] granted;

	public AppInfo() {
	}

	protected AppInfo(Parcel in) {
		packageName = in.readString();
		label = in.readString();
		uid = in.readInt();
		versionName = in.readString();
		permissions = in.createStringArray();
		granted = in.createBooleanArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(label);
		dest.writeInt(uid);
		dest.writeString(versionName);
		dest.writeStringArray(permissions);
		dest.writeBooleanArray(granted);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			return new AppInfo(in);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};
}
