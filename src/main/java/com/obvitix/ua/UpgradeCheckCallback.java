package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvitix.ua.entity.UpgradeInfo;

/**
 * Answer of an upgrade check: the newer version's info (null when up to date), or a message when
 * the check failed.
 */
public interface UpgradeCheckCallback extends IInterface {
    String DESCRIPTOR = "com.obvitix.ua.UpgradeCheckCallback";

    void onMessage(String message) throws RemoteException;

    void onUpgradeInfo(UpgradeInfo info) throws RemoteException;

    abstract class Stub extends Binder implements UpgradeCheckCallback {
        private static final int TRANSACTION_onMessage = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onUpgradeInfo = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpgradeCheckCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof UpgradeCheckCallback) {
                return (UpgradeCheckCallback) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onMessage:
                    data.enforceInterface(DESCRIPTOR);
                    onMessage(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpgradeInfo:
                    data.enforceInterface(DESCRIPTOR);
                    onUpgradeInfo(data.readInt() != 0 ? UpgradeInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UpgradeCheckCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    remote.transact(TRANSACTION_onMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpgradeInfo(UpgradeInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(info != null ? 1 : 0);
                    if (info != null) {
                        info.writeToParcel(_data, 0);
                    }
                    remote.transact(TRANSACTION_onUpgradeInfo, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
