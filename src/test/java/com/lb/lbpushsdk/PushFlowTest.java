package com.lb.lbpushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lb.lbpushcommon.ComponentInfo;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.ui.TestActivity;
import com.lb.lbpushsdk.deamon.KeepService;
import com.lb.news.app.App;
import com.lb.news.support.Servers;
import com.xender.news.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushNotifyService notifyService;

    static String push(long pushId, String title, int system) {
        return push(pushId, title, 2, System.currentTimeMillis() + 3600000);
    }

    /** A push in the server's format; onlyWifi 1 waits for Wi-Fi, expires is when it stops being shown. */
    static String push(long pushId, String title, int onlyWifi, long expires) {
        long now = System.currentTimeMillis();
        return "{\"pushmsg\":{\"pushid\":" + pushId + ",\"pasttime\":" + (now + 3600000) + ",\"sendtime\":" + expires + ",\"onlywifi\":" + onlyWifi + ","
                + "\"pushtype\":0,\"system\":1,\"noti\":{\"notitype\":1,\"title\":\"" + title + "\","
                + "\"content\":\"Tap to read\",\"component\":\"com.xender.news/com.lb.news.module.ui.NewsDetailsActivity\","
                + "\"customdata\":\"{\\\"newsId\\\":\\\"n9\\\",\\\"type\\\":\\\"1\\\",\\\"language\\\":\\\"english\\\"}\",\"notiid\":" + pushId + "}}}";
    }

    private TimeZone zone;

    @Before
    public void startServices() throws Exception {
        // The pushes' quiet hours are 23:00-07:00 local time: put the device's clock at midday.
        zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", 12 - utcHour)));
        Servers.host();
        notifyService = Robolectric.buildService(PushNotifyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushNotifyService.class), notifyService.binder);
        Robolectric.buildService(MessageReceivingService.class).create().startCommand(0, 1);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Hands the push to the service and gives it three seconds to show what it shows. */
    private int shownAfter(String json, int expected) throws Exception {
        notifyService.binder.setToken(json);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 3000;
        while (shadowOf(nm).getAllNotifications().size() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void gatesHoldBackExpiredWifiOnlyAndOverShownPushes() throws Exception {
        long past = System.currentTimeMillis() - 60000;
        assertEquals(0, shownAfter(push(601, "Expired", 2, past), 1));
        // Type 1 waits for Wi-Fi.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, shownAfter(push(602, "Wifi only", 1, past + 3660000), 1));
        host.AppHost.onWifi(app);
        // The config allows three shows of this app.
        for (int i = 1; i <= 3; i++) {
            assertEquals(i, shownAfter(push(610 + i, "Show " + i, 1), i));
        }
        assertEquals(3, shownAfter(push(620, "One too many", 1), 4));
    }

    @Test
    public void appShowsAPushHandedToIt() throws Exception {
        ((App) app).showPush(true, push(701, "Handed over", 1), null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Handed over", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aStyleZeroPushGoesToTheAppAloneAndIsNotKept() throws Exception {
        assertEquals(1, shownAfter(push(702, "Through the app", 1).replace("\"system\":1", "\"system\":0"), 1));
        assertNull(app.registerReceiver(null, new IntentFilter("com.xender.news.pushsdk")));
    }

    @Test
    public void keepAliveSchedulesTheKeepJob() {
        Robolectric.buildService(MessageReceivingService.class, new Intent("keepservice")).create().startCommand(0, 2);
        Intent keep = shadowOf(app).getNextStartedService();
        while (keep != null && !keep.getComponent().getClassName().endsWith("KeepService")) {
            keep = shadowOf(app).getNextStartedService();
        }
        assertNotNull(keep);
        Robolectric.buildService(KeepService.class, keep).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void quietHoursWrapPastMidnight() {
        ComponentInfo quiet = new ComponentInfo();
        quiet.fromTime = "23:00";
        quiet.toTime = "07:00";
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 1);
        assertTrue(PushUtils.isInTimeRange(day.getTimeInMillis(), quiet));
        day.set(Calendar.HOUR_OF_DAY, 12);
        assertFalse(PushUtils.isInTimeRange(day.getTimeInMillis(), quiet));
        quiet.fromTime = "09:00";
        quiet.toTime = "18:00";
        assertTrue(PushUtils.isInTimeRange(day.getTimeInMillis(), quiet));
    }

    @Test
    public void tokenGoesToThePushServer() throws Exception {
        Servers.await("token upload", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return PushUtils.isTokenSuccess(app);
            }
        });
        assertEquals(PushUtils.getDeviceToken(app),
                Servers.host().push.tokens.get(PushUtils.getClientId(app)).get("token").getAsString());
    }

    @Test
    public void gcmMessageIsShownAndItsTapOpensTheArticle() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", push(501, "Metro opens", 1)));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Servers.await("notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(nm).getAllNotifications().size() > 0;
            }
        });
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Metro opens", shown.extras.getString(Notification.EXTRA_TITLE));

        // The tap goes back to the push service, which reports it and opens the article.
        shown.contentIntent.send();
        Servers.await("article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lb.news.module.ui.NewsDetailsActivity", opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("customdata").contains("n9"));
        String events = new String(Files.readAllBytes(new File(app.getFilesDir(), "events.log").toPath()));
        assertTrue(events.contains("push.click"));
    }

    @Test
    public void testScreenSwitchesThePushServer() {
        TestActivity screen = Robolectric.setupActivity(TestActivity.class);
        screen.findViewById(R.id.push_testing).performClick();
        assertEquals("http://testing.push-service.example/push", PushUtils.getServiceAddress(app));
        screen.findViewById(R.id.push_production).performClick();
        assertEquals("http://push-service.example/push", PushUtils.getServiceAddress(app));
    }

    @Test
    public void forbidTurnsPushOffAndOn() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("forbid", "true"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PushUtils.isPushForbidden(app));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", push(502, "Hidden", 1)));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("forbid", "false"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PushUtils.isPushForbidden(app));
        assertNotNull(shadowOf(app).getNextStartedService());
    }
}
