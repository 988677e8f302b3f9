/*
 * Downloads a push inside this process on a single background thread. Before each download it
 * queues files in the external "lbpush" folder that have not been modified for over seven days,
 * except paths containing "template", for deletion. Completion reaches onDownloadDone through the
 * controller's callback. That method updates the stored push, then either posts message 9 to
 * deliver notifications or schedules message 12 to retry later.
 */
package com.lb.lbpushsdk.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.a.DownloadCallback;
import com.lb.lbpushcommon.a.DownloadThread;
import com.lb.lbpushcommon.delete.FileDeleteManager;
import com.lb.lbpushsdk.NotificationController;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LBDownloadManager  {
    private Context context;
    private NotificationController pushSource;
    private Handler handler;
    FileDeleteManager cacheManager = null;
    /**
     * Created on first use and set to null by stop, so the next download builds a new one. A
     * single thread means queued downloads run one after another.
     */
    private ExecutorService executor = null;

    private DownloadCallback callback;
    public void init(Context context, NotificationController source, android.os.Handler handler, DownloadCallback callback){
        this.context = context;
        this.handler = handler;
        this.pushSource = source;
        this.callback = callback;
    }

    public void stop(){
        if(executor!=null) {
            // shutdown lets tasks already submitted finish; it only refuses new ones.
            executor.shutdown();
            executor = null;
        }
    }

    public void download(PushData pushInfo){

        cleanExpiredFiles();//clean cache data

        submitDownload(pushInfo);
    }

    private void cleanExpiredFiles() {
        // Null when external storage is unavailable, in which case cleanup is skipped and the
        // download still goes ahead.
        File parentFile = context.getExternalFilesDir("lbpush");
        if (parentFile != null) {
            boolean isEnqueued = false;
            PushUtils.logDebug("LBDownloadManager", "parentFile=" + parentFile.getPath());
            if (cacheManager == null)
                cacheManager = FileDeleteManager.getInstance();
            File[] files = parentFile.listFiles();
            long currentTime = System.currentTimeMillis();
            for (int i = 0; files != null && i < files.length; i++) {
                PushUtils.logDebug("LBDownloadManager", "files.length=" + files.length);
                File f = files[i];
                PushUtils.logDebug("LBDownloadManager", "currentTime - file.lastModified()=" + ((currentTime - f.lastModified())));
                PushUtils.logDebug("LBDownloadManager", " expire time=604800000,file path=" + f.getAbsolutePath());
                // files older than seven days expire
                if ((currentTime - f.lastModified()) > (604800000L)) {

                    // Example: a file last modified eight days ago is 691200000 ms old, which
                    // exceeds 604800000, so it is queued unless its path contains "template".
                    if (!f.getAbsolutePath().contains("template")) {
                        PushUtils.logDebug("LBDownloadManager", "file path=" + f.getAbsolutePath());
                        cacheManager.enqueueFile(f);
                        isEnqueued = true;
                    }

                }
            }
            // Deletion is started only when at least one file was queued.
            if (isEnqueued) {
                cacheManager.deleteNext();
            }
        }
    }

    private void submitDownload(PushData pushinfo){
        // The executor is created lazily here because stop may have discarded the previous one.
        if(executor == null)
            executor = Executors.newSingleThreadExecutor();
        Log.i("LBDownloadManager", "pushinfo.getCacheByApp=" + pushinfo.getAppPackage());
        // Files go under this app's own folders, where the readers look for them.
        executor.execute(new DownloadThread(context.getApplicationContext(), pushinfo, context.getPackageName(), callback));
    }

    /**
     * Status 0 means success. The receive count is bumped and the record saved as done, then
     * message 9 asks the handler to deliver notifications for that app and push id. Any other
     * status saves the record as failed and posts message 12 after two minutes, which resets the
     * controller to idle and starts the next download.
     */
    public void onDownloadDone(String appName, long pushid, PushData info, int status) {
        if(status == 0) {
            info.setReceiveTime(info.getReceiveTime() + 1);
            pushSource.updateServicePushAfterDownload(appName, pushid, info, true);
            Message msg = Message.obtain();
            msg.what = 9;
            Bundle data = new Bundle();
            data.putString("appname", appName);
            data.putLong("pushid", pushid);
            data.putInt("status", status);
            msg.setData(data);
            // If init was given a null handler, the notification message is dropped.
            if(handler!=null) {
                handler.sendMessage(msg);
            }
        }else {
            Log.w("LBDownloadManager", "downlad failed try cnt=" + info.getReceiveTime());
            pushSource.updateServicePushAfterDownload(appName, pushid, info, false);
            Message msg = Message.obtain();
            msg.what = 12;
            if(handler!=null) {
                handler.sendMessageDelayed(msg, 2 * 60 * 1000);
            }
        }
    }
}
