package com.obvitix.ua;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.obvitix.ua.entity.UpgradeInfo;

/**
 * The upgrade service's contract: check for a newer version, download it, install it. Downloads
 * are keyed by their URL.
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
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service runs in the app's own process (see the manifest), so its binder is this Stub. */
        public static UpgradeService asInterface(IBinder obj) {
            return obj == null ? null : (UpgradeService) obj.queryLocalInterface(DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
