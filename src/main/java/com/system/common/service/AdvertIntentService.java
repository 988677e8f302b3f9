/*
 * Bound service that keeps a local ad cache and serves it to client processes over Binder.
 * onCreate sets up the database and a shared HTTP client, then wires the config reader, cache,
 * scheduler, reporter, request handler and boot receiver in dependency order. Clients register
 * AdCallBack listeners in the static callbacks list and learn of finished loads through
 * notifySuccess and notifyFailure. The AdvertBinder answers reads directly from the cache, picking
 * one rotating entry per place, and passes commands as Messages to the request handler.
 */
package com.system.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.system.common.service.advert.AdCallBack;
import com.system.common.service.advert.AdvertService;
import com.system.common.service.dao.AdDataEntryHelper;
import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.dao.AdDatebaseLoader;
import com.system.common.service.dao.AppInfoEntry;
import com.system.common.service.dao.AppInfoHelper;
import com.system.common.service.device.AdCleanAlarm;
import com.system.common.service.device.AdConfigReader;
import com.system.common.service.entry.AdConfigEntry;
import com.system.common.service.entry.AdViewDataEntry;
import com.system.common.service.http.HttpClient;
import com.system.common.service.load.LoadConfig;
import com.system.common.service.report.AdReporter;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.CrashHandler;
import com.system.common.service.util2.FileUtils;
import com.system.common.service.util2.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class AdvertIntentService extends Service {
    /**
     * Static so that the static AdvertBinder can reach it; RemoteCallbackList drops a callback by
     * itself when its client process dies.
     */
    static final RemoteCallbackList<AdCallBack> callbacks = new RemoteCallbackList<>();
    private AdConfigReader mAdConfigLoader;
    /**
     * Replaced on every onCreate; onBind hands out whichever instance was built last.
     */
    private static AdvertBinder binder;
    private String mAdBaseUrl; // 接口地址
    private String mPostUrl;
    private AdScheduler mLoadImageManager;
    private AdReporter mAdRequestManager;
    private AdRequestHandler mRequestHandler;
    private BootReceiver mBootReceiver;
    private AdCleanAlarm mAppInfoLoader;
    private AdCacheManager mAdDataHandler;
    /**
     * Maps a placeId to the index of the next entry getAdsByIds will return. It is static so the
     * rotation carries over between calls and binder instances.
     */
    private static Hashtable<String, Integer> placeRotation = new Hashtable<>(); // 多图模式轮播专用
    // 自动同步时间
    private int syncTime = 10;
    // 图片缓存时间
    private int imageCacheTime = 8 * 60 * 60;
    private int backupSyncTime = 8 * 60 * 60;
    /**
     * Replaced wholesale by putAdParams with type 100, and emptied in onDestroy.
     */
    public static Map<String, String> adConfigMap = new HashMap<>();

    @Override
    public void onCreate() {
        AppLog.logger.debug("AdvertService", "Adservie create----------->>");
        AdDatebaseLoader.init(this);
        // OkhttpClient
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                .build();
        // Both timeouts are 10 000 ms; the configured client is handed to HttpClient for shared
        // use.
        HttpClient.init(client);
        initComponents();
    }

    private void initComponents() {
        // config
        String configFileName = "ad_base_config.json";
        String configPath = this.getFilesDir().getPath() + "/" + configFileName;
        mAdConfigLoader = new AdConfigReader();
        mAdBaseUrl = mAdConfigLoader.getString("config_ad_address", "https://adapi.example/adapi/");
        mPostUrl = mAdBaseUrl;
        AppLog.logger.debug("config", "mAdBaseUrl:" + mAdBaseUrl);
        // When no config could be read this is null and the field defaults stay in place. Each
        // value below has its own try, so one failing getter, such as one on a null strategy
        // block, does not discard the others.
        AdConfigEntry adb = mAdConfigLoader.readAdConfigEntry(configPath);
        if (adb != null) {
            try {
                syncTime = adb.getStrategyInfo().getSyncTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adb != null) {
            try {
                imageCacheTime = adb.getStrategyInfo().getImageCache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adb != null) {
            try {
                backupSyncTime = adb.getStrategyInfo().getSyncTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LoadConfig.LoadConfigBuilder loadConfigBuilder = new LoadConfig.LoadConfigBuilder(this)
                .setBaseUrl(mAdBaseUrl)
                .setPostUrl(mPostUrl);
        CrashHandler.init(mAdBaseUrl).install(this);
        // Built in dependency order. The cache comes first because the scheduler, reporter and
        // request handler all take it. The request handler needs the scheduler and reporter, and
        // the boot receiver and binder read the reporter and cache back from the request handler.
        mAdDataHandler = AdCacheManager.getInstance(this);
        mLoadImageManager = AdScheduler.getInstance();
        mLoadImageManager.init(loadConfigBuilder.build(),mAdDataHandler);
        mAdRequestManager = new AdReporter(this, mAdDataHandler, mAdBaseUrl);
        mAppInfoLoader = new AdCleanAlarm(this);
        // Passes this service's class as the alarm target; onStartCommand handles the clean
        // action.
        mAppInfoLoader.scheduleCleanAlarm(AdvertIntentService.class);
        mRequestHandler = new AdRequestHandler(this, mLoadImageManager, mAdDataHandler, mAdRequestManager);
        // The receiver registers itself for broadcasts in its constructor, so it is live from here
        // until onDestroy calls unregister.
        mBootReceiver = new BootReceiver(mRequestHandler, this);
        binder = new AdvertBinder(mRequestHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        AppLog.logger.debug("AdvertService", "Adservice onBind------>>");
        // Every client gets the same static binder, so all clients share one rotation state and
        // one callback list.
        return binder;
    }

    @Override
    public void onDestroy() {

        // The list is static and outlives this service, so its callbacks are dropped, not killed.
        for (int i = callbacks.beginBroadcast() - 1; i >= 0; i--) {
            callbacks.unregister(callbacks.getBroadcastItem(i));
        }
        callbacks.finishBroadcast();
        // Pairs with the registration in BootReceiver's constructor; without it the receiver would
        // stay registered after the service is gone.
        mBootReceiver.unregister();
        // The map is static, so clearing it keeps values passed to this instance from showing up
        // in a later one.
        adConfigMap.clear();
        super.onDestroy();
    }

    private void notifySuccess(String placeId, String ads) {
        try {
            // beginBroadcast and finishBroadcast must pair, hence the finally. A RemoteException
            // from one callback is logged and the loop goes on to the callbacks after it. The outer
            // catch also swallows the IllegalStateException thrown when a broadcast is already in
            // progress.
            final int N = callbacks.beginBroadcast();
            AppLog.logger.debug("CallBack", "N:" + N);
            AppLog.logger.debug("CallBack", "response:" + ads);
            try {
                for (int i = 0; i < N; i++) {
                    try {
                        callbacks.getBroadcastItem(i).onSuccessed(placeId, ads);
                    } catch (RemoteException e) {
                        AppLog.logger.error("AdvertService", "e:" + e);
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike notifySuccess, the catch sits outside the loop. A RemoteException from one callback
     * therefore ends the broadcast and later callbacks are not told, but finishBroadcast still
     * runs.
     */
    private void notifyFailure(String placeId, String message) {
        try {
            final int N = callbacks.beginBroadcast();
            try {
                for (int i = 0; i < N; i++) {
                    callbacks.getBroadcastItem(i).onFailed(placeId, message);
                }
            } catch (RemoteException e) {
                AppLog.logger.error("AdvertService", "e:" + e);
            } finally {
                callbacks.finishBroadcast();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppLog.logger.debug("AdvertService", "Adservie onStartCommand----------->>intent:" + intent);
        // The intent is null when the system restarts a START_STICKY service, so this check must
        // come before the action is read.
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.system.common.service.ACTION_AD_ALARM_SYNC".equals(action)) {
                // 同步闹钟在此不做处理
            } else if ("com.system.common.service.ACTION_AD_ALARM_CLEAN".equals(action)) {
                // Deletion runs on its own thread so file I/O stays off the main thread.
                // imageCacheTime is in seconds and is converted to milliseconds here: the default
                // 8*60*60 = 28800 becomes 28,800,000.
                new Thread() {
                    @Override
                    public void run() {
                        FileUtils.deleteOldFiles(AdvertIntentService.this.getApplication().getFilesDir(),
                                imageCacheTime * 1000L);
                    }
                }.start();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the binder and receiver back.
        return AdvertIntentService.START_STICKY;
    }

    /**
     * 图片下载之后回调请求
     */
    public void onLoadImageSuccess(String placeId, String responseData) {
        // Logs the response pretty-printed and forwards it unchanged to every registered callback.
        AppLog.logger.debug("AdvertService", "onLoadImageSuccess----------->>placeId:" + placeId);
        AppLog.logger.debug("AdvertService", "onLoadImageSuccess----------->>response:");
        AppLog.logger.debug("AdvertService", "--------------------------------------------------------------------------------");
        AppLog.logger.debug("AdvertService", GsonUtils.formatJson(responseData));
        AppLog.logger.debug("AdvertService", "--------------------------------------------------------------------------------");
        notifySuccess(placeId, responseData);
    }


    /**
     * Forwards the error text to the onFailed method of every registered callback.
     */
    public void onLoadImageFailed(String placeId, String error) {
        AppLog.logger.debug("AdvertService", "onLoadImageFailed----------->>placeId:" + placeId);
        AppLog.logger.debug("AdvertService", "onLoadImageFailed----------->>error:" + error);
        notifyFailure(placeId, error);
    }

    /**
     * A static nested class with no reference to the service instance, so it reaches shared state
     * only through static fields and the request handler. Binder calls arrive on the binder thread
     * pool, which is why placeRotation is locked below.
     */
    public static final class AdvertBinder extends AdvertService.AdvertServiceStub {
        private final AdCacheManager dataStore;
        private final AdRequestHandler handler;

        public AdvertBinder(AdRequestHandler handler) {
            this.handler = handler;
            // The cache is taken from the handler, so the binder reads the same AdCacheManager
            // instance the service passed to the handler.
            this.dataStore = handler.dataStore;
        }

        @Override
        public boolean registerCallback(AdCallBack cb) throws RemoteException {
            // A null callback returns false without touching the list.
            if (cb != null) return AdvertIntentService.callbacks.register(cb);
            return false;
        }

        @Override
        public boolean unregisterCallback(AdCallBack cb) throws RemoteException {
            if (cb != null) return AdvertIntentService.callbacks.unregister(cb);
            return false;
        }

        @Override
        public String fetchAdvert(String placeId) throws RemoteException {
            return null;
        }

        /**
         * Merges the stored ad entries for one place with its app-info entries, converted to the
         * same DataEntry type, and returns everything as JSON. An empty or null placeId returns
         * null.
         */
        @Override
        public String getAdDetail(String placeId) throws RemoteException {
            String json = null;
            // 合并广告数据与应用信息并排序
            AppLog.logger.debug("AdvertService", "placeId:" + placeId);
            if (TextUtils.isEmpty(placeId)) {
                return json;
            }
            // 1 从数据库获取对应数据的类型
            String placeType = AdDataResponseHelper.getInstance().getDataById(placeId).getPlaceType();
            // 3 根据类型去查询对应数据结构
            List<AdViewDataEntry.DataEntry> dataEntries = dataStore.getAdViewDataList(placeId, placeType);
            List<AppInfoEntry> appInfoEntries = dataStore.getAppInfoList(placeId, 7);
            if (appInfoEntries != null && appInfoEntries.size() > 0) {
                dataEntries.addAll(dataStore.toDataEntries(appInfoEntries));
            }
            // 5 对数据进行排序 -- 默认
            Collections.sort(dataEntries, AdComparators.priorityComparator);
            // Collections.sort is stable. After this second sort, entries are ordered by time, and
            // entries that tie on time keep the priority order from the first sort.
            Collections.sort(dataEntries, AdComparators.timeComparator);
            // 6 进行返回封装操作
            AdViewDataEntry entry = new AdViewDataEntry(placeId);
            entry.setPlaceType(placeType);
            // Entries are attached only when there are some, so an empty place still yields JSON
            // carrying placeId and placeType.
            if (dataEntries != null && dataEntries.size() > 0) {
                entry.setLocalDataEntries(dataEntries);
            }
            json = GsonUtils.createGson().toJson(entry);
            AppLog.logger.debug("AdvertService", "jsonResponse:" + json);
            return json;
        }

        @Override
        public String getAds(List<String> placeIdList) throws RemoteException {
            return null;
        }

        @Override
        public String getAdvertData(int type, String action, String placeId) throws RemoteException {
            return null;
        }

        /**
         * This method and the command methods below do no work on the binder thread. Each packs
         * its arguments into a Bundle and sends a Message to the request handler.
         */
        @Override
        public void reportImpression(String pixelImp) throws RemoteException {
            Message msg = new Message();
            msg.what = 77777;
            Bundle data = new Bundle();
            data.putString("pixelImp", pixelImp);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void cancelAd(String uniqueId) throws RemoteException {
            Message msg = new Message();
            msg.what = 22222;
            Bundle data = new Bundle();
            data.putString("uniqueId", uniqueId);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public String getAdsByIds(List<String> placeIdList, int configVersion) throws RemoteException {
            AppLog.logger.debug("AdvertService", "AppInfo-->getAppOutgivingInfo----------------");
            List<AppInfoEntry> adInfoEntryList = new ArrayList<>();
            adInfoEntryList.clear();
            // 判断传递的placeIdList是否为null
            if (placeIdList == null) {
                return null;
            }
            String resultJson = null;
            int size = placeIdList.size();
            AppLog.logger.debug("AdvertService", "placeIdList->size:" + size);
            // 1 判断数量位1
            if (size < 1) {
                return null;
            }
            // 2 遍历
            for (int i = 0; i < size; i++) {
                AppLog.logger.debug("AdvertService", "for  ------- begin");
                final String placeId = placeIdList.get(i);
                // 判断是否已经存在请求集合中 -- 做容错处理
                if (!placeRotation.containsKey(placeId)) {
                    // 首次添加
                    placeRotation.put(placeId, 0);
                }
                // A place found in neither the ad table nor the app-info table has nothing to
                // serve yet. Its placeId is sent to the request handler, and the place is left out
                // of this result.
                boolean flag1 = AdDataEntryHelper.getInstance().hasPlacedIdKey(placeId);
                boolean flag2 = AppInfoHelper.getInstance().hasPlaceIdKey(placeId);
                AppLog.logger.debug("AdvertService", "placeId:" + placeId);
                AppLog.logger.debug("AdvertService", "getAppOutgivingInfo----->hasData:"
                        + flag1 + "||" + flag2);
                // 判断广告位在数据库中是否已经存在
                if (!flag1 && !flag2) {
                    Message msg = new Message();
                    msg.what = 88888;
                    Bundle data = new Bundle();
                    data.putString("placeId", placeId);
                    msg.setData(data);
                    handler.sendMessage(msg);
                    AppLog.logger.debug("AdvertService", "for  ------- end");
                    continue;
                }
                AppLog.logger.debug("AdvertService", "AppInfo-->placeId:" + placeId);
                AdDataResponse dataResponse = AdDataResponseHelper.getInstance().getDataById(placeId);
                // An unknown place type falls back to the empty string instead of null.
                String placeType = "";
                if (dataResponse != null) {
                    placeType = dataResponse.getPlaceType();
                }
                List<AdViewDataEntry.DataEntry> dataEntries = dataStore.getAdViewDataList(placeId, placeType);
                List<AppInfoEntry> appInfoEntries = dataStore.getAppInfoList(placeId, configVersion);
                if (dataEntries != null) {
                    int length = dataEntries.size();
                    AppLog.logger.debug("AdvertService", "AppInfo-->dataEntries.size:" + length);
                    if (length > 0) {
                        // Ad entries are converted to AppInfoEntry form so that both sources share
                        // one list to rotate over.
                        appInfoEntries.addAll(dataStore.buildAppInfoList(dataEntries));
                    }
                }
                if (appInfoEntries != null) {
                    int len = appInfoEntries.size();
                    AppLog.logger.debug("AdvertService", "AppInfo-->appInfoEntries.size:" + len);
                    if (len > 0) {
                        // Locked so that two binder threads serving the same place cannot read the
                        // same index and return the same entry.
                        synchronized (placeRotation) {
                        // 数据下标
                        int index = placeRotation.get(placeId);
                        // len becomes the last valid index. With three entries the stored index
                        // goes 0, 1, 2, then 3; since 3 exceeds 2 it wraps to 0, so calls return
                        // entries 0, 1, 2, 0 and so on. The reset also covers a list that shrank
                        // since the last call.
                        len--;
                        // 下标校验
                        if (index > len) {
                            index = 0;
                        }
                        AppLog.logger.debug("AdvertService", "AppInfo-->index:" + index);
                        adInfoEntryList.add(appInfoEntries.get(index));
                        // 执行完之后在index上加1
                        placeRotation.put(placeId, index + 1);
                        }
                    }
                }
                AppLog.logger.debug("AdvertService", "AppInfo-->getData----------------end");
                AppLog.logger.debug("AdvertService", "for  ------- end");
            }
            AppLog.logger.debug("AdvertService", "AppInfo-->for end");
            if (adInfoEntryList.size() > 0) {
                resultJson = GsonUtils.createGson().toJson(adInfoEntryList);
            } else {
                resultJson = null;
            }
            AppLog.logger.debug("AdvertService", "AppInfo-->responseJson:" + resultJson);
            return resultJson;
        }

        @Override
        public void putAdParams(int type, Map adConfigMap) throws RemoteException {
            switch (type) {
                case 100: // 广告配置信息传递
                    AdvertIntentService.adConfigMap = adConfigMap;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void removeAd(String uniqueId) throws RemoteException {
            Message msg = new Message();
            msg.what = 55555;
            Bundle data = new Bundle();
            data.putString("uniqueId", uniqueId);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public Map getAdStats() throws RemoteException {
            return handler.getAdStats();
        }

        @Override
        public void setAdLimit(String uniqueId, int imp) throws RemoteException {
            Message msg = new Message();
            msg.what = 66666;
            Bundle data = new Bundle();
            data.putString("uniqueId", uniqueId);
            data.putInt("imp", imp);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void setAdFlag(String placeId, int adNum) throws RemoteException {
            Message msg = new Message();
            msg.what = 11111;
            Bundle data = new Bundle();
            data.putString("placeId", placeId);
            data.putInt("adNum",adNum);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        @Override
        public void setAdPriority(String uniqueId, int priority) throws RemoteException {
            Message msg = new Message();
            msg.what = 33333;
            Bundle data = new Bundle();
            data.putString("uniqueId", uniqueId);
            msg.setData(data);
            handler.sendMessage(msg);

        }

        @Override
        public void reportClick(String uniqueId) throws RemoteException {
            Message msg = new Message();
            msg.what = 44444;
            Bundle data = new Bundle();
            data.putString("uniqueId", uniqueId);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

}
