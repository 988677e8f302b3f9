package com.system.common.service.device;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device's ids and the body of a placement request to the ad server.
 */
public class AdReporter {
    private static AdReporter instance;
    private final Context context;

    private AdReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdReporter(context);
        }
        return instance;
    }

    /**
     * The ids that reports and click URLs carry: mac, imei, andid and gid. Only the Android id
     * can be read by an app; the others are sent empty.
     */
    public Map<String, String> getDeviceIds() {
        Map<String, String> ids = new HashMap<>();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ids.put("mac", "");
        ids.put("imei", "");
        ids.put("andid", androidId == null ? "" : androidId);
        ids.put("gid", "");
        return ids;
    }

    /** The place asked for, with the place type or timeout its loader passes, and the device. */
    public String buildPostJson(String placeId, int value) {
        JsonObject body = new JsonObject();
        body.addProperty("placeId", placeId);
        body.addProperty("value", value);
        body.addProperty("packageName", context.getPackageName());
        body.addProperty("language", Locale.getDefault().getLanguage());
        for (Map.Entry<String, String> id : getDeviceIds().entrySet()) {
            body.addProperty(id.getKey(), id.getValue());
        }
        return body.toString();
    }
}
