/*
 * Once registered, listens for boot, locale, screen-on and connectivity broadcasts and turns them
 * into work for the ad service. Boot starts the service, and a connectivity change uploads offline
 * data on a background thread. Screen-on asks the request handler to refresh each recently stored
 * place, at most once per twelve hours. The last refresh time is kept in shared preferences, with
 * a static in-memory time as the fallback.
 */
package com.system.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.text.TextUtils;

import com.system.common.service.dao.AdDataResponse;
import com.system.common.service.dao.AdDataResponseHelper;
import com.system.common.service.report.AdReporter;
import com.system.common.service.util2.PackageHelper;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    private final Context context;
    private final AdRequestHandler requestHandler;
    private final AdReporter adRequestManager;
    /**
     * Set when the receiver is built and used only as the default when no refresh time is stored,
     * so the first screen-on refresh waits twelve hours from construction.
     */
    private static long lastSyncTime = 0L;

    public BootReceiver(AdRequestHandler requestHandler, Context context) {
        this.context = context;
        this.requestHandler = requestHandler;
        this.adRequestManager = requestHandler.adReporter;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens here, so building the receiver is enough to start it; unregister
        // must be called to undo it.
        context.registerReceiver(this, filter);
        lastSyncTime = System.currentTimeMillis();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // 开机自启动
            context.startService(new Intent(context, AdvertIntentService.class));
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Reporting runs on a new thread because onReceive runs on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (adRequestManager != null) {
                        adRequestManager.reportOfflineData(context);
                    }
                }
            }).start();
        } else if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
            // 区域改变了
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            // 屏幕点亮事件 -- 12小时
            long timeInterval = 1000 * 60 * 60 * 12;
            // 当前系统时间
            long currentTime = System.currentTimeMillis();
            // 查看系统的上一次查询是否较早已经超过指定的时间
            long lastTime = PackageHelper.getPrefs(context).getLong("sync_interval_time", lastSyncTime);
            // Both intervals fit in an int: 1000*60*60*12 = 43,200,000, and the 48-hour value is
            // 172,800,000. A screen-on 13 hours after the last refresh gives temp = 46,800,000,
            // which exceeds 43,200,000 and starts the refresh.
            long temp = currentTime - lastTime;
            // 执行查询操作
            if (temp > timeInterval) {
                // 查询数据库
                List<AdDataResponse> dataResponses = AdDataResponseHelper.getInstance().getAllData();
                // 遍历数据
                if (dataResponses != null) {
                    int len = dataResponses.size();
                    for (int i = 0; i < len; i++) {
                        AdDataResponse dataResponse = dataResponses.get(i);
                        // 两天以前的数据不再查询
                        long timeInt = 1000 * 60 * 60 * 48;
                        // A place whose stored record is 48 hours old or more is left out of the
                        // refresh.
                        if (currentTime - dataResponse.getDateTime().getTime() >= timeInt) {
                            continue;
                        }
                        String placeId = dataResponse.getPlaceId();
                        if (!TextUtils.isEmpty(placeId)) {
                            Message msg = new Message();
                            msg.what = 12138;
                            msg.obj = placeId;
                            requestHandler.sendMessage(msg);
                        }
                    }
                }
                // 保存当前时间
                lastTime = System.currentTimeMillis();
                // The time is saved even when no message was sent, so the next refresh waits a
                // full twelve hours; commit writes synchronously.
                PackageHelper.getPrefs(context).edit().putLong("sync_interval_time", lastTime).commit();
            }
        }

    }

    public void unregister() {
        context.unregisterReceiver(this);
    }

}
