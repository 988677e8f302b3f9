/*
 * Caches ad placement data in local database tables and rebuilds display-ready ad and app lists
 * from them. syncAdDataToDB parses a placement's JSON response and upserts a response row keyed by
 * place id. It then clears that place's old ad, view and app rows and writes fresh ones, lowering
 * each item's impression quota by the count already recorded locally. getAdViewDataList,
 * getAppInfoList, buildAppInfoList and toDataEntries read those tables back, skipping items whose
 * local record is finished, and buildFinishInfoJson serialises the finished ones. Local records
 * are looked up by the place id joined to the ad id and, in most paths, the app id.
 */
package com.system.common.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.system.common.service.dao.AdDataEntry;
import com.system.common.service.dao.AdDataEntryHelper;
import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.dao.AdViewEntry;
import com.system.common.service.dao.AdViewEntryHelper;
import com.system.common.service.dao.AppInfoEntry;
import com.system.common.service.dao.AppInfoHelper;
import com.system.common.service.dao.IdRelationEntry;
import com.system.common.service.dao.IdRelationHelper;
import com.system.common.service.dao.LocalAdDataEntry;
import com.system.common.service.dao.LocalAdDataHelper;
import com.system.common.service.device.AdReporter;
import com.system.common.service.entry.AdPostEntry.AdFinishInfo;
import com.system.common.service.entry.AdPostEntry.FinishInfoEntry;
import com.system.common.service.entry.AdViewDataEntry;
import com.system.common.service.entry.AdViewDataEntry.DataEntry;
import com.system.common.service.entry.AdViewDataEntry.DataEntry.ImageViewEntry;
import com.system.common.service.entry.AdViewDataEntry.DataEntry.TextViewEntry;
import com.system.common.service.entry.AdViewDataEntry.DataEntry.VideoViewEntry;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.CryptoUtils;
import com.system.common.service.util2.GsonUtils;
import com.system.common.service.util2.PackageHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Description :广告本地数据缓存类
 */

public class AdCacheManager {

    /**
     * Log tag used by most log calls here; a few calls use their own literal tags instead.
     */
    private final static String TAG = AdCacheManager.class.getSimpleName();
    /**
     * The helper fields are static but are only assigned in the private constructor, so they stay
     * null until getInstance has run once; the public getters below cover that gap.
     */
    private static AdDataEntryHelper adDataHelper;
    private static AdViewEntryHelper adViewHelper;
    private static AdDataResponseHelper adResponseHelper;
    private static LocalAdDataHelper localAdDataHelper;
    private static IdRelationHelper idRelationHelper;
    private static AppInfoHelper appInfoHelper;
    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly
     * constructed instance to another thread.
     */
    private static volatile AdCacheManager instance;
    /**
     * Source of the device id map returned by getConfigMap; it is created with the first context
     * passed to getInstance.
     */
    private static AdReporter configStore;
    /**
     * Context kept for filling device ids into click URLs and for installed-package checks; it is
     * whichever context was passed on first creation.
     */
    private Context context;
    /**
     * Place ids still awaiting a sync; syncLocalAdData and syncAppDataToDB each remove the place
     * they have just written. Shared across instances because it is static.
     */
    private static HashSet pendingPlaceIds = new HashSet();

    /**
     * Only runs once per process, so the context and helpers captured here apply to every later
     * caller of getInstance.
     */
    private AdCacheManager(Context context) {
        this.context = context;
        adDataHelper = AdDataEntryHelper.getInstance();
        adViewHelper = AdViewEntryHelper.getInstance();
        adResponseHelper = AdDataResponseHelper.getInstance();
        localAdDataHelper = LocalAdDataHelper.getInstance();
        appInfoHelper = AppInfoHelper.getInstance();
        idRelationHelper = IdRelationHelper.getInstance();
        configStore = AdReporter.getInstance(this.context);
    }

    /**
     * 双重加锁
     *
     * @param context
     * @return
     */
    public static AdCacheManager getInstance(Context context) {

        // First check without the lock keeps the common already-created path cheap.
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // building an instance; later context arguments are ignored.
                if (instance == null) {
                    instance = new AdCacheManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached helper, or asks the helper for its own instance when this manager has not
     * been constructed yet.
     */
    public AdDataEntryHelper getAdDataHelper() {
        return adDataHelper != null ? adDataHelper : AdDataEntryHelper.getInstance();
    }

    public AppInfoHelper getAppInfoHelper() {
        return appInfoHelper != null ? appInfoHelper : AppInfoHelper.getInstance();
    }

    public LocalAdDataHelper getLocalAdDataHelper() {
        return localAdDataHelper != null ? localAdDataHelper : LocalAdDataHelper.getInstance();
    }

    public IdRelationHelper getIdRelationHelper() {
        return idRelationHelper != null ? idRelationHelper : IdRelationHelper.getInstance();
    }

    /**
     * Builds the JSON report of finished items for one place. It takes every local record with
     * isFinish "true" for the place and copies its ids, with the given android id, into
     * FinishInfoEntry objects. An empty result returns null, so callers can skip sending a report.
     */
    public String buildFinishInfoJson(String placeId, String androidId) {
        List<FinishInfoEntry> finishLists = new ArrayList<>();
        finishLists.clear();
        AdFinishInfo adFinishInfo = new AdFinishInfo();
        adFinishInfo.placeId = placeId;
        // The query always uses the helper's own instance, not the cached field.
        List<LocalAdDataEntry> localAdDataEntries = LocalAdDataHelper.getInstance().getDataByIsFinish("true", placeId);
        if (localAdDataEntries != null) {
            int adSize = localAdDataEntries.size();
            // Returns null for an empty list; a null list instead falls through and yields JSON
            // with an empty finishInfos list.
            if (adSize < 1) return null;
            for (int j = 0; j < adSize; j++) {
                FinishInfoEntry finishInfoEntry = new FinishInfoEntry();
                LocalAdDataEntry adDataEntry = localAdDataEntries.get(j);
                AppLog.Companion.i("PhoneInfo", "report placeId:" + adDataEntry.getPlaceId());
                finishInfoEntry.setUniqueId(adDataEntry.getUniqueId());
                finishInfoEntry.setPlaceId(adDataEntry.getPlaceId());
                finishInfoEntry.setAppId(adDataEntry.getAppId());
                finishInfoEntry.setAdId(adDataEntry.getAdId());
                finishInfoEntry.setOfferId(adDataEntry.getOfferId());
                // Every reported entry is marked finished, matching the query filter above.
                finishInfoEntry.setIsFinish("true");
                finishInfoEntry.setAndroidId(androidId);
                finishLists.add(finishInfoEntry);
            }
        }
        // The wrapper object carries the place id plus the collected entries.
        adFinishInfo.finishInfos = finishLists;
        return GsonUtils.createGson().toJson(adFinishInfo);
    }

    /**
     * 获取本地数据构造adView数据
     *
     * @param placeId
     * @return
     */
    public List<DataEntry> getAdViewDataList(String placeId, String placeType) {

        // Builds the display list for a place from the ad and view tables. For each ad row it
        // checks the local record, skips finished ones, fills device ids into the click URL and
        // groups the stored view rows into text, image and video lists. Items whose impression
        // quota parses below 1 are dropped, so an ad stored with imp "0" by saveLocalAdData never
        // appears.
        List<AdDataEntry> adDataEntries =
                AdDataEntryHelper.getInstance().getDataListById(placeId);

        List<DataEntry> dataEntries = new ArrayList<DataEntry>();
        dataEntries.clear();
        if (adDataEntries != null && adDataEntries.size() > 0) {
            for (int i = 0; i < adDataEntries.size(); i++) {
                AdDataEntry dataEntry = adDataEntries.get(i);
                String adId = dataEntry.getAdId();

                int localImp = 0;
                // Local state is looked up by place id plus ad id only, with no app id appended.
                LocalAdDataEntry localAdDataEntry = LocalAdDataHelper.getInstance().getDataById(placeId + adId);
                if (localAdDataEntry != null) {
                    String isFinish = localAdDataEntry.getIsFinish();
                    // A finished ad is left out entirely; getIsFinish is dereferenced, so a local
                    // record is expected to carry a non-null isFinish.
                    if (isFinish.equals("true")) continue;
                    localImp = localAdDataEntry.getLocalImp();
                }
                DataEntry entry = new DataEntry();
                // The unique id set on the display entry uses the same place-plus-ad key as the
                // lookup above.
                entry.setUniqueId(placeId + adId);
                entry.setPlaceId(placeId);
                entry.setAdId(adId);
                entry.setPlaceType(placeType);
                entry.setPixelImp(dataEntry.getPixelImp());
                entry.setOfferId(dataEntry.getOfferId());
                entry.setIsThirdAd(dataEntry.getIsThirdAd());
                String clickUrl = dataEntry.getClickUrl();
                // Device identifiers are filled into the stored click URL each time the list is
                // built, not when it is saved.
                String deviceIds = CryptoUtils.fillDeviceIds(context, clickUrl);
                AppLog.Companion.i("url", "tempUrl:" + deviceIds);
                entry.setClickUrl(deviceIds);
                entry.setLayout_w(dataEntry.getLayout_w());
                entry.setLayout_h(dataEntry.getLayout_h());
                entry.setLayoutColor(dataEntry.getLayoutColor());
                entry.setTargetName(dataEntry.getTargetName());
                String showImp = dataEntry.getImp();
                // An empty quota counts as 100 impressions; a non-numeric value makes parseInt
                // throw.
                if (TextUtils.isEmpty(showImp)) showImp = "100";
                int imp = Integer.parseInt(showImp);
                // Quota of 0 or less means exhausted. For example, an ad saved with imp "70" is
                // shown with showImp "70" and its localImp, while "0" is skipped.
                if (imp >= 1) {
                    entry.setShowImp(showImp);
                    entry.setLocalImp(localImp);
                    entry.setLevel(dataEntry.getPriority());
                    AppLog.Companion.i(TAG, "getAdView  -->adId:" + adId);
                    // View rows are keyed by ad id, so they are shared by any place that uses the
                    // same ad id.
                    List<AdViewEntry> adViewEntries = AdViewEntryHelper.getInstance().getDataListById(adId);
                    // With no view rows the entry is still added, just without view lists set.
                    if (adViewEntries != null) {
                        AppLog.Companion.i(TAG, "adViewEntries.size():" + adViewEntries.size());
                        List<TextViewEntry> textViewEntries = new ArrayList<TextViewEntry>();
                        List<ImageViewEntry> imageViewEntries = new ArrayList<ImageViewEntry>();
                        List<VideoViewEntry> videoViewEntries = new ArrayList<VideoViewEntry>();
                        textViewEntries.clear();
                        imageViewEntries.clear();
                        videoViewEntries.clear();
                        for (int j = 0; j < adViewEntries.size(); j++) {
                            AdViewEntry adViewEntry = adViewEntries.get(j);
                            String viewType = adViewEntry.getViewType();
                            AppLog.Companion.i(TAG, "service viewType:" + viewType);
                            // View types are matched by exact string; rows with any other type are
                            // ignored.
                            if (viewType.equals("TextView")) {
                                TextViewEntry textViewEntry = new TextViewEntry();
                                textViewEntry.setCreativeId(adViewEntry.getCreativeId());
                                textViewEntry.setLayout_x(adViewEntry.getLayout_x());
                                textViewEntry.setLayout_y(adViewEntry.getLayout_y());
                                textViewEntry.setViewType(adViewEntry.getViewType());
                                textViewEntry.setTextColor(adViewEntry.getTextColor());
                                textViewEntry.setTextSize(adViewEntry.getTextSize());
                                textViewEntry.setTextTitle(adViewEntry.getTextTitle());
                                textViewEntry.setWidth(adViewEntry.getWidth());
                                textViewEntry.setHeight(adViewEntry.getHeight());
                                textViewEntry.setName(adViewEntry.getName());
                                textViewEntries.add(textViewEntry);
                            } else if (viewType.equals("ImageView")) {
                                ImageViewEntry imageViewEntry = new ImageViewEntry();
                                imageViewEntry.setCreativeId(adViewEntry.getCreativeId());
                                imageViewEntry.setLayout_x(adViewEntry.getLayout_x());
                                imageViewEntry.setLayout_y(adViewEntry.getLayout_y());
                                imageViewEntry.setViewType(adViewEntry.getViewType());
                                imageViewEntry.setImageUrl(adViewEntry.getImageUrl());
                                AppLog.Companion.i(TAG, "service imageUrl:" + adViewEntry.getImageUrl());
                                imageViewEntry.setTextTitle(adViewEntry.getTextTitle());
                                imageViewEntry.setName(adViewEntry.getName());
                                imageViewEntry.setWidth(adViewEntry.getWidth());
                                imageViewEntry.setHeight(adViewEntry.getHeight());
                                imageViewEntries.add(imageViewEntry);
                            } else if (viewType.equals("VideoView")) {
                                VideoViewEntry videoViewEntry = new VideoViewEntry();
                                videoViewEntry.setVideoUrl(adViewEntry.getVideoUrl());
                                videoViewEntry.setCreativeId(adViewEntry.getCreativeId());
                                // The video thumbnail is read from imageUrl, the column
                                // saveLocalAdData writes it to.
                                videoViewEntry.setThumbnail(adViewEntry.getImageUrl());
                                videoViewEntry.setWidth(adViewEntry.getWidth());
                                videoViewEntry.setHeight(adViewEntry.getHeight());
                                videoViewEntry.setTextTitle(adViewEntry.getTextTitle());
                                videoViewEntry.setViewType(adViewEntry.getViewType());
                                videoViewEntry.setCreativeId(adViewEntry.getCreativeId());
                                videoViewEntry.setName(adViewEntry.getName());
                                videoViewEntries.add(videoViewEntry);
                            }
                        }
                        // All three lists are set even when empty, so consumers get empty lists
                        // rather than null once view rows exist.
                        entry.setTextViewEntries(textViewEntries);
                        entry.setImageViewEntries(imageViewEntries);
                        entry.setVideoViewEntries(videoViewEntries);
                    }
                    // Only entries that passed the quota check reach the result.
                    dataEntries.add(entry);
                }
            }
        }
        return dataEntries;
    }

    /**
     * 构造AppInfo列表
     *
     * @param dataEntries
     * @return
     */

    public List<AppInfoEntry> buildAppInfoList(List<DataEntry> dataEntries) {
        // Converts display entries into app info records. Text views are matched by their name
        // ("name", "description", "packageName" and the like) to the app field of the same
        // meaning, and an image named "icon" supplies the icon URL. An entry is only added when it
        // has at least one text view and at least one image view.
        List<AppInfoEntry> appInfoEntries = new ArrayList<>();
        appInfoEntries.clear();
        // Null or empty input gives an empty list rather than null.
        if (dataEntries == null || dataEntries.size() <= 0) return appInfoEntries;
        for (int i = 0; i < dataEntries.size(); i++) {
            DataEntry dataEntry = dataEntries.get(i);
            AppInfoEntry appInfoEntry = new AppInfoEntry();
            appInfoEntry.setPlaceId(dataEntry.getPlaceId());
            appInfoEntry.setPriority(dataEntry.getLevel());
            appInfoEntry.setImp(dataEntry.getShowImp());
            appInfoEntry.setAdNetwork(dataEntry.getIsThirdAd());
            String clickUrl = dataEntry.getClickUrl();
            // fillDeviceIds is applied again to a URL that getAdViewDataList may already have
            // filled.
            String deviceIds = CryptoUtils.fillDeviceIds(context, clickUrl);
            appInfoEntry.setDownUrl(deviceIds);
            List<TextViewEntry> textViewEntries = dataEntry.getTextViewEntries();
            List<ImageViewEntry> imageViewEntries = dataEntry.getImageViewEntries();
            if (textViewEntries != null) {
                int textSize = textViewEntries.size();
                AppLog.Companion.i("app", "textSize:" + textSize);
                if (textSize > 0) {
                    for (int j = 0; j < textViewEntries.size(); j++) {
                        TextViewEntry textViewEntry = textViewEntries.get(j);
                        String name = textViewEntry.getName();
                        AppLog.Companion.i("app", "name:" + name);
                        if (!TextUtils.isEmpty(name)) {
                            // When several text views share a name, the last one wins; unknown
                            // names are ignored.
                            switch (name) {
                                case "name":
                                    appInfoEntry.setName(textViewEntry.getTextTitle());
                                    break;
                                case "description":
                                    appInfoEntry.setComment(textViewEntry.getTextTitle());
                                    break;
                                case "packageName":
                                    appInfoEntry.setPackageName(textViewEntry.getTextTitle());
                                    break;
                                case "fileSize":
                                    appInfoEntry.setFileSize(textViewEntry.getTextTitle());
                                    break;
                                case "score":
                                    appInfoEntry.setScore(textViewEntry.getTextTitle());
                                    break;
                                case "numDownloads":
                                    appInfoEntry.setDownNum(textViewEntry.getTextTitle());
                                    break;
                                case "rate":
                                    appInfoEntry.setRate(textViewEntry.getTextTitle());
                                    break;
                                case "category":
                                    appInfoEntry.setCategory(textViewEntry.getTextTitle());
                                    break;
                            }
                        }
                    }
                    // The add happens inside this block, so entries with text but no images are
                    // dropped.
                    if (imageViewEntries != null && imageViewEntries.size() > 0) {
                        for (int k = 0; k < imageViewEntries.size(); k++) {
                            ImageViewEntry imageViewEntry = imageViewEntries.get(k);
                            // Again the last image named "icon" wins; if none match, the entry is
                            // added without an icon URL.
                            if ("icon".equals(imageViewEntry.getName())) {
                                appInfoEntry.setIconUrl(imageViewEntry.getImageUrl());
                            }
                        }
                        // Reached once per data entry that had both text and image views.
                        appInfoEntries.add(appInfoEntry);
                    }
                }
            }
        }
        return appInfoEntries;
    }

    /**
     * appInfoEntry to AdViewEntry
     *
     * @param appInfoEntries
     */
    public List<DataEntry> toDataEntries(List<AppInfoEntry> appInfoEntries) {
        // Turns app info records into display entries with a fixed layout. The app name and
        // comment become two text views, and the icon becomes one image view, placed at constant
        // coordinates. The input list must not be null, since its size is read without a check.
        List<DataEntry> dataEntries = new ArrayList<>();
        dataEntries.clear();
        for (int i = 0; i < appInfoEntries.size(); i++) {
            AppInfoEntry appInfo = appInfoEntries.get(i);
            String adId = appInfo.getAdId();
            String appId = appInfo.getAppId();
            // Null ids become "" so the unique id below never contains the text "null".
            if (adId == null) adId = "";
            if (appId == null) appId = "";

            String placeId = appInfo.getPlaceId();
            String name = appInfo.getName();
            String comment = appInfo.getComment();
            String downUrl = appInfo.getDownUrl();
            // The download URL becomes the click URL after device ids are filled in.
            String clickUrl = CryptoUtils.fillDeviceIds(context, downUrl);
            String iconUrl = appInfo.getIconUrl();
            String imp = appInfo.getImp();
            String priority = appInfo.getPriority();
            String localImp = appInfo.getLocalImp();
            // A missing local impression count defaults to "0"; a non-numeric value makes
            // Integer.valueOf throw at the setLocalImp call.
            if (TextUtils.isEmpty(localImp)) localImp = "0";
            DataEntry entry = new DataEntry();
            entry.setIsInstallShow("true");
            entry.setLevel(priority);
            entry.setAppId(appId);
            entry.setAdId(adId);
            // Same place-plus-ad-plus-app key that saveLocalAdData and getAppInfoList use for
            // local records. For example, place "p1", ad "" and app "a9" give "p1a9".
            entry.setUniqueId(placeId + adId + appId);
            entry.setShowImp(imp);
            entry.setTargetName(appInfo.getName());
            // The offer id takes the raw app id, which may still be null because only the local
            // copy was defaulted.
            entry.setOfferId(appInfo.getAppId());
            entry.setIsThirdAd(appInfo.getAdNetwork());
            // isInstallShow is set to "true" above for every entry built here, marking it as an
            // app-install item.
            entry.setLocalImp(Integer.valueOf(localImp));
            entry.setPlaceId(placeId);
            entry.setClickUrl(clickUrl);
            entry.setLevel(priority);
            // Only the height is fixed; the width is left unset.
            entry.setLayout_h("100");

            // First text line holds the app name: 12-size dark text at x 94, y 21, 165 by 20.
            TextViewEntry textViewEntry = new TextViewEntry();
            textViewEntry.setViewType("TextView");
            textViewEntry.setLayout_x("94");
            textViewEntry.setLayout_y("21");
            textViewEntry.setWidth("165");
            textViewEntry.setHeight("20");
            textViewEntry.setTextSize("12");
            textViewEntry.setTextColor("#FF4D4D4D");
            textViewEntry.setTextTitle(name);
            // Second text line holds the description directly below the name (y 41 = 21 + 20),
            // twice as tall and in a lighter color.
            TextViewEntry textViewEntry2 = new TextViewEntry();
            textViewEntry2.setViewType("TextView");
            textViewEntry2.setLayout_x("94");
            textViewEntry2.setLayout_y("41");
            textViewEntry2.setWidth("165");
            textViewEntry2.setHeight("40");
            textViewEntry2.setTextColor("#FF9E9E9E");
            textViewEntry2.setTextSize("12");
            textViewEntry2.setTextTitle(comment);
            List<TextViewEntry> textViewEntryList = new ArrayList<>();
            textViewEntryList.add(textViewEntry);
            textViewEntryList.add(textViewEntry2);
            entry.setTextViewEntries(textViewEntryList);

            List<ImageViewEntry> imageViewEntries = new ArrayList<>();
            // Icon sits left of the text at x 18, sharing the name's top edge, 55 by 55.
            ImageViewEntry imageViewEntry = new ImageViewEntry();
            imageViewEntry.setLayout_x("18");
            imageViewEntry.setLayout_y("21");
            imageViewEntry.setViewType("ImageView");
            imageViewEntry.setImageUrl(iconUrl);
            imageViewEntry.setWidth("55");
            imageViewEntry.setHeight("55");
            imageViewEntries.add(imageViewEntry);
            entry.setImageViewEntries(imageViewEntries);
            dataEntries.add(entry);
        }

        return dataEntries;
    }

    /**
     * ad数据保存至本地数据库
     *
     * @param json
     */
    public synchronized void syncAdDataToDB(String json) {
        // Stores one placement response. synchronized so two responses never interleave their
        // delete-then-insert steps. A parse failure or an empty place id leaves the tables
        // untouched.
        AppLog.Companion.i(TAG, "syncAdDataToDB----------------");
        AppLog.Companion.i("time", "syncAdDataToDB start time:" + System.currentTimeMillis());
        AdViewDataEntry adViewResponse = null;
        try {
            // Parse errors are caught and printed, leaving adViewResponse null so the whole method
            // becomes a no-op.
            adViewResponse = GsonUtils.createGson().fromJson(json, new TypeToken<AdViewDataEntry>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a place id nothing is stored, since every table key starts with it.
        if (adViewResponse != null) {
            String placedId = adViewResponse.getPlaceId();
            String status = adViewResponse.getStatus();
            if (!TextUtils.isEmpty(placedId)) {
                AdDataResponse adDataResponse = AdDataResponseHelper.getInstance().getDataById(placedId);
                // An existing response row is updated in place and keeps its original date; only a
                // new row gets a date.
                if (adDataResponse != null) {
                    adDataResponse.setResult(adViewResponse.getResult());
                    adDataResponse.setMessage(adViewResponse.getMessage());
                    adDataResponse.setStatus(adViewResponse.getStatus());
                    adDataResponse.setPlaceType(adViewResponse.getPlaceType());
                    adDataResponse.setShowSeconds(adViewResponse.getShowSeconds());

                    adDataResponse.setSkip(adViewResponse.getSkip());
                    adDataResponse.setNativeFlag(adViewResponse.getNativeFlag());
                    adDataResponse.setAdaptive(adViewResponse.getAdaptive());

                    // The raw JSON is stored alongside the parsed fields, in both branches.
                    adDataResponse.setResponse(json);
                    AdDataResponseHelper.getInstance().updateData(adDataResponse);
                } else {
                    AdDataResponse adData = new AdDataResponse(placedId);
                    adData.setResult(adViewResponse.getResult());
                    adData.setMessage(adViewResponse.getMessage());
                    adData.setStatus(adViewResponse.getStatus());
                    adData.setPlaceType(adViewResponse.getPlaceType());
                    adData.setShowSeconds(adViewResponse.getShowSeconds());

                    adData.setSkip(adViewResponse.getSkip());
                    adData.setNativeFlag(adViewResponse.getNativeFlag());
                    adData.setAdaptive(adViewResponse.getAdaptive());

                    adData.setResponse(json);
                    // The date is stamped only when the row is first created.
                    adData.setDateTime(new Date());
                    AdDataResponseHelper.getInstance().addData(adData);
                }
                // Status "0" clears the place's ad, view and app rows.
                if ("0".equals(status)) {
                    deleteAllDataByPlaceId(placedId);
                    AppInfoHelper.getInstance().deleteDataByValue(placedId);
                } else {
                    List<DataEntry> dataEntries = adViewResponse.getLocalDataEntryList();
                    List<AppInfoEntry> appInfoEntries = adViewResponse.getAppInfoList();
                    int localSize = 0;
                    if (dataEntries != null) localSize = dataEntries.size();
                    int appSize = 0;
                    if (appInfoEntries != null) appSize = appInfoEntries.size();
                    // Sizes are never negative, so both deletes run here too; either way the old
                    // rows are cleared before the fresh ones are written below.
                    if (localSize >= 0) {
                        deleteAllDataByPlaceId(placedId);
                    }
                    if (appSize >= 0) {
                        AppInfoHelper.getInstance().deleteDataByValue(placedId);
                    }
                }

                // Both syncs run for every status, writing whatever ad and app lists the response
                // carries.
                syncLocalAdData(adViewResponse, placedId);
                syncAppDataToDB(adViewResponse, placedId);
            }
        }
        AppLog.Companion.i("time", "syncAdDataToDB end time:" + System.currentTimeMillis());
    }

    private void syncLocalAdData(AdViewDataEntry adViewResponse, String placedId) {
        // Saves the parsed ad list when it has items, then marks the place as no longer pending.
        List<DataEntry> dataEntries = adViewResponse.getLocalDataEntryList();
        if (dataEntries != null && dataEntries.size() > 0) {
            saveLocalAdData(dataEntries, placedId);
        }
        // The pending mark is removed even when the list was empty or null.
        if (pendingPlaceIds.contains(placedId)) pendingPlaceIds.remove(placedId);
    }

    private void saveLocalAdData(List<DataEntry> dataEntries, String placedId) {
        AppLog.Companion.i(TAG, "syncLocalAdData------------>");
        // Writes each ad item as an id relation row, an ad row and one view row per text, image
        // and video view. The stored impression quota is the server quota minus the impressions
        // already counted locally, floored at 0. An item that still has quota has its finished
        // flag reset to false.
        for (int i = 0; i < dataEntries.size(); i++) {
            DataEntry entry = dataEntries.get(i);
            String adId = entry.getAdId();
            String offerId = entry.getOfferId();
            String appId = entry.getAppId();
            // Empty ids become "", so every key built from them is the place id followed by
            // whatever ids are present.
            if (TextUtils.isEmpty(adId)) adId = "";
            if (TextUtils.isEmpty(appId)) appId = "";
            if (TextUtils.isEmpty(offerId)) offerId = "";
            AppLog.Companion.i(TAG, "syncAdDataToDB--->appId:" + adId);
            IdRelationEntry idRelationEntry = new IdRelationEntry();
            // The relation key is place plus ad plus app id, the same as the local record key
            // below.
            idRelationEntry.setUniqueId(placedId + adId + appId);
            idRelationEntry.setPlaceId(placedId);
            idRelationEntry.setAppId(appId);
            idRelationEntry.setAdId(adId);
            idRelationEntry.setOfferId(offerId);
            // This write carries the offer id, which syncAppDataToDB does not set on its relation
            // rows.
            IdRelationHelper.getInstance().addData(idRelationEntry);

            AdDataEntry adEntry = new AdDataEntry();
            adEntry.setAdId(adId);
            adEntry.setPlaceId(placedId);
            adEntry.setPixelImp(entry.getPixelImp());
            adEntry.setLayout_w(entry.getLayout_w());
            adEntry.setLayout_h(entry.getLayout_h());
            adEntry.setClickUrl(entry.getClickUrl());
            adEntry.setPriority(entry.getLevel());
            String showImp = entry.getShowImp();
            // An empty quota counts as 100; a non-numeric one makes Integer.valueOf throw and
            // abandons the remaining items.
            if (TextUtils.isEmpty(showImp)) showImp = "100";
            int imp = Integer.valueOf(showImp);
            // Looks up impressions already counted for this item.
            LocalAdDataEntry localAdDataEntry = LocalAdDataHelper.getInstance().getDataById(placedId + adId + appId);
            if (localAdDataEntry != null) {
                int localImp = localAdDataEntry.getLocalImp();
                // Quota used up: stored as 0, which getAdViewDataList then filters out. For
                // example, server 100 with 120 counted gives 0.
                if (imp <= localImp) {
                    imp = 0;
                } else {
                    imp = imp - localImp;
                    // Remaining quota, e.g. server 100 with 30 counted stores 70; a finished item
                    // with quota left is reopened by setting isFinish to "false".
                    String isFinish = localAdDataEntry.getIsFinish();
                    if (isFinish.equals("true")) {
                        localAdDataEntry.setIsFinish("false");
                        LocalAdDataHelper.getInstance().updateData(localAdDataEntry);
                    }
                }
            }
            adEntry.setImp(String.valueOf(imp));
            adEntry.setLayoutColor(entry.getLayoutColor());
            adEntry.setTargetName(entry.getTargetName());
            adEntry.setIsThirdAd(entry.getIsThirdAd());
            adEntry.setOfferId(entry.getOfferId());
            adEntry.setDateTime(new Date());
            // The stored date records when this row was written, not when it was first seen.
            AdDataEntryHelper.getInstance().addData(adEntry);
            List<TextViewEntry> textViewEntries = entry.getTextViewEntries();
            if (textViewEntries != null) {
                for (int j = 0; j < textViewEntries.size(); j++) {
                    TextViewEntry textViewEntry = textViewEntries.get(j);
                    AdViewEntry adViewEntry = new AdViewEntry();
                    // Every view row is keyed by ad id only, which is how getAdViewDataList and
                    // deleteAllDataByPlaceId find them again.
                    adViewEntry.setAdId(adId);
                    adViewEntry.setCreativeId(textViewEntry.getCreativeId());
                    adViewEntry.setLayout_x(textViewEntry.getLayout_x());
                    adViewEntry.setLayout_y(textViewEntry.getLayout_y());
                    adViewEntry.setViewType(textViewEntry.getViewType());
                    adViewEntry.setTextColor(textViewEntry.getTextColor());
                    adViewEntry.setTextTitle(textViewEntry.getTextTitle());
                    adViewEntry.setTextSize(textViewEntry.getTextSize());
                    adViewEntry.setWidth(textViewEntry.getWidth());
                    adViewEntry.setHeight(textViewEntry.getHeight());
                    adViewEntry.setName(textViewEntry.getName());
                    adViewEntry.setDateTime(new Date());
                    AdViewEntryHelper.getInstance().addData(adViewEntry);
                }
            }
            List<ImageViewEntry> imageViewEntries = entry.getImageViewEntries();
            if (imageViewEntries != null) {
                for (int j = 0; j < imageViewEntries.size(); j++) {
                    ImageViewEntry imageViewEntry = imageViewEntries.get(j);
                    AdViewEntry adViewEntry = new AdViewEntry();
                    adViewEntry.setAdId(adId);
                    adViewEntry.setCreativeId(imageViewEntry.getCreativeId());
                    adViewEntry.setLayout_x(imageViewEntry.getLayout_x());
                    adViewEntry.setLayout_y(imageViewEntry.getLayout_y());
                    adViewEntry.setViewType(imageViewEntry.getViewType());
                    adViewEntry.setTextTitle(imageViewEntry.getTextTitle());
                    adViewEntry.setName(imageViewEntry.getName());
                    adViewEntry.setWidth(imageViewEntry.getWidth());
                    adViewEntry.setHeight(imageViewEntry.getHeight());
                    adViewEntry.setImageUrl(imageViewEntry.getImageUrl());
                    adViewEntry.setDateTime(new Date());
                    AdViewEntryHelper.getInstance().addData(adViewEntry);
                }
            }
            List<VideoViewEntry> videoViewEntries = entry.getVideoViewEntries();
            if (videoViewEntries != null) {
                for (int j = 0; j < videoViewEntries.size(); j++) {
                    VideoViewEntry videoViewEntry = videoViewEntries.get(j);
                    AdViewEntry adViewEntry = new AdViewEntry();
                    adViewEntry.setAdId(adId);
                    adViewEntry.setCreativeId(videoViewEntry.getCreativeId());
                    adViewEntry.setViewType(videoViewEntry.getViewType());
                    adViewEntry.setTextTitle(videoViewEntry.getTextTitle());
                    adViewEntry.setWidth(videoViewEntry.getWidth());
                    adViewEntry.setHeight(videoViewEntry.getHeight());
                    adViewEntry.setName(videoViewEntry.getName());
                    // The thumbnail goes into the imageUrl column; video rows store no layout
                    // position.
                    adViewEntry.setImageUrl(videoViewEntry.getThumbnail());
                    adViewEntry.setVideoUrl(videoViewEntry.getVideoUrl());
                    adViewEntry.setDateTime(new Date());
                    AdViewEntryHelper.getInstance().addData(adViewEntry);
                }
            }

        }
    }

    /**
     * place_id 有对应的adId存在就删除对应的表数据
     *
     * @param placID
     */
    private void deleteAllDataByPlaceId(String placID) {
        // Removes every ad row stored for a place, deleting each ad's view rows first, so that no
        // view row is left behind without its ad.
        AppLog.Companion.i(TAG, "deleteAllDataByPlaceId-->placeID:" + placID);
        List<AdDataEntry> dataEntries = AdDataEntryHelper.getInstance().getDataListById(placID);
        if (dataEntries != null && dataEntries.size() > 0) {
            for (int i = 0; i < dataEntries.size(); i++) {
                AdDataEntry adData = dataEntries.get(i);
                String adId = adData.getAdId();
                AppLog.Companion.i(TAG, "deleteAllDataByPlaceId-->adId:" + adId);
                // The key check spares a delete call when the ad has no view rows.
                if (AdViewEntryHelper.getInstance().hasAdIdKey(adId)) {
                    AdViewEntryHelper.getInstance().deleteDataByValue(adId);//删除ad_veiw表中的数据
                }
                // Ad rows are deleted by ad id, so rows of another place with the same ad id are
                // removed too.
                AdDataEntryHelper.getInstance().deleteDataById(adId);
            }
        }
    }

    public List<AppInfoEntry> getAppInfoList(String placId, int count) {
        // Returns up to count app records for a place that are not installed, not finished and
        // still have quota. An app found installed on the device is marked finished in its local
        // record, or gets a new finished record. Finished or skipped apps are not replaced, so
        // fewer than count may come back.
        List<AppInfoEntry> appInfoEntries = new ArrayList<>();

        List<AppInfoEntry> appList = AppInfoHelper.getInstance().getDataListById(placId);
        // The list size is read without a null check, so the helper is expected to return a list.
        int length = appList.size();
        // Negative or too-large counts mean all rows. For example, 5 rows with count 3 scans rows
        // 0 to 2, while count -1 or 9 scans all 5.
        if (count > length || count < 0) count = length;
        for (int i = 0; i < count; i++) {
            AppInfoEntry entry = appList.get(i);
            String adId = entry.getAdId();
            String appId = entry.getAppId();
            String packageName = entry.getPackageName();
            // Installed state is checked with the raw package name, before ids are defaulted.
            boolean isInstalled = PackageHelper.isPackageInstalled(context, packageName);
            if (adId == null) adId = "";
            if (appId == null) appId = "";

            int localImp = 0;
            LocalAdDataEntry localAdDataEntry = LocalAdDataHelper.getInstance()
                    .getDataById(placId + adId + appId);
            if (localAdDataEntry != null) {
                String isFinish = localAdDataEntry.getIsFinish();
                // Finished apps are skipped before any install check.
                if (isFinish.equals("true")) continue;
                // An app installed since the last check is marked finished, so later calls skip
                // it.
                if (isInstalled) {
                    localAdDataEntry.setIsFinish("true");
                    LocalAdDataHelper.getInstance().updateData(localAdDataEntry);
                }
                localImp = localAdDataEntry.getLocalImp();
            } else {
                // Installed with no local record yet: a finished record is created so later calls
                // skip the app.
                if (isInstalled) {
                    LocalAdDataEntry adDataEntry = new LocalAdDataEntry();
                    adDataEntry.setUniqueId(placId + adId + appId);
                    adDataEntry.setPlaceId(placId);
                    adDataEntry.setAdId(adId);
                    adDataEntry.setAppId(appId);
                    adDataEntry.setIsFinish("true");
                    LocalAdDataHelper.getInstance().addData(adDataEntry);
                }
            }
            // Installed apps are never returned, even on the call that first marks them finished.
            if (!isInstalled) {
                int showImp = 100;
                // An empty quota counts as 100; only a positive quota keeps the app.
                if (!TextUtils.isEmpty(entry.getImp()))
                    showImp = Integer.parseInt(entry.getImp());
                if (showImp >= 1) {
                    // The counted impressions are copied onto the returned record as text, so
                    // toDataEntries can read them back.
                    entry.setLocalImp(String.valueOf(localImp));
                    appInfoEntries.add(entry);
                }
            }
        }
        return appInfoEntries;
    }

    private void syncAppDataToDB(AdViewDataEntry adViewResponse, String placedId) {

        // Stores the parsed app list for a place. Each record is re-keyed to the place, has its
        // quota reduced by local impressions, and gets an id relation row. The place is cleared
        // from the pending set afterwards.
        AppLog.Companion.i(TAG, "syncAppDataToDB----------------placedId:" + placedId);
        AppLog.Companion.i("time", "syncAppDataToDB start time:" + System.currentTimeMillis());
        List<AppInfoEntry> appInfoEntries;
        appInfoEntries = adViewResponse.getAppInfoList();

        if (appInfoEntries != null && appInfoEntries.size() > 0) {
            for (int i = 0; i < appInfoEntries.size(); i++) {
                AppInfoEntry appInfoEntry = appInfoEntries.get(i);
                // The place id from the response overrides whatever the item carried.
                appInfoEntry.setPlaceId(placedId);
                String id = appInfoEntry.getAppId();
                String adId = appInfoEntry.getAdId();
                String showImp = appInfoEntry.getImp();
                String adNetwork = appInfoEntry.getAdNetwork();
                AppLog.Companion.i("sss", "syncAppDataToDB----adNetwork:" + adNetwork);
                // An empty quota counts as 100; a non-numeric one throws outside the try below.
                if (TextUtils.isEmpty(showImp)) showImp = "100";
                int imp = Integer.valueOf(showImp);
                try {
                    // Null ids count as "" in this key, matching the keys of the local records.
                    LocalAdDataEntry localAdDataEntry = LocalAdDataHelper.getInstance()
                            .getDataById(placedId + (adId == null ? "" : adId) + (id == null ? "" : id));
                    if (localAdDataEntry != null) {
                        int localImp = localAdDataEntry.getLocalImp();
                        if (imp <= localImp) {
                            imp = 0;
                        } else {
                            imp = imp - localImp;
                            String isFinish = localAdDataEntry.getIsFinish();
                            if (isFinish.equals("true")) {
                                localAdDataEntry.setIsFinish("false");
                                LocalAdDataHelper.getInstance().updateData(localAdDataEntry);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failed lookup leaves the full server quota in place.
                    e.printStackTrace();
                }
                // The reduced quota replaces the server value on the stored record, e.g. 100 with
                // 30 counted becomes "70".
                appInfoEntry.setImp(String.valueOf(imp));

                AppLog.Companion.i(TAG, "syncAppDataToDB-->id:" + id);
                // Saved before the ids are defaulted, so the stored app record keeps any null ids.
                AppInfoHelper.getInstance().addData(appInfoEntry);
                // Defaulting here keeps the relation key in the same form as the lookup key above.
                if (id == null) id = "";
                if (adId == null) adId = "";

                IdRelationEntry idRelationEntry = new IdRelationEntry();
                // Relation rows written here carry no offer id.
                idRelationEntry.setUniqueId(placedId + adId + id);
                idRelationEntry.setPlaceId(placedId);
                idRelationEntry.setAppId(id);
                idRelationEntry.setAdId(adId);
                IdRelationHelper.getInstance().addData(idRelationEntry);

            }
        }
        if (pendingPlaceIds.contains(placedId)) pendingPlaceIds.remove(placedId);
        AppLog.Companion.i("time", "syncAppDataToDB end time:" + System.currentTimeMillis());
    }

    public Map getConfigMap() {
        // Returns the device id map held by the reporter created with this manager.
        return configStore.getDeviceIds();
    }

}
