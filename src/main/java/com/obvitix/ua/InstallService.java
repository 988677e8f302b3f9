package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obvitix.ua.entity.InstallState;

/**
 * Install result from the upgrade service. InstallServiceCallback is the receiving side.
 */
public interface InstallService extends IInterface {
    void onInstallResult(InstallState state) throws RemoteException;

    abstract class InstallServiceCallback extends Binder implements InstallService {
        public IBinder asBinder() {
            return this;
        }
    }
}
