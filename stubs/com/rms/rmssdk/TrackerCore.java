/*
 * Stand-in for the tracking SDK com.rms.rmssdk (not served by any registry): a small persistent
 * store and the client id kept in it.
 */
package com.rms.rmssdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class TrackerCore {
    static final String VERSION = "1.0";

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("rmssdk", Context.MODE_PRIVATE);
    }

    /** The client id is made on its first read, as requestClientId makes it. */
    public static String getString(Context context, String key) {
        if ("clientId".equals(key)) {
            return clientId(context);
        }
        return store(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        store(context).edit().putString(key, value).commit();
    }

    /** Creates the client id on first use and keeps it. */
    static synchronized String clientId(Context context) {
        String id = store(context).getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            putString(context, "clientId", id);
        }
        return id;
    }

    public static void requestClientId(Context context, ResponseCallback callback) {
        String id = clientId(context);
        if (callback != null) {
            callback.onResponse(id);
        }
    }

    public static String getSdkVersion(Context context) {
        return VERSION;
    }
}
