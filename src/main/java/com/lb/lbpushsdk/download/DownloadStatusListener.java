/*
 * Reports a broadcast download's outcome; the controller maps status 1 to timeout and 2 to
 * failure.
 */
package com.lb.lbpushsdk.download;

public interface DownloadStatusListener {
    void onDownloadStatus(int status);
}
