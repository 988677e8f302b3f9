/*
 * Hands a push to another app for download by sending an ordered broadcast whose action is the
 * push's component package. A null or empty final result data from that broadcast counts as
 * failure. A message 13 posted ten minutes ahead acts as a timeout. The target's report arrives
 * through updateAppDownloadStatus, which cancels that timeout and records the outcome. The
 * in-flight push id and app name live in static fields, so every instance sees the same current
 * download.
 */
package com.lb.lbpushsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushsdk.NotificationController;

public class AppDownloadManager {

    /**
     * Set to -1 when no broadcast download is pending.
     */
    private static long currentPushId = -1;
    private Context context;
    private NotificationController pushSource;
    private static String currentAppName;
    private DownloadStatusListener listener = null;
    private Handler handler;




    class AppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This is the result data left by the last receiver of the ordered broadcast. It
            // starts as the empty string passed at send time, so if no receiver sets it the
            // download is treated as failed.
            String strPushid = getResultData();
            PushUtils.logDebug("AppDownloadManager", "AppReceiver action=" + intent.getAction() + ",strPushid=" + strPushid);

            if (null == strPushid || strPushid.isEmpty()) {
                //download failed
                handler.removeMessages(13);
                pushSource.onDownloadFinished(currentAppName, currentPushId, false);
                currentPushId = -1;
                // Status 1 makes the controller mark the download as timed out and schedule
                // message 12 two minutes later.
                listener.onDownloadStatus(1);
                PushUtils.logDebug("AppDownloadManager", "onDownloadStatus");
            }
        }
    }


    public void init(Context context, NotificationController source, android.os.Handler handler, DownloadStatusListener listener){
        this.context = context;
        this.pushSource = source;
        this.listener = listener;
        this.handler = handler;

    }

    /**
     * return true if downloading start
     */
    public boolean startAppDownload(PushData pushinfo) {
        // Without extra JSON nothing is sent and the result is false. Message 12 in two minutes
        // still lets the handler mark the controller idle and move on.
        boolean ret = false;
        PushUtils.logDebug("AppDownloadManager", "startAppDownload pushinfo=" + pushinfo);
        String jsonExtra = pushinfo.getExtraJson();
        if (jsonExtra != null && jsonExtra.length() > 0) {
            sendDownloadBroadcast(pushinfo, jsonExtra);
            ret = true;
        }else{
            Message msg = Message.obtain();
            msg.what = 12;
            handler.sendMessageDelayed(msg, 2*60*1000);
        }
        return ret;
    }

    /**
     * On success the timeout is cancelled and nothing more is scheduled here. On failure message
     * 12 is posted after 2×60×1000 = 120000 ms.
     */
    public void updateAppDownloadStatus(String pkgName, long pushid, boolean status){
        handler.removeMessages(13);
        pushSource.onDownloadFinished(pkgName, pushid, status);
        Log.i("AppDownloadManager", "updateAppDownloadStatus strApp=" + pkgName + ",pushid=" + pushid+",status="+ status);
        if(!status){
            Message msg = Message.obtain();
            msg.what = 12;
            handler.sendMessageDelayed(msg, 2*60*1000);
        }

    }



    private void sendDownloadBroadcast(PushData pushinfo, String jsonExtra) {
        Intent intent = new Intent(); // 创建Intent对象
        String PKG = PushUtils.getComponentPackage(pushinfo);
        intent.setAction(PKG);
        Log.i("AppDownloadManager", "send to download pkg name=" + PushUtils.getComponentPackage(pushinfo));
        currentAppName = PKG;
        currentPushId = pushinfo.getPushId();
        intent.putExtra("push_json", jsonExtra);
        // With flag 1 the media is recorded under the service package rather than the target's
        // package. Failure reports and the timeout message then use that name.
        if (pushinfo.getFlag() == 1)
            currentAppName = PushUtils.getServicePkgName(context);
        intent.putExtra("DOWNLOADMEDIA", currentAppName);
        intent.putExtra("pushid", pushinfo.getPushId());
        // 32 is Intent.FLAG_INCLUDE_STOPPED_PACKAGES, so receivers in apps that are stopped still
        // get the broadcast.
        intent.setFlags(32);
        context.sendOrderedBroadcast(intent, null, new AppReceiver(), null,
                0, "", null);


        //timeout for the pending app download

        Message msg = Message.obtain();
        msg.what = 13;
        Bundle data = new Bundle();
        data.putLong("pushid", pushinfo.getPushId());
        data.putString("appname", currentAppName);
        msg.setData(data);
        // 10×60×1000 = 600000 ms, ten minutes. The message carries the push id and app name of
        // this attempt.
        this.handler.sendMessageDelayed(msg, 10 * 60 * 1000);
    }

}
