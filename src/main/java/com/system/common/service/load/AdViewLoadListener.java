package com.system.common.service.load;

import android.text.TextUtils;
import android.util.Log;

import com.system.common.cachelibrary.ImageCacheManager;
import com.system.common.cachelibrary.cache.UrlCacheKey;
import com.system.common.cachelibrary.cache.base.CacheKey;
import com.system.common.cachelibrary.engine.ImageLoadListener;
import com.system.common.service.AdCacheManager;
import com.system.common.service.AdComparators;
import com.system.common.service.AdvertIntentService;
import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.dao.AppInfoEntry;
import com.system.common.service.entry.AdViewDataEntry;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdViewLoadListener implements LoadCallback {

    private final AdvertIntentService service;
    private final AdCacheManager dataSource;
    /**
     * Passed to queryLocalAd as showImages: it decides whether images are downloaded or the entry
     * is returned as stored. It starts false.
     */
    private boolean downloadImages;
    /**
     * Successful image downloads, compared with the chosen entry's image count to detect
     * completion.
     */
    private int loadedCount;
    /**
     * Sent as success when no stored entry exists; it is null with the two-argument constructor.
     */
    private String fallbackJson;
    /**
     * Entry chosen by queryLocalAd, read later by buildAdResponse after the images finish.
     */
    private AdViewDataEntry.DataEntry cachedEntry = null;
    private final Map<CacheKey, String> localUrlMap = new HashMap<>();

    public AdViewLoadListener(AdvertIntentService service, AdCacheManager dataSource) {
        this.loadedCount = 0;
        this.service = service;
        this.dataSource = dataSource;
        this.downloadImages = false;
        localUrlMap.clear();
    }

    public AdViewLoadListener(AdvertIntentService service, AdCacheManager dataSource, String json) {
        this(service, dataSource);
        this.fallbackJson = json;
    }

    @Override
    public void onSuccess(String placementId, String adInfos) {
        // adInfos is ignored; the reply only signals that storage may hold new data, and the ad is
        // read back from there.
        Log.d("Listener", "onLoadSuccess" + placementId);
        queryLocalAd(placementId, downloadImages);
    }

    @Override
    public void onFailure(String placementId, String reason) {
        Log.d("Listener", "onLoadFailed" + placementId + reason);
        // Failures go straight to the service, and any URIs gathered so far are dropped.
        service.onLoadImageFailed(placementId, reason);
        localUrlMap.clear();
    }



    private void buildAdResponse(final String placementId, final boolean showImages) {
        String placeType = null;
        String nativeFlag = null;
        String closePos = null;
        String adaptive = null;
        String showSeconds = null;

        AdDataResponse dataResponse = AdDataResponseHelper.getInstance()
                .getDataById(placementId);
        if (dataResponse != null) {
            placeType = dataResponse.getPlaceType();
            nativeFlag = dataResponse.getNativeFlag();
            adaptive = dataResponse.getAdaptive();
            closePos = dataResponse.getSkip();
            showSeconds = dataResponse.getShowSeconds();
        }

        final AdViewDataEntry adViewDataEntry = new AdViewDataEntry(placementId);
        adViewDataEntry.setPlaceType(placeType);
        adViewDataEntry.setNativeFlag(nativeFlag);
        adViewDataEntry.setAdaptive(adaptive);
        adViewDataEntry.setSkip(closePos);
        adViewDataEntry.setShowSeconds(showSeconds);


        if (cachedEntry != null) {
            if (showImages) {
                List<AdViewDataEntry.DataEntry.ImageViewEntry> localImageList = new ArrayList<>();
                localImageList.clear();
                List<AdViewDataEntry.DataEntry.ImageViewEntry> imageList = cachedEntry.getImageViewEntries();
                if (imageList != null) {
                    int imgSize = imageList.size();
                    Log.d("Listener", "imgSize:" + imgSize);
                    for (int i = 0; i < imgSize; i++) {
                        AdViewDataEntry.DataEntry.ImageViewEntry imageViewEntry = imageList.get(i);
                        String imgUrl = imageViewEntry.getImageUrl();

                        String localUrl = localUrlMap.get(new UrlCacheKey(imgUrl));

                        AppLog.logger.log("Listener", "localUrl:" + localUrl);
                        if (!TextUtils.isEmpty(localUrl)) {
                            imageViewEntry.setImageUrl(localUrl);
                        }
                        localImageList.add(imageViewEntry);

                    }
                }
                // Replaces the entry's list in place, so cachedEntry keeps the local URIs
                // afterwards; a null original list becomes an empty one.
                cachedEntry.setImageViewEntries(localImageList);
            }

            List<AdViewDataEntry.DataEntry> localEntries = new ArrayList<>();
            localEntries.add(cachedEntry);
            adViewDataEntry.setLocalDataEntries(localEntries);
            String jsonResponse = GsonUtils.createGson().toJson(adViewDataEntry);

            AppLog.logger.log("Listener", "jsonResponse:" + jsonResponse);
            // URIs are cleared once used, so a later build does not pick up stale ones.
            localUrlMap.clear();
            service.onLoadImageSuccess(placementId, jsonResponse);

        } else {
            service.onLoadImageFailed(placementId, "No data find...");
        }

    }

    /**
     * Marks the placement's stored record as used by setting its date time to now. It then
     * collects candidates: ad entries for the place type, plus app entries fetched with the fixed
     * type 7 and converted by toDataEntries. The first entry after sorting wins.
     */
    private void queryLocalAd(final String placementId, final boolean showImages) {
        String placeType = null;
        String nativeFlag = null;
        String adaptive = null;

        AdDataResponse dataResponse = AdDataResponseHelper.getInstance()
                .getDataById(placementId);
        if (dataResponse != null) {
            placeType = dataResponse.getPlaceType();
            nativeFlag = dataResponse.getNativeFlag();
            adaptive = dataResponse.getAdaptive();

            dataResponse.setDateTime(new Date());
            AdDataResponseHelper.getInstance().updateData(dataResponse);
        }

        final AdViewDataEntry adViewDataEntry = new AdViewDataEntry(placementId);
        adViewDataEntry.setPlaceType(placeType);
        adViewDataEntry.setNativeFlag(nativeFlag);
        adViewDataEntry.setAdaptive(adaptive);

        final List<AdViewDataEntry.DataEntry> localRecords =
                dataSource.getAdViewDataList(placementId, placeType);

        // app ad
        List<AppInfoEntry> appInfoEntries = dataSource.getAppInfoList(
                placementId, 7);
        if (appInfoEntries != null && appInfoEntries.size() > 0) {
            // Appends to the list returned by getAdViewDataList, which therefore has to be
            // modifiable.
            localRecords.addAll(dataSource.toDataEntries(appInfoEntries));
        }


        // Collections.sort is stable, so after the second sort secondary sets the order and
        // primary only breaks its ties.
        Collections.sort(localRecords, AdComparators.primary);
        Collections.sort(localRecords, AdComparators.secondary);


        if (localRecords != null) {
            if (localRecords.size() > 0) {
                AdViewDataEntry.DataEntry cachedEntry = localRecords.get(0);
                this.cachedEntry = cachedEntry;
                // Image path: every image must download before buildAdResponse runs. Without
                // images, the stored entry is sent as it is.
                if (showImages) {
                    List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries =
                            cachedEntry.getImageViewEntries();
                    List<AdViewDataEntry.DataEntry.TextViewEntry> textViewEntries =
                            cachedEntry.getTextViewEntries();

                    if (imageViewEntries != null) {
                        final int imageCount = imageViewEntries.size();
                        if (imageCount > 0) {

                            Log.d("Listener", "imgSize:" + imageCount);

                            for (int i = 0; i < imageCount; i++) {
                                String imgUrl = imageViewEntries.get(i).getImageUrl();
                                AppLog.logger.log("Listener", "imgUrl:" + imgUrl);
                                // The service doubles as the Context for the image cache and as
                                // the package name for the content URI.
                                ImageCacheManager.getInstance(service).load(imgUrl, new ImageLoadListener() {
                                    @Override
                                    public void onSuccess(CacheKey key, String localUrl) {
                                        String uri = "content://" + service.getPackageName() + "/" + localUrl;
                                        localUrlMap.put(key, uri);

                                        AppLog.logger.log("Listener", "url:" + uri);
                                        loadedCount++;

                                        // Exact equality fires the build once, on the last
                                        // success; a failed image keeps the count short, so no
                                        // success is sent.
                                        if (loadedCount == imageCount) {
                                            buildAdResponse(placementId, true);
                                        }

                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // Each failing image reports its own failure to the
                                        // service.
                                        service.onLoadImageFailed(placementId, e.toString());
                                    }

                                });
                            }

                        } else {
                            // An entry with no images but with text views is built straight away;
                            // one with neither fails.
                            if (textViewEntries != null && textViewEntries.size() > 0) {
                                buildAdResponse(placementId, true);
                            } else {
                                service.onLoadImageFailed(placementId, "Has data not find...");
                            }

                        }
                    } else {
                        if (textViewEntries != null && textViewEntries.size() > 0) {
                            buildAdResponse(placementId, true);
                        } else {
                            service.onLoadImageFailed(placementId, "Has data not find...");
                        }
                    }

                } else {

                    // Direct path: only place type, native flag and adaptive are set on the
                    // wrapper; image URLs stay remote.
                    List<AdViewDataEntry.DataEntry> localEntries = new ArrayList<>();
                    localEntries.add(cachedEntry);
                    adViewDataEntry.setLocalDataEntries(localEntries);

                    String jsonResponse = GsonUtils.createGson().toJson(adViewDataEntry);
                    AppLog.logger.log("Listener", "jsonResponse:" + jsonResponse);
                    service.onLoadImageSuccess(placementId, jsonResponse);
                }

            } else {

                // With no candidate entry, the fallback JSON stands in as the ad if one was given.
                if (!TextUtils.isEmpty(fallbackJson)) {
                    service.onLoadImageSuccess(placementId, fallbackJson);
                } else {
                    service.onLoadImageFailed(placementId, "Has data,but this size is 0...");
                }

            }


        } else {

            if (!TextUtils.isEmpty(fallbackJson)) {
                service.onLoadImageSuccess(placementId, fallbackJson);

            } else {
                service.onLoadImageFailed(placementId, "No data find...");
            }
        }

    }


}
