/*
 * Receives a push's package name, id, data and error code when a DownloadThread finishes.
 */
package com.lb.lbpushcommon.a;

import com.lb.lbpushcommon.PushData;

public interface DownloadCallback {
    public void onDownloadComplete(String packageName,long msgId, PushData pushInfo, int nErrorCode);
}
