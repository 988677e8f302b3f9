/*
 * Counts ad impressions, clicks, unlike clicks and finishes for each ad instance, keyed by
 * uniqueId, in local tables, and reports them to a collection URL. The record methods look up the
 * instance's ids in the id-relation table and update counters in its local ad-data row. Network
 * events go through reportEvent, which sends one event through ReportApi. A failed send raises the
 * row's no-net counter and adds to an offline temp row, and reportOfflineData later resends those
 * temp counts, deducting them when a send succeeds. Work queued by the record methods runs on one
 * background thread, while reportOfflineData, reportEvent, sendReport and resendStoredReport run
 * on the thread that calls them.
 */
package com.system.common.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.system.common.service.AdCacheManager;
import com.system.common.service.http.callback.ResponseCallback;
import com.system.common.service.dao.AdDataEntry;
import com.system.common.service.dao.AdDataEntryHelper;
import com.system.common.service.dao.AppInfoEntry;
import com.system.common.service.dao.AppInfoHelper;
import com.system.common.service.dao.IdRelationEntry;
import com.system.common.service.dao.IdRelationHelper;
import com.system.common.service.dao.LocalAdDataEntry;
import com.system.common.service.dao.LocalAdDataHelper;
import com.system.common.service.dao.LocalTempEntry;
import com.system.common.service.dao.LocalTempHelper;
import com.system.common.service.device.DeviceInfo;
import com.system.common.service.device.ReportParamBuilder;
import com.system.common.service.util2.AppLog;
import com.system.common.service.util2.ReportApi;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class AdReporter {
    private static final String logTag = AdReporter.class.getSimpleName();
    /**
     * Static, so every instance shares it, and each constructor call overwrites it; all pixel,
     * finish and collect requests send this user agent.
     */
    private static String userAgent;

    private final Context context;
    private final AdCacheManager dataManager;

    /**
     * Endpoint used both for finish reports in postReport and for event reports in sendReport and
     * resendStoredReport.
     */
    private final String reportUrl;

    public AdReporter(Context context, AdCacheManager dataManager, String reportUrl) {
        this.context = context;
        this.dataManager = dataManager;
        this.reportUrl = reportUrl;
        userAgent = DeviceInfo.getUserAgent(context);
    }

    /**
     * Single thread, so tasks run one at a time in order, and each one reads a row, changes a
     * counter and writes the row back.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The finish JSON is built when the task runs, not when it is queued, so it reflects counters
     * written by tasks queued before it.
     */
    public void reportRecord(final String uniqueId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postReport(uniqueId);
            }
        });
    }

    /**
     * If uniqueId has no relation entry, nothing happens.
     */
    public void initLocalAd(final String uniqueId){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //新增Imp缓存
                IdRelationEntry entry = dataManager.getIdRelationHelper().getDataById(uniqueId);
                if (entry != null) {
                    final String placeId = entry.getPlaceId();
                    final String appId = entry.getAppId();
                    final String offerId = entry.getOfferId();
                    final String adId = entry.getAdId();
                    final String cateId = entry.getCateId();

                    final LocalAdDataEntry dataEntry = dataManager.getLocalAdDataHelper().getDataById(uniqueId);
                    // An existing row means the instance was seen before, so only the impression
                    // event "1" is sent; its net or no-net counter is raised later by sendReport's
                    // callbacks.
                    if (dataEntry != null) {
                        //访问网络，发送 imp
                        reportEvent(uniqueId, placeId, adId, offerId, appId, cateId, "1");
                        //更新曝光Imp统计 缓存 默认回调为成功，对于网络失败由具体sendreport统计
                    } else{
                        // A first sighting only creates the row and sends no request; all click
                        // and unlike counters start at zero so later read-modify-write increments
                        // begin from a known value.
                        LocalAdDataEntry newDataEntry = new LocalAdDataEntry();
                        newDataEntry.setUniqueId(uniqueId);
                        newDataEntry.setPlaceId(placeId);
                        newDataEntry.setAdId(adId);
                        newDataEntry.setOfferId(offerId);
                        newDataEntry.setAppId(appId);
                        newDataEntry.setIsFinish("false");
                        newDataEntry.setLocalClick(0);
                        newDataEntry.setLocalImp(1);
                        newDataEntry.setLocalUnlikeClick(0);
                        newDataEntry.setNetClick(0);
                        newDataEntry.setNoNetClick(0);
                        newDataEntry.setNetUnLikeClick(0);
                        newDataEntry.setNoNetUnLikeClick(0);
                        // Exactly one of NetImp and NoNetImp starts at 1; for example, when
                        // offline the row starts with LocalImp=1, NetImp=0 and NoNetImp=1.
                        if (DeviceInfo.isNetworkAvailable(context)) {
                            newDataEntry.setNetImp(1);
                            newDataEntry.setNoNetImp(0);
                        } else {
                            newDataEntry.setNoNetImp(1);
                            newDataEntry.setNetImp(0);
                        }
                        dataManager.getLocalAdDataHelper().addData(newDataEntry);
                    }
                }
            }
        });
    }

    /**
     * Nothing is counted or sent unless both the relation entry and the local ad-data row exist.
     */
    public void recordUnlikeClick(final String uniqueId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //根据uniqueId 判断uniqueId是否合法
                IdRelationEntry entry = IdRelationHelper.getInstance().getDataById(uniqueId);
                if (entry != null) {
                    final String placeId = entry.getPlaceId();
                    final String appId = entry.getAppId();
                    final String offerId = entry.getOfferId();
                    final String adId = entry.getAdId();
                    final String cateId = entry.getCateId();

                    //上报广告点击Unlike数
                    final LocalAdDataEntry dataEntry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                    if (dataEntry != null) {
                        // The local unlike counter is written before the send, so it counts the
                        // click even if the request later fails.
                        dataEntry.setLocalUnlikeClick(dataEntry.getLocalUnlikeClick() + 1);
                        dataManager.getLocalAdDataHelper().updateData(dataEntry);
                        //发送点击Unlike 发送，更新网络Unlike统计
                        reportEvent(uniqueId, placeId, adId, offerId, appId, cateId, "4");
                    }
                }
            }
        });
    }

    /**
     * 更新曝光数,并进行缓存
     *
     * @param uniqueId 广告id
     */
    public void recordImpressionCount(final String uniqueId, final int count) {
        // The given count replaces the stored value instead of being added to it; for example,
        // count 5 sets Imp to "5" in both the app and ad tables and Imp to 5 in the local row,
        // while LocalImp goes up by one per call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //获取相应关系表
                IdRelationEntry rEntry = IdRelationHelper.getInstance().getDataById(uniqueId);
                if (rEntry != null) {
                    final String placeId = rEntry.getPlaceId();

                    //更新app表中的 Imp
                    String appId = rEntry.getAppId();
                    // An empty appId or adId skips only that table's update; the others still run.
                    if (!TextUtils.isEmpty(appId)) {
                        AppInfoEntry appEntry = AppInfoHelper.getInstance().getDataById(appId);
                        if (appEntry != null) {
                            appEntry.setImp(String.valueOf(count));
                            dataManager.getAppInfoHelper().updateData(appEntry);
                        }
                    }

                    //更新广告表中Imp数 AdId
                    String adId = rEntry.getAdId();
                    if (!TextUtils.isEmpty(adId)) {
                        AdDataEntry adEntry = AdDataEntryHelper.getInstance().getDataById(adId);
                        if (adEntry != null) {
                            adEntry.setImp(String.valueOf(count));
                            dataManager.getAdDataHelper().updateData(adEntry);
                        }
                    }

                    // The local row is updated last, after the app and ad tables, and only if it
                    // exists.
                    final LocalAdDataEntry dataEntry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                    if (dataEntry != null) {
                        int value = dataEntry.getLocalImp();
                        dataEntry.setImp(count);
                        dataEntry.setLocalImp(value+1);
                        dataManager.getLocalAdDataHelper().updateData(dataEntry);
                    }
                }
            }
        });
    }

    /**
     * Counts a click locally, then sends action "2"; nothing happens if the relation entry or
     * local row is missing.
     */
    public void recordClick(final String uniqueId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IdRelationEntry entry = IdRelationHelper.getInstance().getDataById(uniqueId);
                if (entry != null) {
                    final String placeId = entry.getPlaceId();
                    final String appId = entry.getAppId();

                    final String adId = entry.getAdId();

                    final String cateId = entry.getCateId();
                    final String offerId = entry.getOfferId();

                    final LocalAdDataEntry dataEntry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                    if (dataEntry != null) {
                        // The local counter is saved before reportEvent, so a failed request
                        // leaves LocalClick raised and the failure is recorded separately by
                        // onError.
                        dataEntry.setLocalClick(dataEntry.getLocalClick() + 1);
                        LocalAdDataHelper.getInstance().updateData(dataEntry);
                        reportEvent(uniqueId, placeId, adId, offerId, appId, cateId, "2");
                    }
                }
            }
        });
    }

    /**
     * Marks the local row finished and counts one more local impression, without any network
     * request.
     */
    public void recordFinish(final String uniqueId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                IdRelationEntry entry = IdRelationHelper.getInstance().getDataById(uniqueId);
                if (entry != null) {
                    final LocalAdDataEntry adDataEntry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                    if (adDataEntry != null) {
                        int value = adDataEntry.getLocalImp();
                        // isFinish is stored as the string "true", not a boolean, matching the
                        // "false" written by initLocalAd.
                        adDataEntry.setIsFinish("true");
                        adDataEntry.setLocalImp(value+1);
                        LocalAdDataHelper.getInstance().updateData(adDataEntry);
                    }
                }
            }
        });
    }

    /**
     * 上报曝光像素
     *
     * @param pixelImp 像素上报地址
     */
    public void firePixel(final String pixelImp) {
        // The value is logged even when empty; only a non-empty pixel URL is queued.
        AppLog.INSTANCE.log("imp", "pixelImp:" + pixelImp);
        if (TextUtils.isEmpty(pixelImp)) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor, so pixel requests are ordered with the counter updates
                // queued before them.
                ReportApi.reportImpression(pixelImp, userAgent);
            }
        });
    }

    /**
     * Called only from reportRecord's task; an empty uniqueId or empty JSON means nothing is sent,
     * and a finish report is not stored for retry.
     */
    private void postReport(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) return;
        // The Android id from the device profile is passed to buildFinishInfoJson together with
        // uniqueId.
        String deviceId = ReportParamBuilder.getInstance(context).getDeviceProfile().getAndroidId();
        //广告id的查询条件
        String postJson = dataManager.buildFinishInfoJson(uniqueId, deviceId);

        AppLog.INSTANCE.log("report", "postJson:" + postJson);
        if (TextUtils.isEmpty(postJson)) return;
        ReportApi.reportAdFinish(postJson, reportUrl, userAgent);
    }

    public void reportEvent(String uniqueId, String placeId,
                            String adId,String offerId, String appId, String cateId, String actionType) {
        // A live event always carries count "1", isFinish "true" and the current time in
        // milliseconds as a decimal string.
        sendReport(uniqueId, placeId, adId,offerId, appId, cateId, actionType, "1", "true", String.valueOf(System.currentTimeMillis()));
    }

    public void sendReport(final String uniqueId, String placeId,
                           String adId, String offerId, final String appId, String cateId,
                           final String actionType, String count,
                           String isFinish, final String dateTime) {
        // Without a uniqueId or action type no request is made and no counter changes, not even
        // the offline ones.
        if (TextUtils.isEmpty(uniqueId)||TextUtils.isEmpty(actionType)) return;
            //动态构建请求参数
        String report = ReportParamBuilder.getInstance(this.context).buildReportJson(uniqueId, placeId, adId, offerId, appId, cateId, actionType, count, isFinish, dateTime);
        AppLog.INSTANCE.log("SyncHttp", "report:" + report);
        ReportApi.reportCollect(report, reportUrl, userAgent, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.INSTANCE.log("SyncHttp", "error response:" + e);
                //针对自建缓存进行存储
                LocalAdDataEntry entry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                if (entry != null){
                    int noNetImp = entry.getNoNetImp();
                    int noNetClick = entry.getNoNetClick();
                    int noNetUnLike = entry.getNoNetUnLikeClick();
                    // Only action types "1", "2" and "4" raise a counter; any other type still
                    // refreshes the row's date.
                    if (actionType.equals("2")){
                        entry.setNoNetClick(noNetClick+1);
                    } else if (actionType.equals("1")){
                        noNetImp +=1;
                        entry.setNoNetImp(noNetImp);
                    } else if (actionType.equals("4")){
                        entry.setNoNetUnLikeClick(noNetUnLike+1);
                    }
                    entry.setDateTime(new Date());
                    //更新数据
                    LocalAdDataHelper.getInstance().updateData(entry);
                }
                //离线缓存统计
                LocalTempEntry tEntry = LocalTempHelper.getInstance().getDataById(uniqueId);
                // Example: a failed click with no temp row creates one with imp 0, click 1 and
                // unlike 0; a second failed click then raises click to 2.
                if (tEntry != null) {
                    // The stored time is replaced by the latest failed event's timestamp, so a
                    // resend carries the newest time for all counts in the row.
                    tEntry.setTempDateTime(dateTime);
                    int tempNetImp = tEntry.getTempNonetImp();
                    int tempNetClick = tEntry.getTempNonetClick();
                    int tempNetUnLike = tEntry.getTempNonetUnlike();
                    if (actionType.equals("2")){
                        tEntry.setTempNonetClick(tempNetClick+1);
                    } else if (actionType.equals("1")){
                        tempNetImp +=1;
                        tEntry.setTempNonetImp(tempNetImp);
                    } else if (actionType.equals("4")){
                        tEntry.setTempNonetUnlike(tempNetUnLike+1);
                    }
                    //更新缓存
                    LocalTempHelper.getInstance().updateData(tEntry);
                } else{
                    // A new temp row sets only the counter matching actionType to 1; an unknown
                    // type creates a row with all three at zero.
                    LocalTempEntry newEntry = new LocalTempEntry();
                    newEntry.setUniqueId(uniqueId);
                    newEntry.setTempNonetImp(actionType.equals("1") ? 1 : 0);
                    newEntry.setTempNonetClick(actionType.equals("2") ? 1 : 0);
                    newEntry.setTempNonetUnlike(actionType.equals("4") ? 1 : 0);
                    newEntry.setTempDateTime(dateTime);
                    //缓存
                    LocalTempHelper.getInstance().addData(newEntry);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                AppLog.INSTANCE.log("SyncHttp", "success response:" + response);
                LocalAdDataEntry entry = LocalAdDataHelper.getInstance().getDataById(uniqueId);
                // On success only the local row's net counters change; the offline temp table is
                // left alone.
                if (entry != null){
                    int netImp = entry.getNetImp();
                    int netClick = entry.getNetClick();
                    int netUnLike = entry.getNetUnLikeClick();
                    if (actionType.equals("2")){
                        entry.setNetClick(netClick+1);
                    } else if (actionType.equals("1")){
                        netImp +=1;
                        entry.setNetImp(netImp);
                    } else if (actionType.equals("4")){
                        entry.setNetUnLikeClick(netUnLike+1);
                    }
                    entry.setDateTime(new Date());
                    //更新数据
                    LocalAdDataHelper.getInstance().updateData(entry);
                }
            }
        });
    }

    /**
     * 上报离线缓存的统计数据
     */
    public void resendStoredReport(Context context, final String uniqueId, String placeId, String adId,
                                   String offerId, final String appId, String cateId,
                                   final String actionType, final String count, String isFinish,
                                   final String dateTime){
        // Unlike sendReport, this takes its context as a parameter and, on error, changes nothing,
        // so the temp row stays for the next reportOfflineData pass.
        if (TextUtils.isEmpty(uniqueId) || TextUtils.isEmpty(actionType)) return;
        //动态构建请求参数
        String report = ReportParamBuilder.getInstance(context).buildReportJson(uniqueId, placeId, adId,  offerId,
                appId, cateId, actionType, count, isFinish, dateTime);
        AppLog.INSTANCE.log("SyncHttp", "report:" + report);
        ReportApi.reportCollect(report, reportUrl, userAgent, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppLog.INSTANCE.log("SyncHttp", "error response:" + e);
            }

            @Override
            public void onResponse(String response, int id) {
                AppLog.INSTANCE.log("SyncHttp", "success response:" + response);
                //根据UUID，扣减已上报的离线计数，全部为0时删除离线缓存统计表记录
                LocalTempEntry tEntry = LocalTempHelper.getInstance().getDataById(uniqueId);
                if (tEntry != null) {
                    // count comes from String.valueOf(int) in reportOfflineData, so it parses as a
                    // whole number.
                    int sent = Integer.parseInt(count);
                    if (actionType.equals("1")) {
                        // Subtracting the sent amount keeps failures recorded after the resend;
                        // for example, with 3 impressions sent and one more failure raising the
                        // stored value to 4, a successful response leaves 1.
                        tEntry.setTempNonetImp(Math.max(0, tEntry.getTempNonetImp() - sent));
                    } else if (actionType.equals("2")) {
                        tEntry.setTempNonetClick(Math.max(0, tEntry.getTempNonetClick() - sent));
                    } else if (actionType.equals("4")) {
                        tEntry.setTempNonetUnlike(Math.max(0, tEntry.getTempNonetUnlike() - sent));
                    }
                    // The row is deleted only once all three counters reach zero; otherwise the
                    // reduced counts are saved for the next pass.
                    if (tEntry.getTempNonetImp() == 0 && tEntry.getTempNonetClick() == 0
                            && tEntry.getTempNonetUnlike() == 0) {
                        LocalTempHelper.getInstance().deleteDataById(uniqueId);
                    } else {
                        LocalTempHelper.getInstance().updateData(tEntry);
                    }
                }
            }
        });
    }

    /**
     * 上报缓存中的离线数据
     */
    public void reportOfflineData(Context context){
        // Runs on the caller's thread, not the executor, and starts one request per non-zero
        // counter in each row.
        AppLog.INSTANCE.log("refresh", "reportNoNetworkData-------");
        //从数据库中取历史数据进行上报
        List<LocalTempEntry> tempList = LocalTempHelper.getInstance().getAllData();
        if (tempList != null && tempList.size() > 0) {
            for (int i = 0; i < tempList.size(); i++) {
                LocalTempEntry tempEntry = tempList.get(i);
                String dateTime = tempEntry.getTempDateTime();
                int imp = tempEntry.getTempNonetImp();
                int click = tempEntry.getTempNonetClick();
                int unlike = tempEntry.getTempNonetUnlike();
                final String uniqueId = tempEntry.getUniqueId();
                //根据UUID其他信息
                IdRelationEntry idEntry = IdRelationHelper.getInstance().getDataById(uniqueId);
                // Rows whose uniqueId has no relation entry are skipped and stay in the temp
                // table.
                if (idEntry != null) {
                    //上报数据
                    String placeId = idEntry.getPlaceId();
                    String adId = idEntry.getAdId();

                    String offerId = idEntry.getOfferId();
                    String appId = idEntry.getAppId();
                    String cateId = idEntry.getCateId();

                    //1曝光， 2点击，4点击Unlike
                    if (imp > 0) {
                        resendStoredReport(context, uniqueId, placeId, adId,
                                offerId, appId, cateId, "1", String.valueOf(imp),"false", dateTime);
                    }
                    if (click > 0) {
                        resendStoredReport(context, uniqueId, placeId, adId,
                                offerId, appId, cateId, "2", String.valueOf(click),"false", dateTime);
                    }
                    if (unlike > 0) {
                        resendStoredReport(context, uniqueId, placeId, adId,
                                offerId, appId, cateId, "4", String.valueOf(unlike),"false", dateTime);
                    }
                }
            }
        }
    }
}
