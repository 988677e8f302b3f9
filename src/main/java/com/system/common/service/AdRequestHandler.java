package com.system.common.service;

import android.os.Handler;
import android.os.Message;

import com.system.common.service.load.AdViewLoadListener;
import com.system.common.service.report.AdReporter;

import java.util.Map;

/**
 * Runs the binder's and the boot receiver's requests on the service's thread: loads of a place,
 * and the ad events that the reporter records and reports.
 */
public class AdRequestHandler extends Handler {
    private final AdvertIntentService service;
    private final AdScheduler scheduler;
    final AdCacheManager dataStore;
    final AdReporter adReporter;

    public AdRequestHandler(AdvertIntentService service, AdScheduler scheduler, AdCacheManager dataStore, AdReporter adReporter) {
        this.service = service;
        this.scheduler = scheduler;
        this.dataStore = dataStore;
        this.adReporter = adReporter;
    }

    @Override
    public void handleMessage(Message msg) {
        String uniqueId = msg.getData().getString("uniqueId");
        switch (msg.what) {
            case 11111: // setAdFlag: the app starts loading a place
            case 88888: // a place that the cache doesn't hold yet
                // From the cache while it is fresh, else from the ad server into the cache; the
                // listener then answers the app from the cache.
                scheduler.loadDirect(msg.getData().getString("placeId"), new AdViewLoadListener(service, dataStore));
                break;
            case 12138: // a recent place due for a refresh: fetched whatever the cache holds
                scheduler.loadDirect((String) msg.obj, null);
                break;
            case 22222: // cancelAd: the ad has finished
                adReporter.recordFinish(uniqueId);
                break;
            case 44444:
                adReporter.recordClick(uniqueId);
                break;
            case 55555: // removeAd: the user doesn't like the ad
                adReporter.recordUnlikeClick(uniqueId);
                break;
            case 66666: // setAdLimit: the ad was shown, with its show count
                adReporter.initLocalAd(uniqueId);
                adReporter.recordImpressionCount(uniqueId, msg.getData().getInt("imp"));
                break;
            case 77777:
                adReporter.firePixel(msg.getData().getString("pixelImp"));
                break;
            default: // 33333 setAdPriority carries no priority: nothing to change
                break;
        }
    }

    /** The device ids that the app's ad requests carry. */
    public Map getAdStats() {
        return dataStore.getConfigMap();
    }
}
