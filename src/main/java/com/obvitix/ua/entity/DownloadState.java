/*
 * Snapshot of one download's identity, file location, byte counts, speed and state, copied from a
 * DownloadInfo so it can cross a binder boundary as a Parcelable. The parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together. Only
 * progress and state have getters; errorState can be set but is otherwise visible only through
 * toString.
 */
package com.obvitix.ua.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvitix.ua.okhttp.okhttpserver.download.DownloadInfo;

public class DownloadState implements Parcelable {

    private int id;
    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private float progress;
    private long totalLength;
    private long downloadLength;
    private long networkSpeed;
    /**
     * Defaults to 0; DownloadClient treats codes 0 to 4 as progress updates, 4 also as finished,
     * and 5 as an error.
     */
    private int state = 0;
    /**
     * -1 means no error recorded; the DownloadInfo constructor leaves it at -1, so it changes only
     * through setErrorState or unparceling.
     */
    private int errorState = -1;

    /**
     * Read order must mirror writeToParcel field by field; swapping two reads of the same type
     * would silently mix values rather than fail.
     */
    protected DownloadState(Parcel in) {
        id = in.readInt();
        url = in.readString();
        targetFolder = in.readString();
        targetPath = in.readString();
        fileName = in.readString();
        progress = in.readFloat();
        totalLength = in.readLong();
        downloadLength = in.readLong();
        networkSpeed = in.readLong();
        state = in.readInt();
        errorState = in.readInt();
    }

    /**
     * The Parcelable contract looks up this static CREATOR field to rebuild instances on the
     * receiving side.
     */
    public static final Creator<DownloadState> CREATOR = new Creator<DownloadState>() {
        @Override
        public DownloadState createFromParcel(Parcel in) {
            return new DownloadState(in);
        }

        @Override
        public DownloadState[] newArray(int size) {
            return new DownloadState[size];
        }
    };

    /**
     * Copies every DownloadInfo field except the error code, so a fresh snapshot reports
     * errorState -1.
     */
    public DownloadState(DownloadInfo info){
        this.id = info.getId();
        this.url = info.getUrl();
        this.targetFolder = info.getTargetFolder();
        this.targetPath = info.getTargetPath();
        this.fileName = info.getFileName();
        this.progress = info.getProgress();
        this.totalLength = info.getTotalLength();
        this.downloadLength = info.getDownloadLength();
        this.networkSpeed = info.getNetworkSpeed();
        this.state = info.getState();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(url);
        dest.writeString(targetFolder);
        dest.writeString(targetPath);
        dest.writeString(fileName);
        dest.writeFloat(progress);
        dest.writeLong(totalLength);
        dest.writeLong(downloadLength);
        dest.writeLong(networkSpeed);
        dest.writeInt(state);
        dest.writeInt(errorState);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public float getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    @Override
    public String toString() {
        return "DownloadState{" +
                "id=" + id +
                ", url='" + url + '\'' +
                ", targetFolder='" + targetFolder + '\'' +
                ", targetPath='" + targetPath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", progress=" + progress +
                ", totalLength=" + totalLength +
                ", downloadLength=" + downloadLength +
                ", networkSpeed=" + networkSpeed +
                ", state=" + state +
                ", errorState=" + errorState +
                '}';
    }
}
