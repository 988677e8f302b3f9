/*
 * One placement request for the app, created through Builder. build reuses the loader already
 * registered with AdLoadManager for the same placement id and only adds the new listener and click
 * listener to it; otherwise it constructs a new loader that registers itself. startLoad passes the
 * channel ids to AdLoadManager and starts the request, results arrive through AdListener, and the
 * delivered entry stays on the loader for click handling. Listeners live in a
 * CopyOnWriteArrayList, so they can be iterated while others are added.
 */
package com.obvitix.advert.api;

import android.content.Context;
import android.os.Handler;

import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.PackageUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class AdLoader {

    public interface AdListener {
        void onNativeFailed();

        void onNativeDataSucceeded(AdData data);
    }

    public interface AdClickListener {
        void onAdClick(String url);
    }

    private String placementId;
    private List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();
    private AdClickListener clickListener;

    private boolean loadSuccess;

    /**
     * Default to "unknown"; Builder.setChannelId sets the first one to the app package name.
     */
    final String channelOne;
    final String channelTwo;
    final String channelThree;
    final int connectTime;

    private final Context context;


    /**
     * Registers with the shared AdLoadManager as a side effect, so construction alone makes the
     * loader findable by placement id. Constructing directly skips the reuse check in
     * Builder.build.
     */
    public AdLoader(Builder builder) {
        addListener(builder.listener);
        clickListener = builder.clickListener;
        this.placementId = builder.placementId;
        this.context = builder.context;
        this.connectTime = builder.connectTimeout;
        this.channelOne = builder.channelOne;
        this.channelTwo = builder.channelTwo;
        this.channelThree = builder.channelThree;
        adLoadManager = AdLoadManager.getInstance(context);
        adLoadManager.add(this);
    }


    private AdViewDataEntry.DataEntry dataEntry;

    private Handler mHandler = new Handler();

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!loadSuccess) {
                for (AdListener listener : listeners) {
                    listener.onNativeFailed();
                    loadSuccess = false;
                    mHandler.removeCallbacks(mTimeoutRunnable);
                }
            }
        }
    };

    /**
     * Shared by all loaders and assigned in the constructor; getInstance returns the same object
     * every time.
     */
    private static AdLoadManager adLoadManager = null;

    private void addListener(AdListener listener) {
        listeners.add(listener);
    }

    public void setClickListener(AdClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * The version is only logged. The channel ids are pushed to the shared AdvertManager before
     * each request, so the most recent call's values are the ones set.
     */
    public void startLoad() {
        String packageName = getVersion(context);
        Console.log.d("version", "version:" + packageName);
        adLoadManager.setChannelId(channelOne, channelTwo, channelThree);
        adLoadManager.startLoad(placementId);
    }

    /**
     * Reads the string resource abs_version from the app's package. getIdentifier returns 0 when
     * the resource is missing, getString then throws, and the catch leaves "0.0.0".
     */
    public static String getVersion(Context context) {//获取版本号
        String version = "0.0.0";
        try {
            int abs_version = context.getResources().getIdentifier("abs_version", "string", context.getPackageName());
            version = context.getResources().getString(abs_version);
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * After this, results for this placement find no loader and are dropped.
     */
    public void stop() {

        adLoadManager.remove(this);
    }

    public static class Builder {
        private AdListener listener;
        private AdClickListener clickListener;
        private String placementId;
        private Context context;
        /**
         * 10,000 ms by default.
         */
        private int connectTimeout = 1000 * 10;

        private String channelOne = "unknown";
        private String channelTwo = "unknown";
        private String channelThree = "unknown";

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
            this.context = context;
        }

        /**
         * When a loader already exists for the placement, this Builder's timeout and channel ids
         * are ignored.
         */
        public AdLoader build() {
            AdLoadManager adLoadManager = AdLoadManager.getInstance(context);
            AdLoader adLoader = adLoadManager.getAdLoader(placementId);
            if (adLoader == null) {
                adLoader = new AdLoader(this);
            } else {
                adLoader.addListener(listener);
                adLoader.setClickListener(clickListener);
            }
            return adLoader;
        }

        public Builder setListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAdClickListener(AdClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        /**
         * Rejects negative values, values above Integer.MAX_VALUE ms, and positive values that
         * truncate to 0 ms. For example, 500 MICROSECONDS gives 0 ms and is rejected, while 2
         * SECONDS gives 2000.
         */
        public Builder setConnectTimeout(long timeout, TimeUnit unit) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout < 0");
            }

            long millis = unit.toMillis(timeout);
            if (millis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("Timeout too large.");
            }
            if (millis == 0 && timeout > 0) {
                throw new IllegalArgumentException("Timeout too small.");
            }
            this.connectTimeout = (int) millis;
            return this;
        }

        public Builder setConnectTimeout(long millis) {
            setConnectTimeout(millis, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * The first channel id is always the app package name, which needs a non-null context; the
         * two arguments fill the other ids.
         */
        public Builder setChannelId(String channelTwo, String channelThree) {
            channelOne = context.getPackageName();
            this.channelTwo = channelTwo;
            this.channelThree = channelThree;
            return this;
        }
    }

    void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    /**
     * Set by AdLoadManager when it delivers a response, and read later for click reporting.
     */
    void setDataEntry(AdViewDataEntry.DataEntry dataEntry) {
        this.dataEntry = dataEntry;
    }

    String getPlacementId() {
        return placementId;
    }

    List<AdListener> getListener() {
        return listeners;
    }

    AdViewDataEntry.DataEntry getDataEntry() {
        return dataEntry;
    }

    AdClickListener getAdClickListener() {
        return clickListener;
    }

    private void checkAdService() {
        if (!PackageUtil.checkApkExist(context, "com.system.common.service")) {
            for (AdListener listener : listeners) {
                listener.onNativeFailed();
            }
        }
    }

    public void remove() {
        mHandler.removeCallbacksAndMessages(mTimeoutRunnable);
    }
}
