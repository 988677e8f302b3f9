package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvitix.ua.entity.InstallState;

/**
 * Install result from the upgrade service. InstallServiceCallback is the receiving side.
 */
public interface InstallService extends IInterface {
    String DESCRIPTOR = "com.obvitix.ua.InstallService";

    void onInstallResult(InstallState state) throws RemoteException;

    abstract class InstallServiceCallback extends Binder implements InstallService {
        private static final int TRANSACTION_onInstallResult = IBinder.FIRST_CALL_TRANSACTION;

        public InstallServiceCallback() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InstallService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof InstallService) {
                return (InstallService) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onInstallResult) {
                data.enforceInterface(DESCRIPTOR);
                onInstallResult(data.readInt() != 0 ? InstallState.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements InstallService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInstallResult(InstallState state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state != null ? 1 : 0);
                    if (state != null) {
                        state.writeToParcel(_data, 0);
                    }
                    remote.transact(TRANSACTION_onInstallResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
