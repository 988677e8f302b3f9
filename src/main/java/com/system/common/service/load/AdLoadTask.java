/*
 * Sends one ad request for a placement and turns the server's JSON reply into a LoadCallback
 * result. run posts the JSON that AdReporter builds from the placement id and place type to
 * postUrl. The reply is first mined for an id relation record. It is then either checked with
 * FileUtils.isValidEntry and passed on unchanged, or, when isRealTask is set, parsed so its images
 * are cached locally and the JSON is rewritten to point at them. The placement id, place type and
 * callback must be set before the task runs. localUrlMap and loadedImageCount are filled by
 * image-load callbacks and read when the last image arrives.
 */
package com.system.common.service.load;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.system.common.cachelibrary.ImageCacheManager;
import com.system.common.cachelibrary.cache.UrlCacheKey;
import com.system.common.cachelibrary.cache.base.CacheKey;
import com.system.common.cachelibrary.engine.ImageLoadListener;
import com.system.common.service.http.callback.ResponseCallback;
import com.system.common.service.dao.IdRelationEntry;
import com.system.common.service.dao.IdRelationHelper;
import com.system.common.service.device.AdReporter;
import com.system.common.service.entry.AdViewDataEntry;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.CryptoUtils;
import com.system.common.service.util2.FileUtils;
import com.system.common.service.util2.GsonUtils;
import com.system.common.service.util2.ReportApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AdLoadTask implements Runnable{

    /**
     * Source of postUrl, context and commonParams, which the constructor copies into this task.
     */
    private final LoadDispatcher dispatcher;
    private Context context;
    private LoadCallback callback;
    private String placementId;
    private int placeType;

    /**
     * Chooses between forwarding the raw reply and the image-caching path in processRealResponse;
     * it starts false.
     */
    private boolean isRealTask;

    private final String postUrl;
    private final String commonParams;
    /**
     * Counts successful image downloads; the local response is built when it equals the entry's
     * image count.
     */
    private int loadedImageCount;

    private final Map<CacheKey, String> localUrlMap = new HashMap<>();


    public AdLoadTask(LoadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.postUrl = dispatcher.postUrl;
        this.context = dispatcher.context;
        this.commonParams = dispatcher.commonParams;

        this.isRealTask = false;
        this.loadedImageCount = 0;
        this.localUrlMap.clear();
    }

    @Override
    public void run() {
        requestAd();
    }

    /**
     * An empty or null placement id fails at once with no network call. Otherwise the request is
     * asynchronous, and all further work, including the callback, happens inside the
     * ResponseCallback.
     */
    private void requestAd() {
        if (TextUtils.isEmpty(placementId)) {
            notifyFailure("PlacementId is null");
        } else {
            String postJson = AdReporter.getInstance(context).buildPostJson(placementId, placeType);
            AppLog.logger.log("Sync", "postUrl:" + postUrl);
            ReportApi.reportLoad1002(postJson, postUrl, commonParams, new ResponseCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    AppLog.logger.log("Sync", "error response:" + e);
                    notifyFailure(e.toString());
                }

                @Override
                public void onResponse(String response, int id) {
                    AppLog.logger.log("Sync", "success response:\n" + GsonUtils.formatJson(response));

                    // Runs before either branch, so the id mapping is stored even when the reply
                    // is later judged invalid; it catches its own parse errors.
                    saveIdRelation(response);
                    if (isRealTask) {
                        processRealResponse(response);
                    } else {
                        // In the plain path the raw response string is forwarded as adInfos only
                        // when FileUtils.isValidEntry accepts it.
                        if (FileUtils.isValidEntry(response)) {
                            notifySuccess(response);
                        } else {
                            notifyFailure("adInfos is null......");
                        }
                    }

                }
            });

        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlaceType(int placeType) {
        this.placeType = placeType;
    }

    private void notifySuccess(String adInfos) {
        // With no callback set, both notifications do nothing.
        if (callback != null) {
            callback.onSuccess(placementId, adInfos);
        }

    }

    private void notifyFailure(String reason) {
        if (callback != null) {
            // localUrlMap is cleared only when a callback is present, so with no callback any
            // collected URIs stay in the map.
            callback.onFailure(placementId, reason);
            localUrlMap.clear();
        }
    }

    /**
     * Records which placement, ad and app a reply belonged to. Only the first data entry is used.
     * The key is placeId + adId + appId, with null or empty ad and app ids turned into empty
     * strings, so place "p1", ad "a9" and no app give "p1a9". An existing record with the same key
     * is left untouched. A null parse result or an empty entry list throws and is caught, so
     * nothing is saved.
     */
    private void saveIdRelation(String response) {

        try {
            AdViewDataEntry adViewDataEntry = new Gson()
                    .fromJson(response, AdViewDataEntry.class);
            List<AdViewDataEntry.DataEntry> list =
                    adViewDataEntry.getLocalDataEntryList();
            AdViewDataEntry.DataEntry dataEntry = list.get(0);
            String remoteId = adViewDataEntry.getPlaceId();

            String adId = dataEntry.getAdId();
            String offerId = dataEntry.getOfferId();
            String appId = dataEntry.getAppId();

            adId = TextUtils.isEmpty(adId) ? "" : adId;
            appId = TextUtils.isEmpty(appId) ? "" : appId;
            offerId = TextUtils.isEmpty(offerId) ? "" : offerId;

            AppLog.logger.log("SyncId", "ID--->adId:" + adId);
            // save id relation
            String uniqueId = remoteId + adId + appId;

            if (IdRelationHelper.getInstance().getDataById(uniqueId) == null) {

                IdRelationEntry relationEntry = new IdRelationEntry();
                relationEntry.setUniqueId(uniqueId);
                relationEntry.setPlaceId(remoteId);
                relationEntry.setAppId(appId);
                relationEntry.setAdId(adId);
                relationEntry.setOfferId(offerId);

                IdRelationHelper.getInstance().addData(relationEntry);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void prepareLocalResponse(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<AdViewDataEntry>(){}.getType();
        AdViewDataEntry adViewDataEntry = null;
        try {
            adViewDataEntry = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adViewDataEntry != null) {

            List<AdViewDataEntry.DataEntry> localEntries =
                    adViewDataEntry.getLocalDataEntryList();
            List<AdViewDataEntry.DataEntry.ImageViewEntry> localImageList =
                    new ArrayList<>();

            AdViewDataEntry.DataEntry dataEntry =
                    localEntries.get(0);
            dataEntry.setPlaceId(placementId);

            String adId = dataEntry.getAdId();
            String appId = dataEntry.getAppId();

            dataEntry.setUniqueId(placementId + adId + appId);
            List<AdViewDataEntry.DataEntry.ImageViewEntry> imageList =
                    dataEntry.getImageViewEntries();

            if (imageList != null) {
                int imgSize = imageList.size();
                Log.d("RealTask", "imgSize:" + imgSize);
                for (int i = 0; i < imgSize; i++) {
                    AdViewDataEntry.DataEntry.ImageViewEntry imageViewEntry = imageList.get(i);
                    String imgUrl = imageViewEntry.getImageUrl();

                    // Keyed the same way the image loader keyed its result, so a URL that was
                    // never downloaded gives null and keeps its remote address.
                    String localUrl = localUrlMap.get(new UrlCacheKey(imgUrl));
                    AppLog.logger.log("RealTask", "localUrl:" + localUrl);
                    if (!TextUtils.isEmpty(localUrl)) {
                        imageViewEntry.setImageUrl(localUrl);
                    }
                    localImageList.add(imageViewEntry);
                }
            }

            // When the entry had no image list, this sets an empty one.
            dataEntry.setImageViewEntries(localImageList);

            List<AdViewDataEntry.DataEntry> entries = new ArrayList<>();
            entries.add(dataEntry);
            adViewDataEntry.setPlaceId(placementId);
            adViewDataEntry.setLocalDataEntries(entries);

            notifySuccess(new Gson().toJson(adViewDataEntry));

        } else {
            notifyFailure("json is error...");
        }
    }


    /**
     * Parses the reply, fills device ids into the first entry's click URL with
     * CryptoUtils.fillDeviceIds, and snapshots the result before any image is fetched. With
     * images, it loads each one and builds the response only after all of them succeed. With text
     * entries only, it builds it at once. With neither, no entries or unparsable JSON, it reports
     * failure.
     */
    private void processRealResponse(final String json) {

        Type type = new TypeToken<AdViewDataEntry>(){}.getType();

        AdViewDataEntry adViewDataEntry = null;
        try {
            adViewDataEntry = new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adViewDataEntry != null) {
            final List<AdViewDataEntry.DataEntry> localEntryList =
                    adViewDataEntry.getLocalDataEntryList();
            if (localEntryList != null && localEntryList.size() > 0) {
                AdViewDataEntry.DataEntry dataEntry = localEntryList.get(0);

                String clickUrl = dataEntry.getClickUrl();
                String newClickUrl = CryptoUtils.fillDeviceIds(context, clickUrl);
                dataEntry.setClickUrl(newClickUrl);
                // Serialised after the click URL change and before images load, so its image URLs
                // are still remote; prepareLocalResponse swaps them later from localUrlMap.
                final String localJson = new Gson().toJson(adViewDataEntry);

                List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries =
                        dataEntry.getImageViewEntries();
                List<AdViewDataEntry.DataEntry.TextViewEntry> textViewEntries =
                        dataEntry.getTextViewEntries();

                if (imageViewEntries != null && imageViewEntries.size() > 0) {
                    final int imageCount = imageViewEntries.size();
                    for (int i = 0; i < imageCount; i++) {
                        String imgUrl = imageViewEntries.get(i).getImageUrl();
                        AppLog.logger.log("RealTask", "imgUrl:" + imgUrl);
                        // One load starts per image, and callbacks may finish in any order. A
                        // single failed image means the count never reaches imageCount, so no
                        // success is sent. Each failing image calls notifyFailure separately.
                        ImageCacheManager.getInstance(context).load(imgUrl, new ImageLoadListener() {
                            @Override
                            public void onSuccess(CacheKey key, String localUrl) {
                                String uri = "content://" + context.getPackageName() + "/" + localUrl;
                                localUrlMap.put(key, uri);

                                AppLog.logger.log("RealTask", "url:" + uri);

                                loadedImageCount++;

                                // Exact equality fires once: with three images only the third
                                // success builds the response.
                                if (loadedImageCount == imageCount) {
                                    prepareLocalResponse(localJson);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                notifyFailure("Image load fail...");
                            }
                        });
                    }

                } else {
                    if (textViewEntries != null && textViewEntries.size() > 0) {
                        prepareLocalResponse(localJson);
                    } else {
                        notifyFailure("No data find...");
                    }
                }
            } else {
                notifyFailure("No data find...");
            }
        } else {
            notifyFailure("json is error...");
        }
    }

}
