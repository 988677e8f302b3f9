/*
 * Builds the JSON body of an event report for the ad server and hands out a device profile, both
 * taking the device ids from AdReporter's map. One instance per process is created lazily under
 * the class lock, and it keeps only the application context, so it can outlive the caller's
 * activity. buildReportJson writes the ten event fields and the package name first, then every
 * device id entry, so an id whose key matches one of those names replaces that field's value.
 */
package com.system.common.service.device;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The body of an event report (impression, click, ...) to the ad server's collect call.
 */
public class ReportParamBuilder {
    private static ReportParamBuilder instance;
    private final Context context;

    private ReportParamBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized ReportParamBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new ReportParamBuilder(context);
        }
        return instance;
    }

    public DeviceProfile getDeviceProfile() {
        // The android id is looked up under the "andid" key of the device ids, so the profile
        // holds null if the map has no such key.
        return new DeviceProfile(AdReporter.getInstance(context).getDeviceIds().get("andid"));
    }

    public String buildReportJson(String uniqueId, String placeId, String adId, String offerId, String appId,
                                  String cateId, String actionType, String count, String isFinish, String dateTime) {
        JsonObject report = new JsonObject();
        report.addProperty("uniqueId", uniqueId);
        report.addProperty("placeId", placeId);
        report.addProperty("adId", adId);
        report.addProperty("offerId", offerId);
        report.addProperty("appId", appId);
        report.addProperty("cateId", cateId);
        report.addProperty("actionType", actionType);
        report.addProperty("count", count);
        report.addProperty("isFinish", isFinish);
        report.addProperty("dateTime", dateTime);
        report.addProperty("packageName", context.getPackageName());
        // Added after the fixed fields; JsonObject.addProperty replaces any existing member with
        // the same name.
        for (Map.Entry<String, String> id : AdReporter.getInstance(context).getDeviceIds().entrySet()) {
            report.addProperty(id.getKey(), id.getValue());
        }
        return report.toString();
    }

    public static class DeviceProfile {
        private final String androidId;

        DeviceProfile(String androidId) {
            this.androidId = androidId;
        }

        public String getAndroidId() {
            return androidId;
        }
    }
}
