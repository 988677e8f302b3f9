/*
 * Process-wide coordinator that runs at most one push download at a time. startDownload polls the
 * next push from the notification queue and sends it either to LBDownloadManager or to
 * AppDownloadManager. downloadStatus gates new work: success sets it to 3 and starts the next
 * download at once. Failure sets it to 5, which blocks until a message 12 or 13 from a manager
 * reaches the handler and markIdle runs. init must run before startDownload, and setHandler must
 * run before the first manager is created, because each manager keeps the handler it was given.
 */
package com.lb.lbpushsdk.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.a.DownloadCallback;
import com.lb.lbpushsdk.NotificationController;
import com.lb.lbpushsdk.PushNotifyHandler;

public class PushDownloadController {

    private Context context;
    private NotificationController pushSource;
    private Handler handler;

    private AppDownloadManager appDownloadManager = null;
    private LBDownloadManager lbDownloadManager   = null;
    /**
     * False only inside the package "com.lb.lbpushapp", where some push styles are handed to other
     * apps by broadcast.
     */
    private boolean           isSdk               = true;
    // 1 idle, 2 downloading, 3 complete, 4 timeout, 5 failed
    private int downloadStatus;
    /**
     * Holds the id of the download in progress, or -1; here it is only read for logging.
     */
    private static long currentPushId = -1;

    /**
     * Holder idiom: the instance is built lazily and once, when getInstance first loads this
     * class.
     */
    private static class InstanceHolder{
        final static PushDownloadController instance =  new PushDownloadController();
    }

    public static PushDownloadController getInstance(){
        return InstanceHolder.instance;
    }

    public void init(Context context, NotificationController source){
        this.context = context;
        this.pushSource = source;
        downloadStatus  = 1;
        if(context.getPackageName().equals("com.lb.lbpushapp"))
            isSdk = false;
    }

    public void setHandler(PushNotifyHandler handler){
        this.handler = handler;
    }

    public void startDownload(){
        // Without a network the executor is stopped and the status is left unchanged, so a later
        // call can try again.
        if(!PushUtils.isNetworkConnected(context)){
            Log.w("PushDownloadController",  " net work not available doesn't start download");
            if(lbDownloadManager!=null)
                lbDownloadManager.stop();
            return;
        }
        // Status 1 (idle), 3 (complete) and 4 (timeout) allow a new poll; 2 and 5 wait for
        // markIdle.
        if(downloadStatus == 2 || downloadStatus == 5){//now is has one push is downloading
            Log.w("PushDownloadController", "now is has one push is downloading pushid="+currentPushId+",mDownloadStatus="+downloadStatus);
            return;
        }
        Log.i("PushDownloadController",  "mIsSdk=" + isSdk);
        PushData pushInfo = pushSource.pollPush();//read push

        if(null != pushInfo) {
            // In SDK mode every push is downloaded in-process.
            if(isSdk){
                if(lbDownloadManager == null){
                    lbDownloadManager = new LBDownloadManager();
                    lbDownloadManager.init(context, pushSource, handler, downloadCallback);
                }
                currentPushId = pushInfo.getPushId();
                lbDownloadManager.download(pushInfo);
                downloadStatus = 2;
            }else {
                // Example: style 0, or style 1 with flag 2, goes to another app by broadcast.
                // Style 1 with flag 1, or style 2, is downloaded in-process.
                if (pushInfo.getStyle() != 0 && (pushInfo.getStyle() != 1 || pushInfo.getFlag() != 2)) {

                    if(lbDownloadManager == null){
                        lbDownloadManager = new LBDownloadManager();
                        lbDownloadManager.init(context, pushSource, handler, downloadCallback);
                    }

                    currentPushId = pushInfo.getPushId();
                    lbDownloadManager.download(pushInfo);
                    downloadStatus = 2;
                } else {
                    if (appDownloadManager == null) {
                        appDownloadManager = new AppDownloadManager();
                        appDownloadManager.init(context, pushSource, handler, statusListener);
                    }
                    // The status becomes 2 even when nothing was sent. The message 12 that
                    // startAppDownload scheduled then returns it to idle after two minutes.
                    if (appDownloadManager.startAppDownload(pushInfo)) {
                        currentPushId = pushInfo.getPushId();
                    }
                    downloadStatus = 2;
                }
            }
        }else{
            // Empty queue: the executor is released; a later startDownload recreates it on demand.
            if(lbDownloadManager!=null)
                lbDownloadManager.stop();
        }

    }

    public void markIdle(){
        downloadStatus = 1;
    }

    /**
     * Requires a prior broadcast download, since appDownloadManager is created only on that path.
     * Success moves straight on to the next push. Failure waits as status 5 until the retry
     * message 12 posted by updateAppDownloadStatus.
     */
    public void updateDownloadStatus(String strApp, long pushid, boolean status){
            appDownloadManager.updateAppDownloadStatus(strApp, pushid, status);
            if(status){
                downloadStatus = 3;
                startDownload();
            }else{
                downloadStatus = 5;
            }
    }

    /**
     * Status 2 maps to failed (5) and 1 to timeout (4); any other value leaves the status as it
     * is. Each case posts message 12 after 120000 ms to go idle and restart.
     */
    private DownloadStatusListener statusListener = new DownloadStatusListener() {
        @Override
        public void onDownloadStatus(int status) {
            currentPushId = -1;
            Log.i("PushDownloadController", "onDownloadStatus status =" + status);
            if (status == 2) {

                downloadStatus = 5;

            }else if(status == 1){

                downloadStatus = 4;

            }

            Log.i("PushDownloadController", "onDownloadStatus mDownloadStatus =" + downloadStatus);
            Message msg = Message.obtain();
            msg.what = 12;
            handler.sendMessageDelayed(msg, 120000);
        }
    };

    /**
     * Invoked for in-process downloads. It first lets LBDownloadManager persist the result and
     * post message 9 or 12, then either starts the next download or holds at status 5.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {

        @Override
        public void onDownloadComplete(String appName, long pushId, PushData pushInfo, int status) {
            PushUtils.logDebug("PushDownloadController", "onDownloadDone pushid=" + pushId + ",strApp=" + appName+",status="+status);
            currentPushId=-1;
            lbDownloadManager.onDownloadDone(appName, pushId, pushInfo, status);
            if(status == 0){
                downloadStatus = 3;
                startDownload();
            }else{
                downloadStatus = 5;

            }
        }
    };


}
