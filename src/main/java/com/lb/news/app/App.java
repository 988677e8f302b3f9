/*
 * Application subclass that performs full startup only outside the "<package>:remote" process.
 * That startup covers skin setup, the static context, the device id, cleanup of expired read news,
 * storage and WebView cache directories, and Flurry analytics. It also holds static app-wide
 * state: a list capped at three SwipeBackActivity instances, a DetailUtil queue that triggers
 * NewsDataTrackerService uploads once it grows past 19 entries, and a session timer. The static
 * helpers that start services depend on sAppContext, which is set only on that main-process path.
 */
package com.lb.news.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.a.track.EventBuilder;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushsdk.sdkinterface.PushSdkManager;
import com.lb.news.bean.DetailUtil;
import com.lb.news.database.NewsDao;
import com.lb.news.http.service.NewsDataTrackerService;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.StorageUtils;
import com.lb.news.webview.CacheDirs;
import com.lb.news.webview.WebViewHelper;
import com.lb.news.widget.SwipeBackActivity;
import com.rms.rmssdk.ResponseCallback;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ConcurrentModificationException;
import java.util.LinkedList;
import java.util.List;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        String currentProcessName = getCurrentProcessName(this);
        // The remote process skips all initialization, so sAppContext stays null there. A null
        // process name counts as the main process.
        if(currentProcessName!=null && currentProcessName.equals(this.getPackageName() + ":remote")) {
            Log.d("LewaClientId", "App call getDeviceId........");
        }else{
            c.a().a(this);
            sAppContext = this;
            // Resolved before the Flurry setup below, because FlurryAgent.setUserId uses it.
            deviceId = DeviceInfo.resolveDeviceId(this,(ResponseCallback) null);

            NewsDao.clearExpiredReadedNews(this);
            // initModules sets configDir before CacheDirs.init reads it.
            initModules();

            FlurryAgent.setUserId(deviceId);
            FlurryAgent.setReportLocation(false);
            FlurryAgent.setVersionName(String.valueOf(DeviceInfo.getVersionCode()));
            // A return within 5000 ms continues the same Flurry session. The API key comes from
            // the flurry_key string resource.
            new FlurryAgent.Builder().withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {

                }
            }).withLogEnabled(true).withLogLevel(Log.INFO).withContinueSessionMillis(5000).withCaptureUncaughtExceptions(true)
                    .withPulseEnabled(true).build(this, getString(R.string.flurry_key));
        }
    }

    /**
     * Finds this process by matching its pid in the running-process list. It returns null when the
     * list is null, no entry matches, or any exception is thrown.
     */
    private  String  getCurrentProcessName(Context context){
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
            if(pids == null)
                return null;
            for (ActivityManager.RunningAppProcessInfo procInfo:pids){
                if(procInfo.pid == android.os.Process.myPid()) {
                    if(procInfo.processName != null) {
                        return procInfo.processName;
                    }
                }
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * With isAms true, the JSON goes to PushSdkManager.storePushJson, which shows it as a
     * notification. Otherwise event "E" with value 2 is reported for data.
     */
    public void showPush(boolean isAms, String strJson, PushData data) {
        if(isAms){
            //调用AMS显示
            PushSdkManager lbpush = PushSdkManager.getInstance();
            Log.d("LewaLog", "lbPush.showPush....");
            lbpush.storePushJson(this, strJson);
        }else{
            PushUtils.reportEvent(this, data, "E", 2);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBuilder.noOp();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EventBuilder.noOp();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        EventBuilder.noOp();
    }

    /**
     * endSession divides the elapsed time by sessionIntervalMillis.
     */
    public static boolean sessionEnded=true;
    public static long sessionStartMillis=0;
    public static int sessionIntervalMillis=60000;
    private static Context sAppContext;
    public String configDir;
    public static String deviceId="";
    public static boolean enabled = true;
    private static LinkedList<SwipeBackActivity> activityStack=null;
    public static LinkedList<DetailUtil> detailQueue=null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initModules() {
        configDir = StorageUtils.getStorageDirectory(this) + "/";
        WebViewHelper.init(this);
        CacheDirs.init(configDir);
    }

    public static void pushActivity(SwipeBackActivity activity) {
        try {
            // Created lazily on the first push.
            if (activityStack == null) {
                activityStack = new LinkedList<>();
            }
            activityStack.add(activity);
            // Keeps the three most recent activities. For example, adding D to [A, B, C] gives
            // size 4, so A is removed and finished, leaving [B, C, D].
            if (activityStack.size() > 3) {
                SwipeBackActivity thisActivity = activityStack.get(0);
                activityStack.remove(0);
                thisActivity.finish();
            }
        }catch (ConcurrentModificationException cme){
        }catch (Exception e){
        }
    }

    public static void removeActivity(SwipeBackActivity activity) {
        try {
            // Removal is a no-op for an activity that was never pushed.
            if (activityStack != null && activityStack.size() > 0 && activityStack.contains(activity)) {
                activityStack.remove(activity);
            }
        }catch (ConcurrentModificationException cme){
        }catch (Exception e){
        }
    }

    public static void addDetail(DetailUtil detail){
        try {
            if (detailQueue == null) {
                detailQueue = new LinkedList<>();
            }
            detailQueue.add(detail);
            // Entries are not removed here. The 20th add starts the upload service, and every
            // later add starts it again unless detailQueue has been cleared elsewhere.
            if(detailQueue.size()>19){
                Intent intent = new Intent();
                intent.setAction("com.obvitix.news.upload");
                intent.setClass(sAppContext, NewsDataTrackerService.class);
                sAppContext.startService(intent);
            }
        }catch (ConcurrentModificationException cme){
        }catch (Exception e){
        }
    }

    public static void uploadTrackingData(){
        // Starts the upload with no size check. It relies on sAppContext having been set by
        // onCreate in the main process.
        Intent intent = new Intent();
        intent.setAction("com.obvitix.news.upload");
        intent.setClass(sAppContext, NewsDataTrackerService.class);
        sAppContext.startService(intent);
    }

    public static Context getAppContext(){
        return sAppContext;
    }


    public static void startSession(){
        sessionStartMillis=System.currentTimeMillis();
        sessionEnded=false;
    }

    /**
     * The int cast applies to the elapsed milliseconds before the division. For example, 150000 ms
     * gives 150000 / 60000 = 2, plus 1 = 3, so any session under 60 s counts as 1.
     */
    public static int endSession(){
        sessionEnded = true;
        return (int) (System.currentTimeMillis()-sessionStartMillis)/sessionIntervalMillis+1;
    }
}
