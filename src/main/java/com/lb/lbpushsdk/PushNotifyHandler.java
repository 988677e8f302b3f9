/*
 * Routes messages that arrive on this handler's looper to the push service, the notification queue
 * and the download controller, so their work runs one message at a time. Some cases push cached
 * notifications for one app or for all apps. Others start the next download, or reset the download
 * state to idle and then start it. Download results come back as message 9. The download managers
 * post messages 12 and 13 to end a failed or stalled download, which frees the controller to poll
 * the next push.
 */
package com.lb.lbpushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushsdk.download.PushDownloadController;

public class PushNotifyHandler extends Handler {
    private Context context;
    private PushNotifyService service;
    private NotificationController taskSource;
    private PushDownloadController downloadController;

    public PushNotifyHandler(Context context, PushNotifyService service, NotificationController source, PushDownloadController controller) {
        this.context = context;
        this.service = service;
        this.taskSource = source;
        this.downloadController  = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Drops any other queued push requests, so a burst of triggers is handled once by
                // this message.
                this.removeMessages(2);
                String strAppName = msg.getData().getString("appname");
                if (null != strAppName) {
                    service.pushAppNotifications(strAppName);
                } else {
                    service.pushAllCachedNotifications();
                }
                break;
            case 8:
                this.removeMessages(8);
                service.requestConfig();
                break;
            case 9: {
                //将该app的push信息插入到链表中
                // Message 9 must carry "appname"; it is dereferenced below without a null check.
                String strPkg = msg.getData().getString("appname");
                long pushid = msg.getData().getLong("pushid");
                PushUtils.logDebug("PushNotifiyServiceHandler", "CommonDef.MSG_UPDATE_PUSH_CACHE " + "strPkg=" + strPkg);
                String servicePkg = PushUtils.getServicePkgName(context);
                // Pushes for the service's own package are served from its cache by push id;
                // pushes for any other package go through the per-app push list.
                if (strPkg.equals(servicePkg)) {
                    service.pushCachedNotifications(servicePkg, pushid);
                }else{
                    service.handlePushList(strPkg, pushid);
                }
            }
            break;
            case 10: {//下载完成
                this.removeMessages(10);
                // The queue is reordered before a new download is started.
                taskSource.sortPushQueue();
                downloadController.startDownload();
                // Reuses the variable declared in case 2, since a switch shares one scope; it is
                // assigned fresh here.
                strAppName = msg.getData().getString("appname");
                if (null != strAppName) {//Send by appname
                    service.pushAppNotifications(strAppName);
                } else//Send all cached data
                {
                    service.pushAllCachedNotifications();
                }

            }
            break;

            case 11:
                downloadController.startDownload();
                break;

            case 12:
            // Message 12 is a retry posted two minutes after a failure, and 13 is the ten-minute
            // broadcast timeout. Resetting to idle first is what lets startDownload proceed,
            // because it refuses while the status is 2 or 5.
            case 13:
                downloadController.markIdle();
                downloadController.startDownload();
                break;
        }

    }
}
