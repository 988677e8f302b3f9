/*
 * Stand-in for Google Play services' Instance ID (a host service, not served by any registry): the
 * token for a sender and scope is made on the device and kept, so the same one comes back.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("gms_iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public synchronized String getToken(String senderId, String scope, Bundle options) throws IOException {
        if (senderId == null || senderId.length() == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String key = senderId + "|" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}
