/*
 * Describes one available upgrade for a package: target version code, expected new-APK MD5,
 * download URL, whether it is a difference package, where to save it and whether to install
 * silently. It is passed to UpgradeService and InstallClient and handed back to query listeners.
 * When no save path is given, the public constructor resolves a default directory on external
 * storage and can throw.
 */
package com.obvitix.ua.entity;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class UpgradeInfo implements Parcelable {
    private String pkgName;
    private int versionInfo;
    private String rtNewApkMd5;
    private boolean isDifference;
    private String downloadUrl;
    private String savePath;
    private boolean isSilent;


    /**
     * versionCode is stored as versionInfo; the other arguments are kept as given.
     */
    public UpgradeInfo(String pkgName, int versionCode, String newApkMD5, String downloadUrl, boolean isDifference, String savePath, boolean isSilent) {
        this.pkgName = pkgName;
        this.versionInfo = versionCode;
        this.rtNewApkMd5 = newApkMD5;
        this.downloadUrl = downloadUrl;
        this.isDifference = isDifference;
        this.isSilent = isSilent;
        if (savePath != null){
            this.savePath = savePath;
        }else {
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                throw new RuntimeException("NO StorageState");
            }
            File file = Environment.getExternalStorageDirectory();
            // File(File, String) resolves the leading slash relative to the parent, giving
            // root/android/important.
            File cacheFile = new File(file, "/android/important");
            if (!cacheFile.exists()) {
                boolean mkdirs = cacheFile.mkdirs();
                if (!mkdirs) throw new RuntimeException(" file mkdirs error");
            }
            this.savePath = cacheFile.getAbsolutePath();
        }
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getVersionInfo() {
        return versionInfo;
    }

    public String getRtNewApkMd5() {
        return rtNewApkMd5;
    }

    public boolean isDifference() {
        return isDifference;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isSilent() {
        return isSilent;
    }

    /**
     * Uses only pkgName; InstallClient keys tasks by this value, so two infos for one package
     * share a key, and a null pkgName throws.
     */
    @Override
    public int hashCode() {
        return pkgName.hashCode();
    }

    /**
     * Booleans travel as one byte, nonzero meaning true, matching writeToParcel's 1 or 0.
     */
    protected UpgradeInfo(Parcel in) {
        pkgName = in.readString();
        versionInfo = in.readInt();
        rtNewApkMd5 = in.readString();
        isDifference = in.readByte() != 0;
        downloadUrl = in.readString();
        savePath = in.readString();
        isSilent = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeInt(versionInfo);
        dest.writeString(rtNewApkMd5);
        dest.writeByte((byte) (isDifference ? 1 : 0));
        dest.writeString(downloadUrl);
        dest.writeString(savePath);
        dest.writeByte((byte) (isSilent ? 1 : 0));
    }

    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel in) {
            return new UpgradeInfo(in);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };

    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "pkgName='" + pkgName + '\'' +
                ", versionInfo='" + versionInfo + '\'' +
                ", rtOldApkMD5='" + "" + '\'' +
                ", rtNewApkMD5='" + rtNewApkMd5 + '\'' +
                ", isDifference=" + isDifference +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", savePath='" + savePath + '\'' +
                ", isSilent=" + isSilent +
                '}';
    }
}
