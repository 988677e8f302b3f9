package com.lb.lbpushsdk;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.lb.push.ipc.ILBPushInterface;
import com.lb.push.ipc.IPushCallback;
import com.lb.lbpushcommon.ComponentInfo;
import com.lb.lbpushcommon.DownloadTask;
import com.lb.lbpushcommon.NotificationHandler;
import com.lb.lbpushcommon.OnFinishListener;
import com.lb.lbpushcommon.PushContent;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushExtra;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushsdk.download.PushDownloadController;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotifyService extends Service {
    public static boolean isSdk = false;
    private static boolean screenOff = false;
    private static final ArrayMap<String, RemoteCallbackList<IPushCallback>>
            callbacksByApp = new ArrayMap<String, RemoteCallbackList<IPushCallback>>();
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    private static String configResponse = "";
    private static int requestCount = 0;
    private static int maxRequestCount = 5;
    private static int requestIntervalMs = 10000;
    private static boolean alarmSet = false;

    private Context appContext;
    private ComponentInfo configInfo;
    private String packageName;

    private PushNotifyHandler handler;
    private NotificationController notificationCache = null;
    private PushDownloadController pushDispatcher;
    private NotificationHandler notificationSender = null;

    private ScreenReceiver screenReceiver;

    private ConfigReceiver configReceiver;

    public PushNotifyService() {
    }

    public ILBPushInterface.Stub binder = new ILBPushInterface.Stub() {
        @Override
        public void registerCallback(String pkgName, IPushCallback cb) throws RemoteException {
            if (cb != null) {
                // The service's own lock, which handlePushList holds while it reads and
                // broadcasts to these lists.
                synchronized (PushNotifyService.this) {
                    PushUtils.logDebug("PushNotifyService", "registerCallback strApp=" + pkgName + ",cb=" + cb);
                    RemoteCallbackList<IPushCallback> callbacks = callbacksByApp.get(pkgName);
                    if (callbacks == null) {
                        callbacks = new RemoteCallbackList<IPushCallback>();
                        callbacksByApp.put(pkgName, callbacks);
                    } else {
                        int N = callbacks.beginBroadcast();
                        for (int i = 0; i < N; i++) {
                            IPushCallback oldcb = callbacks.getBroadcastItem(i);
                            PushUtils.logDebug("PushNotifyService", "oldcb=" + oldcb);
                            callbacks.unregister(oldcb);
                        }
                        callbacks.finishBroadcast();
                    }
                    callbacks.register(cb);

                    Message msg = Message.obtain();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", pkgName);
                    msg.setData(bundle);
                    handler.sendMessageDelayed(msg, 1000);
                }
            }
        }

        @Override
        public void unregisterCallback(String pkgName, IPushCallback cb) throws RemoteException {
            if (cb != null) {
                PushUtils.logDebug("PushNotifyService", "unregisterCallback strApp=" + pkgName);
                synchronized (PushNotifyService.this) {
                    RemoteCallbackList<IPushCallback> callbacks = callbacksByApp.get(pkgName);
                    if (callbacks != null) {
                        callbacks.unregister(cb);
                    }
                    if (callbacks != null &&
                            callbacks.getRegisteredCallbackCount() == 0) {
                        callbacksByApp.remove(pkgName);
                    }
                }
            }
        }

        @Override
        public void setToken(final String pushContent) throws RemoteException {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushUtils.logDebug("PushNotifyService", "strPushContent=" + pushContent);
                    handlePush(pushContent);
                }
            }).start();
        }

        @Override
        public void scheduleKeepAlive(final String pkgName, long pushid, boolean status) throws RemoteException {
            PushUtils.logDebug("PushNotifyService", "updateDownloadStatus strApp=" + pkgName + ",pushid=" + pushid + ",status=" + status);
            pushDispatcher.updateDownloadStatus(pkgName, pushid, status);
            if (status) {
                if (pkgName.equals(PushUtils.getServicePkgName(appContext))) {
                    pushCachedNotifications(pkgName, pushid);
                } else {
                    if (!PushUtils.isAppOnTop(appContext, pkgName)) {
                        handlePushList(pkgName, pushid);
                    }
                }
            }
        }

        @Override
        public boolean isEnabled() throws RemoteException {
            return false;
        }

        @Override
        public void start() throws RemoteException {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public void setAlias(final String alias) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    markAppRead(alias);
                }
            }).start();
        }

        @Override
        public void stop() {
            Message msg = Message.obtain();
            msg.what = 10;
            handler.sendMessageDelayed(msg, 1000);
        }
    };

    private OnFinishListener listener = new OnFinishListener() {
        @Override
        public void onFinish() {
            if (pushDispatcher != null) {
                pushDispatcher.startDownload();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        PushUtils.logDebug("PushNotifyService", "onCreate =====");
        //add reciever here
        screenReceiver = new ScreenReceiver();
        configReceiver = new ConfigReceiver();
        registerReceivers();
        isSdk = false;
        appContext = getApplicationContext();
        packageName = getPackageName();
        if (!packageName.equals("com.lb.lbpushapp")) {
            isSdk = true;
        }

        PushUtils.setSdkMode(isSdk);
        Intent intent = new Intent(this, MessageReceivingService.class);
        startService(intent);
        if (notificationCache == null) {
            notificationCache = NotificationController.getInstance();
        }
        if (pushDispatcher == null) {
            pushDispatcher = PushDownloadController.getInstance();
        }
        if (notificationSender == null) {
            notificationSender = new NotificationHandler(this);
        }

        handler = new PushNotifyHandler(getApplicationContext(), this, notificationCache, pushDispatcher);
        pushDispatcher.setHandler(handler);
        notificationCache.init(this, listener);
        pushDispatcher.init(this, notificationCache);

        PushUtils.logDebug("PushNotifyService", "mIsSdk=" + isSdk + ",mStrServiceApp=" + packageName);
        configInfo = PushUtils.getTimeConfig(this);

        requestConfig();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushUtils.logDebug("PushNotifyService", "onStartCommand");

        int nStartFlag = super.onStartCommand(intent, flags | START_FLAG_REDELIVERY, startId);
        return nStartFlag;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PushUtils.logDebug("PushNotifyService", "onUnbind");
        boolean bUnbind = super.onUnbind(intent);
        return bUnbind;
    }

    @Override
    public void onDestroy() {
        PushUtils.logDebug("PushNotifyService", "onDestrory");
        unregisterReceiver(screenReceiver);
        unregisterReceiver(configReceiver);
        if (!PushUtils.isPushForbidden(this)) {
            Intent intent = new Intent(this, MessageReceivingService.class);
            startService(intent);
        } else {
            Intent intent = new Intent(this, MessageReceivingService.class);
            stopService(intent);
        }

        super.onDestroy();
    }

    private void registerReceivers() {
        PushUtils.logDebug("PushNotifyService", "register screenReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.lb.lbpush.intent.ORDINARY");
        filter.addAction("com.lb.lbpush.intent.BUTTON");
        filter.addAction("com.lb.lbpush.intent.NOTI");
        filter.addAction("com.lb.lbpush.APPPUSH");
        filter.addAction("com.lb.lbpush.playvideo");
        // The push actions come from this app's own notifications and alarm, so only senders
        // holding the app's signature permission are heard.
        registerReceiver(screenReceiver, filter, getPackageName() + ".permission.PUSH", null);
        IntentFilter configFilter = new IntentFilter();
        configFilter.addAction("com.lb.lbpush.CONFIG");
        registerReceiver(configReceiver, configFilter, getPackageName() + ".permission.PUSH", null);
    }

    private void handlePush(String strPushContent) {
        PushData pushinfo = PushUtils.parsePushMessage(strPushContent);
        if (pushinfo == null) {
            Log.w("PushNotifyService", "pushinfo=");
            return;
        } else {
            PushUtils.logDebug("PushNotifyService", "send RMS get push");
            PushUtils.reportEvent(this, pushinfo, "B", 0);
        }
        String pkgName = PushUtils.getComponentPackage(pushinfo);
        PushUtils.logDebug("PushNotifyService", "packagename=" + pkgName + ",mIsSdk=" + isSdk);
        if (PushUtils.startUpdateService(getApplicationContext(), pushinfo, pkgName)) {
            Log.w("PushNotifyService", "open the update service success");
            return;
        }
        if (pushinfo.getExpireTime() < System.currentTimeMillis()) {
            Log.w("PushNotifyService", "the notification is out of date");
            PushUtils.reportEvent(getApplicationContext(), pushinfo, "G", 0);
            return;
        }
        if (!isPushValid(pushinfo, pkgName)) {
            PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 2);
            return;
        }
        if (isSdk && pkgName != null && !pkgName.equals("com.lb.lbpushapp")
                && !pkgName.equals(packageName)) {
            Log.w("PushNotifyService", "is sdk version can't handle push which is not push to this app=" + packageName);
            PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 2);
            return;
        }
        if (isSdk && pushinfo.getContent() != null &&
                pushinfo.getContent().getMediaType() == 4) {
            Log.w("PushNotifyService", "is sdk version don't support video!");
            PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 2);
            return;
        }
        if (pushinfo.getContent() != null) {
            PushUtils.logDebug("PushNotifyService", "-------------noti type=" + pushinfo.getContent().getMediaType());
            if (pushinfo.getExtra() == null) {
                Log.i("PushNotifyService", "only notification");
                if (pushinfo.getPushType() == 1 && !PushUtils.isWifiConnected(this)) {
                    Log.w("PushNotifyService", "there is limited for network type");
                    queuePush(strPushContent, pushinfo, pkgName);
                } else {
                    PushUtils.logDebug("PushNotifyService", "getDelayidle=" + pushinfo.getContent().getDuration());
                    if (pushinfo.getContent().getDuration() == 1) {
                        PushUtils.logDebug("PushNotifyService", "screen off=" + screenOff);
                        if (screenOff) {
                            queuePush(strPushContent, pushinfo, pkgName);
                        } else {
                            showNotification(strPushContent, pushinfo, pkgName);
                        }
                    } else {
                        showNotification(strPushContent, pushinfo, pkgName);
                    }
                }
            } else {
                Log.i("PushNotifyService", "notification and app");
                if (pushinfo.getPushType() == 1 && !PushUtils.isWifiConnected(this)) {
                    PushUtils.logDebug("PushNotifyService", "there is limited for network type");
                    addToCache(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0, true);
                } else {
                    PushUtils.logDebug("PushNotifyService", "getDelayidle=" + pushinfo.getContent().getDuration());
                    if (pushinfo.getContent().getDuration() == 1) {
                        PushUtils.logDebug("PushNotifyService", "screen off=" + screenOff);
                        if (screenOff) {
                            addToCache(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0, true);
                        } else {
                            showAppNotification(strPushContent, pushinfo, pkgName);
                        }
                    } else {
                        showAppNotification(strPushContent, pushinfo, pkgName);
                    }
                }
            }
        } else {
            Log.i("PushNotifyService", "only app");
            addToCache(strPushContent, pkgName, pushinfo, 0, true);
        }
    }

    private void showNotification(String strPushContent, PushData pushinfo, String pkgName) {
        if (PushUtils.isInTimeRange(System.currentTimeMillis(), configInfo)) {
            queuePush(strPushContent, pushinfo, pkgName);
        } else {
            if (notificationCache.hasReachedMaxShowTimes(pkgName)) {
                Log.w("PushNotifyService", "this app:" + pkgName + " has reached max show items discard");
                PushUtils.logDebug("PushNotifyService", "send AMS discard notification");
                PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 1);
            } else {
                if (notificationCache.accept(pushinfo.getContent())) {
                    if (PushUtils.isAppOnTop(this, pkgName)) {
                        PushUtils.logDebug("PushNotifyService", pkgName + ":the app is being used");
                        queuePush(strPushContent, pushinfo, pkgName);
                    } else {
                        PushUtils.logDebug("PushNotifyService", "show notification");
                        if (hasDisplayableContent(pushinfo)) {
                            if (pushinfo.getPushType() == 1) {
                                addToCacheWithDownload(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0);
                            } else {
                                addToCacheWithDownload(strPushContent, pkgName, pushinfo, 0);
                            }
                        } else {
                            dispatchPush(pushinfo, strPushContent);
                            notificationCache.recordShow(pkgName);
                        }
                    }
                } else {
                    Log.w("PushNotifyService", "push info is invalid discard it strJson=" + strPushContent);
                }
            }
        }
    }

    private void showAppNotification(String strPushContent, PushData pushinfo, String pkgName) {
        PushUtils.logDebug("PushNotifyService", "parseNotification strJSON = " + strPushContent);
        long curTime = System.currentTimeMillis();
        if (PushUtils.isInTimeRange(curTime, configInfo)) {
            addToCache(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0, true);
        } else {
            if (PushUtils.isAppOnTop(this, pkgName)) {
                PushUtils.logDebug("PushNotifyService", pkgName + ":the app is being used");
                addToCache(strPushContent, pkgName, pushinfo, 0, true);
            } else {
                Log.i("PushNotifyService", "show app notification");
                if (hasDisplayableContent(pushinfo)) {
                    addToCacheWithDownload(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0);
                } else {
                    dispatchAppPush(pushinfo, strPushContent);
                    notificationCache.recordShow(pkgName);

                    addToCache(strPushContent, PushUtils.getComponentPackage(pushinfo), pushinfo, 1, false);
                }
            }
        }
    }

    private void markAppRead(String appName) {
        notificationCache.saveConfig(appName, true);
    }

    private boolean hasDisplayableContent(PushData pushinfo) {
        String strTempName = pushinfo.getTag();
        String strMediaFile = pushinfo.getTitle();
        PushUtils.logDebug("PushNotifyService", "strTempName =" + strTempName + ",strMediaFile=" + strMediaFile);
        boolean bTempName = strTempName != null && strTempName.length() > 0;
        boolean bMediaFile = strMediaFile != null && strMediaFile.length() > 0;
        return bTempName || bMediaFile;
    }

    private void addToCache(String strPushContent, String pkgName, PushData pushinfo,
                            int state, boolean statData) {
        DownloadTask info = new DownloadTask();
        info.filePath = strPushContent;
        info.fileSize = PushUtils.sameLong(pushinfo.getExpireTime());
        info.name = pkgName;
        info.fileLength = pushinfo.getMsgId();
        info.hash = pushinfo.getPushId();
        info.state = state;
        if (!hasDisplayableContent(pushinfo) || !statData) {
            info.readSpeed = 1;
            info.errorCode = 0;
            pushinfo.setAppPackage(pkgName);
            notificationCache.addCachedPush(info, pushinfo, false);
        } else {//need download
            info.readSpeed = 0;
            info.errorCode = 2;
            pushinfo.setAppPackage(pkgName);
            PushUtils.logDebug("PushNotifyService", "addToCacheWithDownload pushid =" + pushinfo.getPushId());
            boolean bAdd = notificationCache.addCachedPush(info, pushinfo, true);
            if (bAdd) {
                pushDispatcher.startDownload();
            }
            PushUtils.logDebug("PushNotifyService", "addToCache pushid =" + pushinfo.getPushId() + ",pushinfo.getStyle()=" + pushinfo.getStyle()
                    + ",badd=" + bAdd);
        }
    }

    private void addToCacheWithDownload(String strPushContent, String pkgName, PushData pushinfo,
                                        int state) {
        DownloadTask info = new DownloadTask();
        info.filePath = strPushContent;
        info.fileSize = PushUtils.sameLong(pushinfo.getExpireTime());
        info.name = pkgName;
        info.fileLength = pushinfo.getMsgId();
        info.hash = pushinfo.getPushId();
        info.state = state;
        info.readSpeed = 0;
        info.errorCode = 2;
        pushinfo.setAppPackage(pkgName);
        PushUtils.logDebug("PushNotifyService", "addToCacheWithDownload pushid =" + pushinfo.getPushId());
        boolean bAdd = notificationCache.addCachedPush(info, pushinfo, true);
        if (bAdd) {
            pushDispatcher.startDownload();
        }
    }

    private void dispatchPush(PushData pushinfo, String strJSON) {
        switch (pushinfo.getStyle()) {
            case 0:
                Intent intent = new Intent();
                String action = PushUtils.getComponentPackage(pushinfo);
                if (isSdk) {
                    action += ".pushsdk";
                }
                intent.setAction(action);
                Log.i("PushNotifyService", "action only notification=" + action);
                intent.putExtra("push_json", strJSON);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setPackage(PushUtils.getComponentPackage(pushinfo));
                this.sendBroadcast(intent);
                break;

            case 1:
                notificationSender.handleNotification(pushinfo);
                break;

            default:
                Log.i("PushNotifyService", "bad push");
        }
    }

    private void dispatchAppPush(PushData pushinfo, String strJSON) {
        switch (pushinfo.getStyle()) {
            case 0:
                Intent intent = new Intent();
                String action = PushUtils.getComponentPackage(pushinfo);
                if (isSdk) {
                    action += ".pushsdk";
                }
                intent.setAction(action);
                Log.i("PushNotifyService", "action  app=" + action);
                intent.putExtra("push_json", strJSON);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setPackage(PushUtils.getComponentPackage(pushinfo));
                this.sendBroadcast(intent);
                break;

            case 1:
                notificationSender.showAppNotification(pushinfo);
                break;

            default:
                Log.i("PushNotifyService", "bad app push");
        }
    }


    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent paramIntent) {
            PushUtils.logDebug("PushNotifyService", "screenReceiver action="
                    + paramIntent.getAction());
            Bundle bundle = paramIntent.getExtras();
            if (paramIntent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOff = true;
            } else {
                if (paramIntent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    screenOff = false;

                    PushUtils.logDebug("PushNotifyService", "token=" + PushUtils.getDeviceToken(getApplicationContext()));
                    pushCachedNotifications(PushUtils.getServicePkgName(appContext), -1);
                } else if (paramIntent.getAction().equals("com.lb.lbpush.intent.ORDINARY")) {
                    if (bundle != null) {
                        long pushid = bundle.getLong("pushid");
                        String strMediaUrl = bundle.getString("mediaurl");
                        notificationSender.deleteMediaFiles(pushid,strMediaUrl);
                        PushUtils.logDebug("PushNotifyService", "send AMS click noti");
                        PushUtils.reportClick(PushNotifyService.this,
                                bundle.getLong("pushid"), bundle.getLong("notiid"));
                        notificationSender.handleClickAction(PushNotifyService.this, bundle);
                    }
                } else if (paramIntent.getAction().equals("com.lb.lbpush.intent.BUTTON")) {
                    if (bundle != null) {
                        long pushid = bundle.getLong("pushid");
                        String strMediaUrl = bundle.getString("mediaurl");
                        notificationSender.deleteMediaFiles(pushid,strMediaUrl);
                        PushUtils.logDebug("PushNotifyService", "send AMS click noti");
                        PushUtils.reportClick(PushNotifyService.this,
                                bundle.getLong("pushid"), bundle.getLong("notiid"));
                        notificationSender.handleClickAction(PushNotifyService.this, bundle);
                    }
                } else if (paramIntent.getAction().equals("com.lb.lbpush.intent.NOTI")) {
                    if (bundle != null) {
                        long pushid = bundle.getLong("pushid");
                        String strMediaUrl = bundle.getString("mediaurl");
                        notificationSender.deleteMediaFiles(pushid,strMediaUrl);
                        PushUtils.logDebug("PushNotifyService", "send AMS click noti");
                        PushUtils.reportClick(PushNotifyService.this,
                                bundle.getLong("pushid"), bundle.getLong("notiid"));
                        notificationSender.handleClickAction(PushNotifyService.this, bundle);
                    }
                } else if (paramIntent.getAction().equals("com.lb.lbpush.APPPUSH")) {
                    if (bundle != null) {
                        long pushid = bundle.getLong("pushid");
                        String strMediaUrl = bundle.getString("mediaurl");
                        notificationSender.deleteMediaFiles(pushid,strMediaUrl);
                        PushUtils.reportClick(PushNotifyService.this,
                                bundle.getLong("pushid"), bundle.getLong("notiid"));
                        notificationSender.handleClickAction(PushNotifyService.this, bundle);
                    }
                    PushUtils.logDebug("PushNotifyService", "send AMS click APP noti");
                } else if (paramIntent.getAction().equals("com.lb.lbpush.playvideo")) {
                    if (bundle != null) {
                        PushUtils.logDebug("PushNotifyService", "send AMS click noti");
                        PushUtils.reportClick(PushNotifyService.this,
                                bundle.getLong("pushid"), bundle.getLong("notiid"));

                        String strComPkgName = bundle.getString("compkgname");
                        String strComClsName = bundle.getString("comclsname");
                        String strPushJSON = bundle.getString("push_json");
                        notificationSender.openVideoActivity(strComPkgName, strComClsName, strPushJSON, isSdk);
                    }
                }
            }
        }
    }

    private void notifyCallbacks(RemoteCallbackList<IPushCallback> callbacks,
                                 String strJson, int nShowType) {
        int N = callbacks.beginBroadcast();
        PushUtils.logDebug("PushNotifyService", "notifyCallbacks N=" + N);
        if (N > 0) {
            for (int i = 0; i < N; i++) {
                try {
                    PushUtils.logDebug("PushNotifyService", "callbacks.getBroadcastItem i=" + i + ",strJson=" + strJson);
                    callbacks.getBroadcastItem(i).onPushReceived(strJson, nShowType);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e("PushNotifyService", "err=" + e.toString());
                }
            }
        }
        callbacks.finishBroadcast();
    }

    public synchronized void pushCachedNotifications(final String appName, final long pushid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadTask> pushList =
                        NotificationController.getInstance().getCachedPushesForApp(appName);
                long timenow = System.currentTimeMillis() / 60000;
                PushUtils.logDebug("PushNotifyService", "--------pushServiceList  sceenoff=" + screenOff);
                PushUtils.logDebug("PushNotifyService", "--------pushList=" + pushList);
                if (pushList == null) {
                    return;
                }
                ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
                int size = pushList.size();
                for (int i = 0; i < size; i++) {
                    DownloadTask info = pushList.get(i);
                    PushData pushinfo = PushUtils.parsePushMessage(info.filePath);
                    if (pushinfo == null) {
                        continue;
                    }
                    long time = (info.fileSize + 60000) / 60000;
                    if (timenow > time) {
                        list.add(info);
                        PushUtils.logDebug("PushNotifyService", "send AMS discard push");
                        PushUtils.reportEvent(getApplicationContext(), pushinfo, "G", 0);
                        continue;
                    }
                    if (pushid != -1 && pushid != pushinfo.getPushId()) {
                        Log.w("PushNotifyService", "just show speicfied pushid push info pushid=" + pushid);
                        continue;
                    }
                    PushContent pushContent = pushinfo.getContent();
                    PushExtra extraInfo = pushinfo.getExtra();
                    long curTime = System.currentTimeMillis();
                    if (PushUtils.isInTimeRange(curTime, configInfo)) {
                        Log.i("PushNotifyService", "the current time no show notification");
                        continue;
                    }

                    if (pushinfo.getPushType() == 1 && !PushUtils.isWifiConnected(PushNotifyService.this)) {
                        Log.i("PushNotifyService", "onlywifi is true and network type is not wifi");
                        continue;
                    }

                    if (info.errorCode == 2) {
                        Log.w("PushNotifyService", "this item has something doesn't dowanload done pushid=" + pushinfo.getPushId());
                        continue;
                    }

                    if (pushinfo.getContent() != null && pushinfo.getContent().getDuration() == 1 && screenOff) {
                        continue;
                    }

                    String targetpkgName = PushUtils.getServicePkgName(appContext);
                    if (pushinfo.getStyle() == 0) {
                        targetpkgName = PushUtils.getComponentPackage(pushinfo);
                    }

                    if (PushUtils.isAppOnTop(appContext, targetpkgName)) {
                        continue;
                    } else {
                        PushUtils.logDebug("PushNotifyService", "pushServiceList");
                    }


                    if (extraInfo != null && pushContent != null) {
                        Log.i("PushNotifyService", "pushServiceList notification and app");
                        if (info.state == 1) {
                            continue;
                        }
                        dispatchPush(pushinfo, info.filePath);
                        notificationCache.recordShow(PushUtils.getComponentPackage(pushinfo));
                        list.add(info);
                        addToCache(info.filePath, PushUtils.getComponentPackage(pushinfo),
                                pushinfo, 1, false);
                    }


                    if (extraInfo == null && pushContent != null) {
                        Log.i("PushNotifyService", "out of application");
                        dispatchPush(pushinfo, info.filePath);
                        notificationCache.recordShow(PushUtils.getComponentPackage(pushinfo));
                        list.add(info);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    DownloadTask info = list.get(i);
                    notificationCache.deleteCachedPush(info);
                }
                list.clear();
            }
        }).start();
    }

    public synchronized void handlePushList(final String appName, final long pushid) {

        ArrayList<DownloadTask> pushList =
                NotificationController.getInstance().getCachedPushesForApp(appName);
        long timenow = System.currentTimeMillis() / 60000;
        PushUtils.logDebug("PushNotifyService", "handlePushList pushList=" + pushList);
        if (pushList == null) {
            return;
        }
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        int size = pushList.size();
        for (int i = 0; i < size; i++) {
            DownloadTask info = pushList.get(i);
            PushData pushinfo = PushUtils.parsePushMessage(info.filePath);
            if (pushinfo == null) {
                continue;
            }
            long time = (info.fileSize + 60000) / 60000;
            if (timenow > time) {
                list.add(info);
                Log.i("PushNotifyService", "send AMS discard push");
                PushUtils.reportEvent(getApplicationContext(), pushinfo, "G", 0);
                continue;
            }

            if (pushid != -1 && pushid != pushinfo.getPushId()) {
                Log.w("PushNotifyService", "just show speicfied pushid push info pushid=" + pushid);
                continue;
            }

            if (pushinfo.getPushType() == 1 && !PushUtils.isWifiConnected(this)) {
                Log.i("PushNotifyService", "onlywifi is true and network type is not wifi");
                continue;
            }

            if (info.errorCode == 2) {
                Log.w("PushNotifyService", "this push has something need to download pushid=" + pushinfo.getPushId());
                continue;
            }

            if (pushinfo.getContent() != null && pushinfo.getContent().getDuration() == 1 && screenOff) {
                continue;
            }

            long curTime = System.currentTimeMillis();
            if (PushUtils.isInTimeRange(curTime, configInfo)) {
                Log.i("PushNotifyService", "the current time no show notification");
                continue;
            }

            RemoteCallbackList<IPushCallback> callbacks = callbacksByApp.get(appName);
            if (callbacks == null) {
                continue;
            }
            PushUtils.logDebug("PushNotifyService", "pushCachedPushList");
            int nShowType = 0;
            boolean baccept = notificationCache.accept(pushinfo.getContent());
            if (!baccept) {
                list.add(info);
                continue;
            } else {
                if (pushinfo.getContent() == null) {
                    nShowType = 2;
                }
                if (pushinfo.getExtra() == null) {
                    nShowType = 1;
                }
                if (pushinfo.getExtra() != null && pushinfo.getContent() != null) {
                    nShowType = 3;
                }
                PushUtils.logDebug("PushNotifyService", "nShowType=" + nShowType);
            }

            // bit 1: notification, bit 2: app
            if ((nShowType & 1) != 0
                    && (nShowType & 2) == 0) {
                boolean breachedMax = notificationCache.hasReachedMaxShowTimes(PushUtils.getComponentPackage(pushinfo));
                if (breachedMax) {
                    PushUtils.logDebug("PushNotifyService", "send AMS discard notification");
                    PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 1);
                    continue;
                }

                notifyCallbacks(callbacks, info.filePath, nShowType);
                list.add(info);
                notificationCache.recordShow(appName);
                break;
            }

            if ((nShowType & 1) == 0
                    && (nShowType & 2) != 0) {
                notifyCallbacks(callbacks, info.filePath, nShowType);
                list.add(info);
                break;
            }

            if ((nShowType & 1) != 0
                    && (nShowType & 2) != 0) {
                boolean breachedMax = notificationCache.hasReachedMaxShowTimes(PushUtils.getComponentPackage(pushinfo));
                if (breachedMax) {
                    PushUtils.reportEvent(getApplicationContext(), pushinfo, "E", 1);
                    continue;
                }
                if (info.state == 1) {
                    notifyCallbacks(callbacks, info.filePath, 2);
                    list.add(info);
                    break;
                }

                notifyCallbacks(callbacks, info.filePath, nShowType);
                list.add(info);
                notificationCache.recordShow(appName);
                break;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            DownloadTask info = list.get(i);
            notificationCache.deleteCachedPush(info);
        }
        list.clear();
    }


    public void pushAppNotifications(final String appName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handlePushList(appName, -1);
            }
        }).start();
    }


    public synchronized void pushAllCachedNotifications() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayMap<String, ArrayList<DownloadTask>> notifications =
                        notificationCache.getCachedPushes();
                if (notifications == null) {
                    return;
                }
                ArrayMap<String, ArrayList<DownloadTask>> clonedEntries
                        = new ArrayMap<String, ArrayList<DownloadTask>>(notifications);
                System.currentTimeMillis();
                int size = clonedEntries.size();
                PushUtils.logDebug("PushNotifyService", "pushAllAppCachedNotification app cnt=" + size);
                for (int i = 0; i < size; i++) {
                    String strApp = clonedEntries.keyAt(i);
                    PushUtils.logDebug("PushNotifyService", "strApp=" + strApp);

                    if (strApp.equals(PushUtils.getServicePkgName(appContext))) {
                        pushCachedNotifications(strApp, -1);
                    } else {
                        handlePushList(strApp, -1);
                    }
                }
            }
        }).start();
    }

    class ConfigReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushUtils.logDebug("PushNotifyService", "ConfigReceiver action=" + intent.getAction());
            if (intent.getAction().equals("com.lb.lbpush.CONFIG")) {
                alarmSet = false;
                boolean hasNetwork = PushUtils.isNetworkConnected(context);
                if (hasNetwork) {
                    requestCount = 0;
                    requestConfig();
                } else {
                    setAlarm();
                }
            }
        }
    }

    //check the daily config
    private boolean needRequestConfig() {
        if (configInfo == null) {
            configInfo = PushUtils.getTimeConfig(this);
        }

        PushUtils.logDebug("PushNotifyService", "needRequestCfg sTime="
                + configInfo.fromTime + ",eTime=" + configInfo.toTime + ",updatetime=" + configInfo.updateTime);
        //without a device token no config is requested
        boolean needConfig = false;
        String token = PushUtils.getDeviceToken(getApplicationContext());
        String strToken = token.trim();
        if (strToken.length() == 0) {
            needConfig = false;
        } else {
            long curTime = System.currentTimeMillis();
            if (configInfo.updateTime == 0 || PushUtils.compareDates(configInfo.updateTime, curTime) < 0) {
                needConfig = true;
            }
        }
        return needConfig;
    }

    private void setAlarm() {
        PushUtils.logDebug("PushNotifyService", "setAlarmTime sTime="
                + configInfo.fromTime + ",eTime=" + configInfo.toTime + ",updatetime=" + configInfo.updateTime);
        PushUtils.logDebug("PushNotifyService", "alarmswich=" + alarmSet);
        if (!alarmSet) {
            alarmSet = true;
            PushUtils.setDailyAlarm(this, configInfo.toTime);
        }
    }

    public void requestConfig() {
        PushUtils.logDebug("PushNotifyService", "requestCount=" + requestCount);
        if (!needRequestConfig()) {
            Log.i("PushNotifyService", "just set alarm for next day request config");
            setAlarm();
            return;
        }

        if (requestCount >= maxRequestCount) {
            requestCount = 0;
            return;
        }

        boolean hasNetwork = PushUtils.isNetworkConnected(this);

        if (!hasNetwork) {
            requestCount++;
            handler.sendEmptyMessageDelayed(8, requestCount * requestIntervalMs);
            return;
        }

        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                OkHttpClient client = new OkHttpClient();
                PushUtils.logDebug("PushNotifyService", "requestConfig=" + configResponse);
                PushUtils.logDebug("PushNotifyService", "alarmswitch=" + alarmSet);
                JSONObject json = new JSONObject();
                try {
                    String version = PushUtils.getVersionName(PushNotifyService.this);
                    Log.i("PushNotifyService", "version=" + version);
                    json.put("version", version);
                } catch (JSONException e) {
                    PushUtils.logDebug("PushNotifyService", "json ex =" + e.getMessage());
                }
                RequestBody body = RequestBody.create(jsonMediaType, json.toString());
                try {
                    requestCount++;
                    Response response = null;

                    Request request = new Request.Builder().url(PushUtils.getServiceAddress(getApplicationContext()) + "/api/getconfig")
                            .post(body)
                            .build();
                    response = client.newCall(request).execute();
                    configResponse = response.body().string();

                    PushUtils.logDebug("PushNotifyService", "result = " + configResponse);
                    JSONObject resultJson = new JSONObject(configResponse);
                    if (resultJson == null) {
                        PushUtils.logDebug("PushNotifyService", "request json null");
                        retryConfigRequest();
                        return null;
                    }
                    if (resultJson.has("code")) {
                        int nCode = resultJson.getInt("code");
                        Log.i("PushNotifyService", "code=" + nCode);
                        if (nCode == 200) {
                            JSONObject jsonData = resultJson.optJSONObject("data");
                            if (jsonData == null) {
                                PushUtils.logDebug("PushNotifyService", "jsondata json null");
                                retryConfigRequest();
                                return null;
                            }
                            if (jsonData.has("config")) {
                                String strJson = jsonData.getString("config");
                                PushUtils.logDebug("PushNotifyService", "jsonConfig=" + strJson);
                                boolean bsave = notificationCache.saveConfig(strJson, true);
                                if (!bsave) {
                                    retryConfigRequest();
                                    return true;
                                }
                                configInfo = PushUtils.getTimeConfig(PushNotifyService.this);
                            }
                            if (jsonData.has("timeconfig")) {
                                JSONObject objConfig = jsonData.optJSONObject("timeconfig");
                                PushUtils.logDebug("PushNotifyService", "timeConfig=" + objConfig);
                                boolean bsave = PushUtils.saveTimeConfig(objConfig, PushNotifyService.this, true);
                                if (!bsave) {
                                    retryConfigRequest();
                                    return true;
                                }
                                //update the config
                                configInfo = PushUtils.getTimeConfig(PushNotifyService.this);
                            }

                            PushUtils.logDebug("PushNotifyService", "setAlarmTime");
                            setAlarm();
                        } else {
                            handler.sendEmptyMessageDelayed(8, requestCount * requestIntervalMs);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("PushNotifyService", "err : " + e.getMessage());
                    retryConfigRequest();
                }
                return true;
            }
        }.execute(null, null, null);
    }

    private void retryConfigRequest() {
        if (requestCount < maxRequestCount) {
            PushUtils.logDebug("PushNotifyService", "try request again after some time");
            handler.sendEmptyMessageDelayed(8, requestCount * requestIntervalMs);
        } else {
            setAlarm();
        }
    }


    private boolean isPushValid(PushData pushinfo, String pkgName) {
        boolean bValid = true;
        if (!PushUtils.isValidType(pushinfo.getPushType())) {
            Log.w("PushNotifyService", "Don't know the push type,so can not be determined is the application of internal or external");
            bValid = false;
        }

        if (pushinfo.getExtra() != null && (pushinfo.getExtra().getPushType() < 1 || pushinfo.getExtra().getPushType() > 7)) {
            Log.w("PushNotifyService", "the push_app type is not identify, discard the push");
            bValid = false;
        }

        if (pushinfo.getContent() != null && (pushinfo.getContent().getMediaType() < 1 || pushinfo.getContent().getMediaType() > 4)) {
            Log.w("PushNotifyService", "the push_notification type is not identify, discard the push");
            bValid = false;
        }

        if (!PushUtils.hasPackageName(pushinfo)) {
            bValid = false;
            Log.w("PushNotifyService", "Check the Push with the package name, discard the push");
        }

        if (!PushUtils.isPackageInstalled(getApplicationContext(), pkgName)) {
            if (isSdk && pkgName.equals("com.lb.lbpushapp")) {
                bValid = true;
            } else {
                Log.w("PushNotifyService", "app is not exist discard the push");
                bValid = false;
            }
        }
        return bValid;
    }

    private void queuePush(String strPushContent, PushData pushinfo, String pkgName) {
        if (pushinfo.getPushType() == 1) {
            addToCache(strPushContent, PushUtils.getServicePkgName(appContext), pushinfo, 0, true);
        } else {
            addToCache(strPushContent, pkgName, pushinfo, 0, true);
        }
    }
}
