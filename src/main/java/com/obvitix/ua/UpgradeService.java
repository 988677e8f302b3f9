package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.obvitix.ua.entity.UpgradeInfo;

/**
 * The upgrade service's contract: check for a newer version, download it, install it. Downloads
 * are keyed by their URL. Stub decodes calls in onTransact, and Proxy encodes them.
 */
public interface UpgradeService extends IInterface {
    String DESCRIPTOR = "com.obvitix.ua.UpgradeService";

    void checkUpgrade(String pkgName, int versionCode, UpgradeCheckCallback callback) throws RemoteException;

    void download(UpgradeInfo info, DownloadCallback callback) throws RemoteException;

    /** The DownloadInfo state (0-5) of the download of that URL, or -1 when there is none. */
    int getDownloadState(String url) throws RemoteException;

    /** Command 0 pauses the download of that URL, 2 cancels it. */
    void controlDownload(String url, int command) throws RemoteException;

    void install(UpgradeInfo info, InstallService callback) throws RemoteException;

    abstract class Stub extends Binder implements UpgradeService {
        private static final int TRANSACTION_checkUpgrade = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_download = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_getDownloadState = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_controlDownload = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UpgradeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface instanceof UpgradeService) {
                return (UpgradeService) iface;
            }
            return new Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        private static UpgradeInfo readInfo(Parcel data) {
            return data.readInt() != 0 ? UpgradeInfo.CREATOR.createFromParcel(data) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_checkUpgrade: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    int versionCode = data.readInt();
                    checkUpgrade(pkgName, versionCode, UpgradeCheckCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_download: {
                    data.enforceInterface(DESCRIPTOR);
                    UpgradeInfo info = readInfo(data);
                    download(info, DownloadCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getDownloadState: {
                    data.enforceInterface(DESCRIPTOR);
                    int state = getDownloadState(data.readString());
                    reply.writeNoException();
                    reply.writeInt(state);
                    return true;
                }
                case TRANSACTION_controlDownload: {
                    data.enforceInterface(DESCRIPTOR);
                    String url = data.readString();
                    controlDownload(url, data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_install: {
                    data.enforceInterface(DESCRIPTOR);
                    UpgradeInfo info = readInfo(data);
                    install(info, InstallService.InstallServiceCallback.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UpgradeService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static Parcel start(UpgradeInfo info) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            @Override
            public void checkUpgrade(String pkgName, int versionCode, UpgradeCheckCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(pkgName);
                data.writeInt(versionCode);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_checkUpgrade, data).recycle();
            }

            @Override
            public void download(UpgradeInfo info, DownloadCallback callback) throws RemoteException {
                Parcel data = start(info);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_download, data).recycle();
            }

            @Override
            public int getDownloadState(String url) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(url);
                Parcel reply = call(TRANSACTION_getDownloadState, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void controlDownload(String url, int command) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(url);
                data.writeInt(command);
                call(TRANSACTION_controlDownload, data).recycle();
            }

            @Override
            public void install(UpgradeInfo info, InstallService callback) throws RemoteException {
                Parcel data = start(info);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_install, data).recycle();
            }
        }
    }
}
