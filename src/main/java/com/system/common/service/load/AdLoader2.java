/*
 * Loads ad data for one placement: the caller sets the placement ID and calls loadWithListener,
 * which returns true when the data is not cached; running the loader as a Runnable then posts a
 * request and saves the reply to the cache. A main-thread timer, started in the constructor,
 * reports failure if nothing cancels it first. Network, empty-ID and timeout outcomes go to the
 * optional LoadCallback and to the LoadListener, and each cancels the timer.
 */
package com.system.common.service.load;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.system.common.service.AdCacheManager;
import com.system.common.service.http.callback.ResponseCallback;
import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.device.AdReporter;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.GsonUtils;
import com.system.common.service.util2.ReportApi;

import okhttp3.Call;

public class AdLoader2 implements Runnable {

    private final LoadDispatcher params;
    private final LoadListener loadListener;

    private LoadCallback syncListener;
    /**
     * Seconds; the constructor schedules the timer with the value at that moment, 7, so calling
     * setTimeout afterwards only changes the value passed to buildPostJson.
     */
    private int timeout = 7;
    private Handler handler;

    /**
     * Runs on the main thread unless an outcome cancelled it; it clears the sync listener and
     * placement ID, so a later network reply still reaches loadListener but with a null ID.
     */
    private final Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {

            notifyFailure("TimeOut release callback");
            clearListeners();
        }
    };

    private final AdCacheManager dataCache;
    private final Context context;
    private final String postUrl;
    private String placementId;
    private final String appKey;

    public AdLoader2(LoadDispatcher params, LoadListener loadListener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.params = params;
        this.dataCache = params.service;
        this.context = params.context;
        this.postUrl = params.baseUrl;
        this.loadListener = loadListener;
        this.appKey = params.commonParams;

        handler.postDelayed(timeoutTask, timeout * 1000);
    }

    /**
     * Must follow setPlacementId. When data is cached, success goes only to this listener, the
     * timer is cancelled and false is returned; otherwise the listener is kept and true means a
     * request is still needed.
     */
    public boolean loadWithListener(LoadCallback listener) {
        if (isCached()) {
            listener.onSuccess(placementId, "success");
            handler.removeCallbacks(timeoutTask);
            return false;
        }

        this.syncListener = listener;
        return true;
    }

    public boolean isCached() {
        AdDataResponse dataBean = AdDataResponseHelper.getInstance().getDataById(placementId);
        if (dataBean != null) {
            long dateTime = dataBean.getDateTime().getTime();
            long timeInMillis = System.currentTimeMillis();
            AppLog.logger.log("time", "lastTime:"+ dateTime);
            // cached data older than three days is stale
            if ((timeInMillis - dateTime) > 259200000L) {
                return false;
            }
        }
        // Reached with no stored record or a fresh one. Example: a record saved four days ago is
        // 345,600,000 ms old, over the limit, so the method already returned false even if these
        // helpers hold the key.
        boolean hasData = dataCache.getAdDataHelper().hasPlacedIdKey(placementId);
        boolean hasAppInfo = dataCache.getAppInfoHelper().hasPlaceIdKey(placementId);
        AppLog.logger.log("DB", "hasData:"+ hasData +"||"+hasAppInfo);
        return hasData || hasAppInfo;
    }

    // placement ID
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void run() {
        requestAd();
    }


    private void requestAd() {

        // An unset or empty ID fails at once without a request, notifying both listeners and
        // cancelling the timer.
        if(TextUtils.isEmpty(placementId)){
            if (syncListener != null) {
                syncListener.onFailure(placementId, "placement ID is null");
            }
            loadListener.onLoadFailure(AdLoader2.this, placementId);
            handler.removeCallbacks(timeoutTask);
            return;
        }

        String jsonParams = AdReporter.getInstance(context).buildPostJson(placementId, timeout);
        AppLog.logger.log("Sync", "postUrl:"+postUrl);

        // get ad data
        ReportApi.reportLoad1003(jsonParams, postUrl, appKey, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.logger.log("Sync", "error response:"+ e);
                notifyFailure(e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                AppLog.logger.log("Sync", "success response:\n"+ GsonUtils.formatJson(response));
                // The reply is saved before notifying, so listeners that read the cache find the
                // new data.
                dataCache.syncAdDataToDB(response);
                notifySuccess();
            }
        });
    }

    private void notifyFailure(String errorMsg) {
        if (syncListener != null) {
            String str = new String(errorMsg);
            syncListener.onFailure(placementId, str);
        }
        // Unlike syncListener, loadListener is called without a null check.
        loadListener.onLoadFailure(AdLoader2.this, placementId);
        handler.removeCallbacks(timeoutTask);
    }

    private void notifySuccess() {
        if (syncListener != null) {
            syncListener.onSuccess(placementId, "success");
        }
        loadListener.onLoadSuccess(AdLoader2.this, placementId);
        handler.removeCallbacks(timeoutTask);
    }

    private void clearListeners() {
        syncListener = null;
        placementId = null;
    }
}
