/*
 * Stand-in for the tracking SDK com.rms.rmssdk (not served by any registry): an event is a JSON
 * object of categories, each with its keys; send() appends it as one line to events.log in the
 * app's files dir.
 */
package com.rms.rmssdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class EventRecorder {
    public static final String LOG_FILE = "events.log";

    private final Context context;
    private final JSONObject event = new JSONObject();

    public EventRecorder(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void addContextInfo(Context context) {
        put("cid", "ctx", TrackerCore.clientId(context));
        put("pkg", "ctx", context.getPackageName());
        put("model", "ctx", Build.MODEL);
        put("os", "ctx", Build.VERSION.SDK_INT);
        put("lang", "ctx", Locale.getDefault().getLanguage());
    }

    public void put(String key, String category, Object value) {
        try {
            JSONObject group = event.optJSONObject(category);
            if (group == null) {
                group = new JSONObject();
                event.put(category, group);
            }
            group.put(key, value);
        } catch (JSONException e) {
            Log.e("EventRecorder", e.toString());
        }
    }

    public void send() {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), LOG_FILE), true)) {
            out.write(event.toString() + "\n");
        } catch (IOException e) {
            Log.e("EventRecorder", e.toString());
        }
    }
}
