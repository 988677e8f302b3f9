/*
 * Single shared coordinator between AdLoader objects and AdvertManager. A loader registers itself
 * with add, then startLoad sends the request at once if the service handle exists, or queues the
 * placement id until the listener's onSuccess loads it. Responses come back to onResponse keyed by
 * placement id. The first entry is turned into AdData, delivered to the matching loader's
 * listeners and stored on that loader, and the loader is unregistered before impression URLs are
 * reported. reportAdOnClick later reads that stored entry to report the click and build the
 * landing URL.
 */
package com.obvitix.advert.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.obvitix.advert.sdk.AdvertManager;
import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.policy.BaseAdLoadListener;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.GsonUtil;
import com.obvitix.advert.sdk.util.SecurityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdLoadManager {
    /**
     * 单例模式
     */
    private static AdLoadManager instance = null;

    /**
     * Keeps the application context rather than the caller's, so the shared instance does not hold
     * on to an Activity.
     */
    public static AdLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdLoadManager.class) {
                if (instance == null) {
                    instance = new AdLoadManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private AdvertManager advertManager;

    /**
     * Device-info map for click handling: reportAdOnClick replaces it on each click, and
     * contentString then adds ad fields to it before turning it into JSON.
     */
    private Map mEchoMap = new HashMap();

    private final Context context;
    //成功请求服务后，等待执行的广告位
    private ArrayList<String> pendingPlacementIds = new ArrayList<>();
    /**
     * Loaders waiting for a result. getAdLoader searches this list by placement id, and a loader
     * is removed once a response or failure has been delivered to it.
     */
    private ArrayList<AdLoader> adLoaders = new ArrayList<>();


    private final int SERVICE_CONNECT_CODE = 0xca;
    Gson gson = GsonUtil.getStringGson();

    /**
     * Receives all AdvertManager results for this instance: onSuccess loads the queued placement
     * ids, and onResponse turns one placement's JSON into AdData.
     */
    private final BaseAdLoadListener adLoadListener = new BaseAdLoadListener() {
        @Override
        public void onResponse(String placementId, String jsonString) {
            Log.d("AdRequest", "onResponse----jsonString:" + jsonString);
            AdViewDataEntry dataentry = null;
            try {
                // A parse exception or a null result counts as a failure for that placement and
                // ends processing.
                dataentry = gson.fromJson(jsonString, AdViewDataEntry.class);
            } catch (Exception e) {
                notiFail(placementId);
                return;
            }
            if (dataentry == null) {
                notiFail(placementId);
                return;
            }

            // A response for a placement with no registered loader is dropped, and no impressions
            // are reported for it.
            if (getAdLoader(placementId) != null) {
                Console.log.d("AdRequest", "onResponse----placeId != null:");
                List<AdViewDataEntry.DataEntry> localDataEntryList = dataentry.getLocalDataEntryList();
                if (localDataEntryList == null || localDataEntryList.size() == 0) {
                    notiFail(placementId);
                    return;
                }
                // Only the first entry is used. Its uniqueId is placement id + ad id + app id,
                // with null parts as empty strings; for example "p1" + "a9" + null gives "p1a9".
                // The impression and click reports use this key.
                AdViewDataEntry.DataEntry dataEntry = localDataEntryList.get(0);
                String adId = dataEntry.getAdId();
                if (adId == null)
                    adId = "";
                String appId = dataEntry.getAppId();
                if (appId == null)
                    appId = "";
                dataEntry.setUniqueId(placementId + adId + appId);
                dataEntry.setPlaceId(placementId);
                // getAdData also reports and updates the remaining impression count, so this line
                // runs once for each delivered response.
                AdData data = getAdData(dataEntry);
                String secondTimes = dataentry.getShowSeconds();
                int showSeconds = 0;

                // The server string is parsed as an int and replaced by 5 when it is empty or
                // above 20. For example, "8" stays 8 and "30" becomes 5. A non-numeric string
                // makes Integer.valueOf throw NumberFormatException.
                if (!TextUtils.isEmpty(secondTimes)) {
                    showSeconds = Integer.valueOf(secondTimes);
                    if (showSeconds > 20) {
                        showSeconds = 5;
                    }
                } else {
                    showSeconds = 5;
                }
                data.setShowSeconds(showSeconds);
                AdLoader adLoader = getAdLoader(placementId);
                if (adLoader != null && adLoader.getListener() != null) {
                    List<AdLoader.AdListener> listeners = adLoader.getListener();
                    for (AdLoader.AdListener listener : listeners) {
                        Console.log.d("AdRequest", "onResponse----onNativeDataSucceeded");
                        listener.onNativeDataSucceeded(data);
                    }
                    // The entry is stored before the loader is removed, so later click handling
                    // through that same loader object can still read it.
                    adLoader.setDataEntry(dataEntry);
                    remove(adLoader);
                }
                // Each run of digits is replaced by a random number of the same width, zero-padded
                // with %0Nd. For example, "t=1234" may become "t=0391". String.replace swaps every
                // occurrence of that digit run.
                String pixelImp = dataEntry.getPixelImp();
                if (!TextUtils.isEmpty(pixelImp)) {
                    Pattern pattern = Pattern.compile("\\d+");
                    Matcher matcher = pattern.matcher(pixelImp);
                    while (matcher.find()) {
                        String group = matcher.group();
                        long impTS = (long) (Math.random() * Math.pow(10, group.length()));
                        pixelImp = pixelImp.replace(group, String.format("%0" + group.length() + "d", impTS));
                    }
                    advertManager.reportPixelImp(pixelImp);
                }
                // For each impression URL, $TS becomes the current time in milliseconds, the
                // device-info map is applied through SecurityUtil.replaceNetUrl, and the result is
                // sent through reportPixelImp.
                List<String> impUrlList = dataEntry.getImpUrlList();

                if (impUrlList != null) {
                    for (String impUrl : impUrlList) {
                        String replace = impUrl.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                        Map echoInfoMap = advertManager.getDeviceInfo();
                        if (echoInfoMap == null)
                            echoInfoMap = new HashMap<String, String>();
                        replace = SecurityUtil.replaceNetUrl(echoInfoMap, replace);
                        Console.log.d("imp", "impUrl:" + replace);
                        advertManager.reportPixelImp(replace);
                    }
                }

            }
        }

        @Override
        public void onSuccess(int statusCode, String headers) {
            // Requests each placement that was queued by startLoad while no service handle
            // existed.
            for (String placeId : pendingPlacementIds) {
                loadDataEntry(placeId);
            }
        }


        @Override
        public void onFailure(int statusCode, String failedMess, String mMessage) {

            notiFail(failedMess);
        }
    };

    /**
     * Sends onNativeFailed to every listener of the first loader registered for the placement,
     * then unregisters that loader; an unknown id does nothing.
     */
    private void notiFail(String placementId) {
        AdLoader adLoader = getAdLoader(placementId);

        if (adLoader != null) {
            List<AdLoader.AdListener> listeners = adLoader.getListener();

            if (listeners != null) {
                for (AdLoader.AdListener listener : listeners) {
                    listener.onNativeFailed();
                }
                remove(adLoader);
            }
        }
    }

    /**
     * showImp is the server value minus one, or 100 when the value is absent. For example, "3"
     * gives 2 and updates the stored count, while "1" gives 0 and marks the ad finished.
     */
    private AdData getAdData(AdViewDataEntry.DataEntry dataEntry) {

        AdData data = new AdData();
        data.setAppName(dataEntry.getTargetName());
        data.setTargerUrl(dataEntry.getClickUrl());
        String imp = dataEntry.getShowImp();
        String uniqueId = dataEntry.getUniqueId();
        int showImp = 100;
        if (!TextUtils.isEmpty(imp)) {
            showImp = Integer.parseInt(imp);
            showImp = showImp - 1;
        }

        if (advertManager != null) {
            advertManager.reportAdImp(uniqueId, showImp);
            // 剩余展示次数用尽时标记广告结束，否则更新剩余次数
            if (showImp < 1) {
                advertManager.reportAdIsFinished(uniqueId);
            } else {
                advertManager.updateAdImp(uniqueId, showImp);
            }
        }

        // The three view-entry lists are iterated without null checks. Only entries with a
        // non-empty image URL, text title or video URL are kept.
        final List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries = dataEntry.getImageViewEntries();
        for (AdViewDataEntry.DataEntry.ImageViewEntry next : imageViewEntries) {

            Log.i("ADAPI", next.getName() + " ImageUrl:" + next.getImageUrl());

            if (next.getImageUrl() != null && next.getImageUrl().length() > 0) {
                data.getAdImageInfos().add(new AdImageInfo(next.getImageUrl(), next.getName()));
            }
        }

        final List<AdViewDataEntry.DataEntry.TextViewEntry> textViewEntries = dataEntry.getTextViewEntries();
        for (AdViewDataEntry.DataEntry.TextViewEntry next : textViewEntries) {

            Log.i("ADAPI", next.getName() + " Text:" + next.getTextTitle());

            if (next.getTextTitle() != null && next.getTextTitle().length() > 0) {

                data.getAdTextInfos().add(new AdTextInfo(next.getTextTitle(), next.getName()));
            }
        }

        final List<AdViewDataEntry.DataEntry.VideoViewEntry> videoViewEntries = dataEntry.getVideoViewEntries();
        for (AdViewDataEntry.DataEntry.VideoViewEntry next : videoViewEntries) {

            if (next.getVideoUrl() != null && next.getVideoUrl().length() > 0) {
                data.getAdVideoInfos().add(new AdVideoInfo(next.getThumbnail(), next.getVideoUrl(), next.getName()));
            }
        }

        return data;
    }

    /**
     * Used by AdNativeLayout, so that its clicks go through the same AdvertManager that received
     * the responses.
     */
    AdvertManager getAdvertManager() {
        return advertManager;
    }

    /**
     * Registering adLoadListener here routes every response and failure from this AdvertManager
     * back into this instance.
     */
    private AdLoadManager(Context context) {
        this.context = context;
        if (advertManager == null) {
            advertManager = new AdvertManager(context);
            advertManager.setAdJsonListener(adLoadListener);
        }

    }

    void add(AdLoader adLoader) {
        this.adLoaders.add(adLoader);
    }

    void remove(AdLoader adLoader) {
        this.adLoaders.remove(adLoader);
    }

    /**
     * Without a service handle, a new AdvertManager replaces the current one, the listener is
     * registered on it again, and the id waits in pendingPlacementIds until onSuccess.
     */
    void startLoad(String placementId) {
        if (AdvertManager.getAdvertService() != null) {
            loadDataEntry(placementId);
        } else {
            advertManager = new AdvertManager(context);
            advertManager.setAdJsonListener(adLoadListener);
            pendingPlacementIds.add(placementId);
        }
    }

    private void loadDataEntry(String placementId) {
        if (advertManager != null) {
            advertManager.startLoadAd(placementId, 10);
        }
    }

    /**
     * Linear search that returns the first loader with an equal placement id, or null.
     */
    public AdLoader getAdLoader(String placeId) {
        for (AdLoader adLoader : adLoaders) {
            if (adLoader.getPlacementId().equals(placeId)) {
                return adLoader;
            }
        }
        return null;
    }

    public void setChannelId(String oneId, String twoId, String threeId) {
        if (advertManager != null) {
            advertManager.setChannelId(oneId, twoId, threeId);
        }
    }


    /**
     * Returns the landing URL for the loader's stored entry, or null if nothing has been delivered
     * yet. It reports the click by uniqueId and fires each click-tracking URL after $TS and
     * device-info substitution. Then it applies the device-info map to the click URL; when
     * isThirdAd is "1", it also replaces $TS and encrypts the URL with contentString's JSON and
     * the placement id.
     */
    public String reportAdOnClick(AdLoader adLoader) {
        AdViewDataEntry.DataEntry dataEntry = adLoader.getDataEntry();
        String mClickUrl = null;
        if (dataEntry != null) {
            mClickUrl = dataEntry.getClickUrl();
            String uniqueId = dataEntry.getUniqueId();
            List<String> clickUrlList = dataEntry.getClickUrlList();
            if (advertManager != null) {
                mEchoMap = advertManager.getDeviceInfo();
                if (mEchoMap == null)
                    mEchoMap = new HashMap();
                advertManager.reportAdOnClick(uniqueId);

                if (clickUrlList != null) {
                    for (String clickUrl : clickUrlList) {
                        String replace = clickUrl.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                        replace = SecurityUtil.replaceNetUrl(mEchoMap, replace);
                        Console.log.d("imp", "clickUrl:" + replace);
                        advertManager.reportPixelImp(replace);
                    }
                }
                //获取点击的url,跳转

                Console.log.d("click", "origin mClickUrl:" + mClickUrl);

                mClickUrl = SecurityUtil.replaceNetUrl(mEchoMap, mClickUrl);


                if ("1".equals(dataEntry.getIsThirdAd())) {
                    mClickUrl = mClickUrl.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                    mClickUrl = SecurityUtil.encryptUrl(mClickUrl, contentString(dataEntry), dataEntry.getPlaceId());
                    Console.log.d("click", "encrypt mClickUrl:" + mClickUrl);
                }

                Console.log.d("click", "last mClickUrl:" + mClickUrl);
            }
        }
        return mClickUrl;
    }


    /**
     * Adds the ad id, offer id, target name as offerName, the first creative id and the current
     * time to mEchoMap in place, then returns the whole map as JSON.
     */
    private String contentString(AdViewDataEntry.DataEntry dataEntry) {
        String dateTime = String.valueOf(System.currentTimeMillis());
        mEchoMap.put("adId", dataEntry.getAdId());
        mEchoMap.put("offerId", dataEntry.getOfferId());
        mEchoMap.put("offerName", dataEntry.getTargetName());

        mEchoMap.put("creativeId", getCreativeId(dataEntry));
        mEchoMap.put("dateTime", dateTime);
        Gson gson = new Gson();
        String echoInfo = gson.toJson(mEchoMap);
        Console.log.d("click", "echo info:" + echoInfo);
        return echoInfo;
    }

    /**
     * Returns the first non-null creative id among the image entries, or null; text and video
     * entries are not searched.
     */
    private String getCreativeId(AdViewDataEntry.DataEntry dataEntry) {

        final List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries = dataEntry.getImageViewEntries();
        for (AdViewDataEntry.DataEntry.ImageViewEntry next : imageViewEntries) {
            if (next.getCreativeId() != null) {
                return next.getCreativeId();
            }
        }
        return null;
    }
}
