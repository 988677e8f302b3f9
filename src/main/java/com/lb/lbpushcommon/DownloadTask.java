package com.lb.lbpushcommon;

/**
 * A push kept in the "notification" table until it is shown: each field is the column named
 * beside it.
 */
public class DownloadTask {
    public String name;         // appname
    public long messageId;      // _id
    public long fileSize;       // validtime
    public long hash;           // push_id
    public String filePath;     // content: the push JSON
    public int state;           // mshow_notification
    public long fileLength;     // sendtime
    public int readSpeed;       // downloaded: 1 once its media is ready
    public int errorCode;       // showstate
    public long time;           // download_cnt
    public long converts;       // download_time

    public DownloadTask() {
        reset();
    }

    public void reset() {
        messageId = -1;
        name = "";
        fileLength = 0;
        fileSize = 0;
        state = 0;
        filePath = "";
        hash = 0;
        time = 0;
        errorCode = 0;
        readSpeed = 0;
        converts = 0;
    }
}
