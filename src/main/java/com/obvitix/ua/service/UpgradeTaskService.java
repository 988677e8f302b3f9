/*
 * Serves the upgrade binder. A check goes to UpgradeHelper with the caller's version code and the
 * tracker's client id, and the server's JSON becomes an UpgradeInfo or a message for the caller. A
 * download is queued in the shared DownloadManager under its URL, and each progress change is
 * passed back as a DownloadState. Later state and control calls find the download by that same
 * URL. Install hands the info, its callback and the download manager to InstallClient.
 * UpgradeHelper is set up in onCreate, before any binder is handed out.
 */
package com.obvitix.ua.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.a.track.TrackerHelper;
import com.obvitix.ua.DownloadCallback;
import com.obvitix.ua.InstallService;
import com.obvitix.ua.Tools.UpgradeHelper;
import com.obvitix.ua.UpgradeCheckCallback;
import com.obvitix.ua.UpgradeService;
import com.obvitix.ua.entity.DownloadState;
import com.obvitix.ua.entity.UpgradeInfo;
import com.obvitix.ua.okhttp.okhttpserver.download.DownloadInfo;
import com.obvitix.ua.okhttp.okhttpserver.download.DownloadManager;
import com.obvitix.ua.okhttp.okhttputils.callback.StringCallback;
import com.obvitix.ua.remote.InstallClient;

import org.json.JSONObject;

import java.io.File;

/**
 * The service behind UpdateManager: it asks the upgrade server for a newer version
 * (UpgradeHelper), downloads it into savePath/<md5>.apk (or .patch) and installs it
 * (InstallTask). Downloads are keyed by their URL.
 */
public class UpgradeTaskService extends Service {
    /**
     * This is a shared instance. getDownloadState and controlDownload look up the task that
     * download added by its URL, so all three must use the same manager.
     */
    private final DownloadManager downloads = DownloadManager.getInstance();
    private final InstallClient installer = new InstallClient();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before checkUpgrade calls UpgradeHelper. onCreate runs before onBind, so
        // no client can call in earlier.
        UpgradeHelper.init(getApplication());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private String savePath() {
        // This is null when external storage is not available; the app's internal files directory
        // is used instead.
        File dir = getExternalFilesDir("upgrade");
        if (dir == null) {
            dir = new File(getFilesDir(), "upgrade");
        }
        // A directory that already exists is left as it is, and the returned path is used either
        // way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The server answers {"code":0,"data":{...}} with the newer version, {"code":0} when there is
     * none, and another code with a message when it can't tell.
     */
    UpgradeInfo parseReply(String pkgName, String body) throws Exception {
        JSONObject reply = new JSONObject(body);
        // A reply without a code reads as -1, so it counts as a failure. The thrown message
        // reaches the caller through onError.
        if (reply.optInt("code", -1) != 0) {
            throw new Exception(reply.optString("message", "upgrade check failed"));
        }
        JSONObject data = reply.optJSONObject("data");
        if (data == null) {
            return null;
        }
        // A missing version, md5 or url throws a JSONException, which also becomes a message to
        // the caller. A missing patch flag means a full APK.
        return new UpgradeInfo(pkgName, data.getInt("version"), data.getString("md5"), data.getString("url"),
                data.optBoolean("patch", false), savePath(), false);
    }

    private final UpgradeService.Stub binder = new UpgradeService.Stub() {
        @Override
        public void checkUpgrade(final String pkgName, int versionCode, final UpgradeCheckCallback callback) {
            UpgradeHelper.checkUpdate(pkgName, new StringCallback() {
                @Override
                public void onSuccess(String body) {
                    try {
                        // A null info, from a reply with no data, tells the caller it is up to
                        // date.
                        callback.onUpgradeInfo(parseReply(pkgName, body));
                    } catch (RemoteException e) {
                        Log.e("UpdateAgent", "checkUpgrade " + e);
                    } catch (Exception e) {
                        // Bad JSON or a non-zero code ends here, so the caller gets the reason
                        // through onMessage. A failed callback call above is only logged.
                        onError(e);
                    }
                }

                @Override
                public void onError(Exception e) {
                    try {
                        // A null exception message is sent as the string "null", not as null.
                        callback.onMessage(String.valueOf(e.getMessage()));
                    } catch (RemoteException re) {
                        Log.e("UpdateAgent", "checkUpgrade " + re);
                    }
                }
            }, versionCode, TrackerHelper.getClientId(UpgradeTaskService.this));
        }

        @Override
        public void download(UpgradeInfo info, final DownloadCallback callback) {
            // For example, md5 "abc" gives "abc.patch" for a patch and "abc.apk" for a full APK.
            String fileName = info.getRtNewApkMd5() + (info.isDifference() ? ".patch" : ".apk");
            downloads.addTask(info.getDownloadUrl(), info.getSavePath(), fileName, new DownloadManager.Listener() {
                @Override
                public void onProgress(DownloadInfo state) {
                    try {
                        callback.onProgress(new DownloadState(state));
                    } catch (RemoteException e) {
                        Log.e("UpdateAgent", "download " + e);
                    }
                }
            });
        }

        @Override
        public int getDownloadState(String url) {
            DownloadInfo info = downloads.getDownloadInfo(url);
            return info == null ? -1 : info.getState();
        }

        @Override
        public void controlDownload(String url, int command) {
            // Any other command, such as 1, is ignored.
            if (command == 0) {
                downloads.pauseTask(url);
            } else if (command == 2) {
                downloads.removeTask(url);
            }
        }

        @Override
        public void install(UpgradeInfo info, InstallService callback) {
            installer.startInstall(UpgradeTaskService.this, callback, info, downloads);
        }
    };
}
