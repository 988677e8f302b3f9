package com.system.common.service.device;

import android.content.Context;

import com.lb.news.util.NetworkUtils2;

/**
 * Device facts that the ad requests and reports carry.
 */
public class DeviceInfo {

    /** The system's HTTP user agent, sent with the ad requests and reports. */
    public static String getUserAgent(Context context) {
        return System.getProperty("http.agent", "");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils2.isNetworkAvailable(context);
    }
}
