package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obvitix.ua.entity.DownloadState;

/**
 * Download progress from the upgrade service: one DownloadState per change.
 */
public interface DownloadCallback extends IInterface {
    void onProgress(DownloadState state) throws RemoteException;

    abstract class Stub extends Binder implements DownloadCallback {
        public IBinder asBinder() {
            return this;
        }
    }
}
