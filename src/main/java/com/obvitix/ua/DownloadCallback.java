package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvitix.ua.entity.DownloadState;

/**
 * Download progress from the upgrade service: one DownloadState per change.
 */
public interface DownloadCallback extends IInterface {
    String DESCRIPTOR = "com.obvitix.ua.DownloadCallback";

    void onProgress(DownloadState state) throws RemoteException;

    abstract class Stub extends Binder implements DownloadCallback {
        private static final int TRANSACTION_onProgress = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof DownloadCallback) {
                return (DownloadCallback) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onProgress) {
                data.enforceInterface(DESCRIPTOR);
                onProgress(data.readInt() != 0 ? DownloadState.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements DownloadCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProgress(DownloadState state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 0 or 1 tells whether a state follows.
                    _data.writeInt(state != null ? 1 : 0);
                    if (state != null) {
                        state.writeToParcel(_data, 0);
                    }
                    remote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
