/*
 * Process-wide singleton that starts the host package's MessageReceivingService by explicit Intent
 * and routes incoming push JSON. When a binding connects, the callback is registered under
 * clientId. Each push then arrives through onPushReceived into dispatchPush, which parses it into
 * PushData. The low two bits of showType decide whether the push is shown through
 * NotificationHandler, handled by handlePush, or both. The context field is set only by
 * startMessageService, and dispatchPush builds its NotificationHandler from that field, so
 * startMessageService has to run first.
 */
package com.lb.lbpushsdk.sdkinterface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lb.push.ipc.ILBPushInterface;
import com.lb.push.ipc.IPushCallback;
import com.lb.lbpushcommon.NotificationHandler;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;

public class PushSdkManager {
    private Context context;
    private PushData currentPush;
    private PushShowListener showListener;
    ILBPushInterface boundService;
    private String clientId;
    private NotificationHandler pushStorage = null;

    /**
     * JVM class initialization creates the instance exactly once, on the first getInstance call.
     */
    private static class SingletonHolder {
        static final PushSdkManager instance = new PushSdkManager();
    }

    public static PushSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    private PushSdkManager() {

    }
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is wrapped as an AIDL proxy. A RemoteException during registration is
            // swallowed, so the callback then simply never fires.
            boundService = ILBPushInterface.Stub.asInterface(iBinder);
            try {
                boundService.registerCallback(clientId,pushCallback);
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public void startMessageService(Context context,boolean keepAlive) {
        // Only the application context is kept, so later dispatches do not hold on to an Activity.
        this.context = context.getApplicationContext();
        // When the device is offline or push is forbidden, nothing is started and no error is
        // reported.
        if (PushUtils.isNetworkConnected(context)){
            if(PushUtils.isPushForbidden(context)){
                return;
            }else{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        "com.lb.lbpushsdk.MessageReceivingService"));
                // keepAlive marks the Intent with both the "keepservice" action and a
                // "keepservice" boolean extra.
                if(keepAlive) {
                    intent.setAction("keepservice");
                    intent.putExtra("keepservice",true);
                }
                context.startService(intent);
            }
        }
    }

    /**
     * Makes the same online and forbidden checks as startMessageService, but it tags the start
     * with networkchange "on" and does not store the context.
     */
    public void notifyNetworkChanged(Context context){
        if (PushUtils.isNetworkConnected(context)){
            if(PushUtils.isPushForbidden(context)){
                return;
            }else{
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context.getPackageName(),
                        "com.lb.lbpushsdk.MessageReceivingService"));
                intent.putExtra("networkchange","on");
                context.startService(intent);
            }
        }
    }

    /**
     * 根据showType分发推送.
     *
     * @param showType 展示类型的位标记(1、2)
     * @param strJson  推送消息的json内容
     */
    public void dispatchPush(int showType, String strJson,int priority) {
        PushData data = PushUtils.parsePushMessage(strJson);
        // Assigned before the null check, so a JSON string that fails to parse clears the
        // previously kept push.
        currentPush = data;
        if (data == null) {
            return;
        }
        if(pushStorage==null){
            pushStorage = new NotificationHandler(context);
        }
        // Bit 1 alone shows the notification, and bit 2 alone calls handlePush. For example,
        // showType 3 has both bits set, so it does both. A showType with neither bit, such as 0 or
        // 4, does nothing.
        if ((showType&1) != 0&&(showType&2) == 0) {
            pushStorage.showAppNotification(data);
        }
        if ((showType&1) == 0&&(showType&2) != 0) {
            handlePush(data, strJson);
        }
        if((showType&1)!=0&&(showType&2)!=0){
            pushStorage.showAppNotification(data);
            handlePush(data, strJson);
        }
    }

    private void handlePush(PushData data,String strJson){
        // Push types 1 through 7 report event "D" with value 2, but only type 1 goes on to the
        // listener. Every other type just logs.
        if (data.getExtra().getPushType() >= 1 &&
                data.getExtra().getPushType() <= 7) {

            PushUtils.logDebug("PushSdk", "send AMS show app");
            PushUtils.reportEvent(context, data, "D", 2);
        }
        switch (data.getExtra().getPushType()) {
            case 1://显示普通通知
                if (showListener != null) {
                    // The listener receives the extra's URI string as its content.
                    showListener.showNotification(context, data.getExtra().getUri());
                }
                break;
            default:
                PushUtils.logDebug("PushSdk", "notification type no found ...");
                break;
        }
    }


    /**
     * 推送状态的回调
     */
    private IPushCallback pushCallback = new IPushCallback.Stub() {

        // AIDL calls from the remote service arrive on a binder thread, so dispatchPush runs off
        // the main thread here, with priority -1.
        @Override
        public void onPushReceived(String json, int showtype) {
            PushUtils.logDebug("PushSdk", "pushNotification strJson=" + json);
            PushUtils.logDebug("PushSdk", "pushNotification nShowType=" + showtype);
            dispatchPush(showtype, json, -1);
        }
    };

    /**
     * Uses the given context when the handler does not exist yet. It only shows the notification:
     * it reports no event, calls no listener and leaves currentPush untouched.
     */
    public void storePushJson(Context context,String strJson){
        if(this.pushStorage==null){
            pushStorage = new NotificationHandler(context);
        }
        PushData data = PushUtils.parsePushMessage(strJson);
        if(data!=null) {
            this.pushStorage.showAppNotification(data);
        }
    }
}
