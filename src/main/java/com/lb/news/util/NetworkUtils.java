package com.lb.news.util;

import com.lb.news.app.App;

/**
 * Guards for the screens' taps. isNetworkUnavailable tells whether the app is offline; the others
 * tell whether a tap follows the last accepted one too quickly, so that it is ignored.
 */
public class NetworkUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = 0;

    public static boolean isNetworkUnavailable() {
        return !NetworkUtils2.isNetworkAvailable(App.getAppContext());
    }

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }
}
