/*
 * Parcelable record of one package's install step, holding the package name, an execute-state code
 * and a progress value, sent through InstallService callbacks. Fields are public and mutable, and
 * writeToParcel writes them in the same order the parcel constructor reads them.
 */
package com.obvitix.ua.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InstallState implements Parcelable {
    public String packageName;
    public int executeState;
    public long progress;


    public InstallState(String pkgName, int executeState, long progress) {
        this.packageName = pkgName;
        this.executeState = executeState;
        this.progress = progress;
    }

    /**
     * Reads string, int, long in the order writeToParcel writes them.
     */
    protected InstallState(Parcel in) {
        packageName = in.readString();
        executeState = in.readInt();
        progress = in.readLong();
    }

    public static final Creator<InstallState> CREATOR = new Creator<InstallState>() {
        @Override
        public InstallState createFromParcel(Parcel in) {
            return new InstallState(in);
        }

        @Override
        public InstallState[] newArray(int size) {
            return new InstallState[size];
        }
    };

    public int getExecuteState() {
        return executeState;
    }

    public void setExecuteState(int executeState) {
        this.executeState = executeState;
    }

    @Override
    public String toString() {
        return "ExecuteState{" +
                "pkgName='" + packageName + '\'' +
                ", executeState=" + executeState +
                ", progress=" + progress +
                '}';
    }


    /**
     * Hash depends only on packageName, so a null name throws NullPointerException here and states
     * for one package hash alike whatever their progress.
     */
    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(executeState);
        dest.writeLong(progress);
    }
}
