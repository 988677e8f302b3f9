package com.lb.news.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lb.news.app.App;

/**
 * Registered by the screens while they are in front. The Home key ends the visit as the second
 * Back press on the home screen does: the tracking data goes up, and the next resume starts a new
 * session.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            App.sessionEnded = true;
            App.uploadTrackingData();
        }
    }
}
