package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obvitix.ua.entity.UpgradeInfo;

/**
 * Answer of an upgrade check: the newer version's info (null when up to date), or a message when
 * the check failed.
 */
public interface UpgradeCheckCallback extends IInterface {
    void onMessage(String message) throws RemoteException;

    void onUpgradeInfo(UpgradeInfo info) throws RemoteException;

    abstract class Stub extends Binder implements UpgradeCheckCallback {
        public IBinder asBinder() {
            return this;
        }
    }
}
