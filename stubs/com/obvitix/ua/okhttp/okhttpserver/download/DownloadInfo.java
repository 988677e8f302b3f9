/*
 * Stand-in for the repackaged okhttpserver library (not served by any registry): one download
 * and where it stands.
 */
package com.obvitix.ua.okhttp.okhttpserver.download;

import java.io.File;

public class DownloadInfo {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private final int id;
    private final String url;
    private final String targetFolder;
    private final String fileName;
    volatile long totalLength;
    volatile long downloadLength;
    volatile long networkSpeed;
    volatile int state = NONE;

    DownloadInfo(int id, String url, String targetFolder, String fileName) {
        this.id = id;
        this.url = url;
        this.targetFolder = targetFolder;
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetFolder() {
        return targetFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTargetPath() {
        return new File(targetFolder, fileName).getAbsolutePath();
    }

    /** 0 to 1. */
    public float getProgress() {
        return totalLength > 0 ? (float) downloadLength / totalLength : 0f;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }

    public int getState() {
        return state;
    }
}
