/*
 * Stand-in for Google Play services' GCM client (a host service, not served by any registry):
 * one client per process. Delivering messages is the push SDK's own receive path.
 */
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }
}
