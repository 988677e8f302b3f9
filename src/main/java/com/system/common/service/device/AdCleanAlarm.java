/*
 * Registers with AlarmManager a start of the given service about once a day, tagged with an action
 * string the service can switch on.
 */
package com.system.common.service.device;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the ad service once a day to delete its old cached files.
 */
public class AdCleanAlarm {
    private final Context context;

    public AdCleanAlarm(Context context) {
        this.context = context;
    }

    public void scheduleCleanAlarm(Class<?> service) {
        Intent intent = new Intent(context, service).setAction("com.system.common.service.ACTION_AD_ALARM_CLEAN");
        // Request code 0 with FLAG_UPDATE_CURRENT means a second call for the same service matches
        // the existing PendingIntent, so the alarm is replaced rather than doubled.
        PendingIntent pending = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run comes one day after scheduling. RTC delivers only once the device is
        // awake, and inexact timing lets the system batch the alarm with others.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pending);
    }
}
