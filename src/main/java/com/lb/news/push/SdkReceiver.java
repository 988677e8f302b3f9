/*
 * Starts and keeps the push service running across boot, network change and shutdown broadcasts.
 * On boot it clears the shutdown flag and, when the network is up and push is not forbidden, saves
 * the push server address and starts the message service. Connectivity changes are forwarded to
 * the SDK under the same checks unless a shutdown was seen.
 */
package com.lb.news.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushsdk.sdkinterface.PushSdkManager;

public class SdkReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance in the process; it lasts only as long as
     * the process does.
     */
    private static boolean isShutdown = false;
    @Override
    public void onReceive(Context context, Intent intent) {
        String strPackageName = context.getPackageName();
        String strAction = intent.getAction();
        PushUtils.logDebug(
                "LewaLog",
                "BootCompleteReceiver onReceive strAction=" + strAction);

        if (strAction.equals(Intent.ACTION_BOOT_COMPLETED)) {
            isShutdown = false;
            if (PushUtils.isNetworkConnected(context)
                    && !PushUtils.isPushForbidden(context)) {
                //设置推送服务器地址
                PushUtils.saveServiceAddress(context, "http://news.example/push");
                PushSdkManager.getInstance().startMessageService(context, true);

            }

        } else if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (!isShutdown && PushUtils.isNetworkConnected(context)
                    && !PushUtils.isPushForbidden(context)) {

                PushSdkManager.getInstance().notifyNetworkChanged(context);
            }

        } else if (strAction.equals(Intent.ACTION_SHUTDOWN)) {
            PushUtils.logDebug("LewaLog","the device has been  closed ,so add a tab");
            // Once set, connectivity broadcasts are ignored until the next boot broadcast clears
            // it.
            isShutdown = true;
        }

    }


}
