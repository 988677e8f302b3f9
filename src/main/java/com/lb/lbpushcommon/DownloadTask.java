package com.lb.lbpushcommon;

public class DownloadTask {
    public String name;
    public long startTime;
    public long endTime;
    public long taskId;
    public int status;
    public String filePath;
    public long totalBytes;
    public long downloadedBytes;
    public int retryCount;
    public int errorCode;
    public long speed;

    public DownloadTask() {
        reset();
    }

    public void reset() {
        taskId = -1;
        name = "";
        startTime = 0;
        endTime=0;
        status=0;
        filePath="";
        totalBytes = 0;
        retryCount=0;
        errorCode=0;
        downloadedBytes=0;
        speed=0;
    }
}
