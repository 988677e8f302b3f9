package com.lb.news.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lb.news.app.App;
import com.lb.news.upgrade.UpgradeController;
import com.news.widget.behavior.TextToast;
import com.obvitix.update.UpdateManager;
import com.obvitix.ua.entity.DownloadState;
import com.obvitix.ua.entity.InstallState;
import com.obvitix.ua.entity.UpgradeInfo;
import com.obvitix.ua.remote.DownloadClient;
import com.obvitix.ua.remote.InstallClient;
import com.obvitix.ua.remote.UpgradeQueryClient;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.io.File;

/**
 * Singleton that runs the update flow: bind to the UA service, query for a newer version, download
 * with a progress notification, then offer to install. All flow state lives in instance fields, so
 * a new bindToService call replaces the activity and resets the error flags of the previous one.
 */
public class AppUpdater
{

    static AppUpdater instance = null;

    /**
     * Used to check the current version, and to initiate an update if updated version is found.
     */
    public UpgradeQueryClient versionChecker;

    /**
     * Used to install the downloaded APK.
     */
    public InstallClient installer;

    public DownloadClient downloader;

    /**
     * Binding to the UA service.
     */
    public UpdateManager.ServiceHandle serviceBinding;

    /**
     * UpgradeInfo instance retrieved from UA service (null if no update has been found).
     */
    public UpgradeInfo upgradeInfo;

    /**
     * The name of the package being updated, taken from the bound activity.
     */
    public String packageName;

    /**
     * Used to bind to the UA service and to obtain its clients.
     */
    public UpdateManager service;

    private boolean quiet;

    private boolean dialogShowing;

    public boolean notificationHidden;

    private boolean installDialogShowing;

    AlertDialog dialog;

    public NotificationCompat.Builder notificationBuilder;

    public static NotificationManager notificationManager;

    private int downloadStatus;

    private ConnectivityManager connectivityManager;

    private NetworkInfo networkInfo;

    private Activity activity;

    /**
     * Created on first call. Every later call returns the same object, so state from an earlier
     * flow carries over.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            instance = new AppUpdater();
        }
        return instance;
    }

    /**
     * The three clients are fetched only here, so versionChecker, installer and downloader stay
     * null until the service connects.
     */
    ServiceConnection connection =  new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            versionChecker = service.getDownloader();
            installer = service.getReporter();
            downloader = service.getUpdater();

            // The query carries the installed version code of packageName. Its answer arrives in
            // versionCallback.
            int currentVersion = versionChecker.getVersionCode(activity, packageName);
            versionChecker.query(packageName, currentVersion, versionCallback);

        }
    };

    public UpgradeQueryClient.QueryListener versionCallback = new UpgradeQueryClient.QueryListener() {
        @Override
        public void onMessage(String message) {
            // A query failure cancels notification id 1, the download progress notification.
            // Unless quiet is set, it also shows an error toast.
            Log.i("zl", "onAcquireError---"+message);
            if (notificationManager != null) {
                notificationManager.cancel(1);
            }
            if (!quiet && activity != null) {
                showMessage(activity.getString(c.a().a("got_data_error")));
                // A message with what=1 makes handler cancel the toast about one second later.
                // Every toast path here uses this pattern.
                Message message2 = new Message();
                message2.what = 1;
                handler.sendMessageDelayed(message2, 1000);
            }
            //drop the reference to the service binding.
            if(serviceBinding != null){
                service.unbindService(serviceBinding);
                serviceBinding = null;
            }
        }

        @Override
        public void onUpgradeInfo(UpgradeInfo info) {
            // This is assigned before the null check, so a null answer also clears an earlier
            // upgradeInfo.
            upgradeInfo = info;
            if (info != null) {
                Log.i("zl", "status-->"+downloader.queryState(info.getDownloadUrl()));
                File file = null;
                // This is the expected file: savePath/<md5>.patch for a difference update,
                // otherwise .apk. Example: save path /sd/up, MD5 abc, difference update, gives
                // /sd/up/abc.patch.
                String s = info.getSavePath() + "/";
                String s2 = info.isDifference() ? ".patch" : ".apk";
                s = s + info.getRtNewApkMd5() + s2;
                try {
                    file = new File(s);
                } catch (Exception ex) {

                }
                // If the file is not on disk, any task for this URL is cancelled. The flow then
                // falls through to the version comparison below.
                if(!file.exists()){
                    downloader.cancel(info.getDownloadUrl());
                    Log.i("zl", "removeTask-->");
                }
                // A file whose MD5 matches skips the update prompt and goes straight to the
                // install dialog.
                if(file.exists() && FileMd5.verifyFileMd5(file, upgradeInfo.getRtNewApkMd5())){
                    showInstallDialog();
                    Log.i("zl", "md5-->");
                    return;
                }else if(file.exists() && (downloader.queryState(info.getDownloadUrl()) == 3)){
                    Log.i("zl", "read-->"+PrefUtils.getBoolean2("is_wifi_exit")+",iswifi--->"+!NetworkUtils2.isWifi(activity));
                    if(PrefUtils.getBoolean2("is_wifi_exit") && !NetworkUtils2.isWifi(activity)){
                        showUpdateDialog(activity.getString(c.a().a("update_message_cellular_string")));
                    }else{
                        downloader.download(upgradeInfo,downloadCallback);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                        // The receiver drives retries and the Wi-Fi/cellular handling while the
                        // download runs.
                        App.getAppContext().registerReceiver(networkReceiver, filter);
                    }
                    return;
                }else if(file.exists() && (downloader.queryState(info.getDownloadUrl()) == 4)){
                        if(dialog == null || (dialog != null && !dialog.isShowing())) {
                            showInstallDialog();
                            Log.i("zl", "DownloadState.FINISH-->");
                            return;
                        }
                }
            }
            Log.i("zl", "upgradeInfo---"+info);
            if (info == null) {
                if (!quiet && activity != null) {
                    showMessage(activity.getString(c.a().a("version_message_string")));
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 1000);
                }
                //drop the reference to the service binding.
                if (serviceBinding != null) {
                    service.unbindService(serviceBinding);
                    serviceBinding = null;
                }
            } else {
                // When the client is missing, currentVersion stays -1, so any non-negative remote
                // version counts as newer.
                int currentVersion = -1;
                if (versionChecker != null) {
                    currentVersion = versionChecker.getVersionCode(activity, packageName);
                }
                // The comparison is strict, so an equal version takes the up-to-date path.
                if (info.getVersionInfo() > currentVersion) {
                    showUpdateDialog(activity.getString(c.a().a("update_message_string")));
                } else {
                    if (!quiet && activity != null) {
                        showMessage(activity.getString(c.a().a("version_message_string")));
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessageDelayed(message, 1000);
                    }
                    //drop the reference to the service binding.
                    if (serviceBinding != null) {
                        Log.i("zl", "unBinderFormService-->" + serviceBinding);
                        service.unbindService(serviceBinding);
                        serviceBinding = null;
                    }
                }
                System.out.println(info);
            }
        }
    };

    private DownloadClient.DownloadListener2 downloadCallback = new DownloadClient.DownloadListener2(){

        /**
         * 文件下载进度回调.
         *
         * @param state {@linkplain DownloadState} 下载状态, 下载进度可根据
         *                  <code>state.getProgress()</code>
         */
        @Override
        public void onProgress(DownloadState state) {
            // State 5 only records downloadStatus. Other states update the notification, with
            // progress taken as a fraction: 0.437 becomes 43.
            downloadStatus = state.getState();
            if(downloadStatus != 5) {
                int progress1 = (int) (state.getProgress() * 100);
                Log.i("zl", "progress-->" + progress1+",downloadStatus--->"+downloadStatus);
                // The first progress event builds and posts the notification.
                if(notificationBuilder == null)
                    showNotification(progress1);
                notificationBuilder.setContentInfo(progress1 + "%");
                notificationBuilder.setProgress(100, progress1, false);
                // At 100% the notification is removed. Below that it is re-posted only in state 2
                // and only while notificationHidden is false.
                if (progress1 >= 100)
                    notificationManager.cancel(1);
                else if (downloadStatus == 2 && !notificationHidden) {
                    Notification notification = notificationBuilder.build();
                    notificationManager.notify(1, notification);
                }
            }
        }

        /**
         * 文件下载完成回调.
         *
         * @param state {@linkplain DownloadState} 下载状态
         */
        @Override
        public void onComplete(DownloadState state) {
            // The install prompt and the receiver removal both happen only when no install dialog
            // is showing. unregisterReceiver throws IllegalArgumentException for a receiver that
            // is not registered, and that exception is ignored.
            if(dialog == null || (dialog != null && !dialog.isShowing())) {
                showInstallDialog();
                if (networkReceiver != null) {
                    try {
                        App.getAppContext().unregisterReceiver(networkReceiver);
                    }catch(IllegalArgumentException ex) {}
                }
            }
        }

        /**
         * 文件下载失败回调.
         *
         * @param state {@linkplain DownloadState} 下载失败状态
         */
        @Override
        public void onError(DownloadState state) {
            // This stays true until the next bindToService. It makes networkReceiver pause the
            // download and prompt when the connection switches to cellular.
            downloadError = true;
            Log.i("zl", "onError-->"+resumeOnWifi);
            // networkReceiver sets resumeOnWifi when Wi-Fi comes up during state 2. In that case
            // an error restarts the download instead of reporting failure.
            if(resumeOnWifi){
                downloader.download(upgradeInfo,downloadCallback);
            }else {
                notificationManager.cancel(1);
                if (activity != null) {
                    showMessage(activity.getString(c.a().a("download_failed")));
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 1000);
                }
                //drop the reference to the service binding.
                if (serviceBinding != null) {
                    service.unbindService(serviceBinding);
                    serviceBinding = null;
                }
            }
        }
    };

    private InstallClient.InstallListener installCallback = new InstallClient.InstallListener(){

        /**
         * 安装状态回调.
         *
         * @param installState {@linkplain InstallState} 安装状态
         */
        @Override
        public void onState(InstallState installState) {
            // Any execute state other than 3 is reported as an install failure. State 3 shows
            // nothing.
            if (installState.getExecuteState() != 3) {
                if (activity != null) {
                    showMessage(activity.getString(c.a().a("installation_failed")));
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 1000);
                }
                //drop the reference to the service binding.
                if (serviceBinding != null) {
                    service.unbindService(serviceBinding);
                    serviceBinding = null;
                }
            }
        }
    };

    /**
     * This is the entry point. The version query itself starts later, in
     * connection.onServiceConnected.
     */
    public void bindToService(Activity activity) {
        this.activity = activity;
        packageName = activity.getPackageName();
        service = UpdateManager.getInstance();
        serviceBinding = service.bindUpdateService(activity, connection);
        downloadError = false;
        notificationHidden = false;
        Log.i("zl", "bindToService-->" + serviceBinding);
    }

    /**
     * quiet suppresses only the up-to-date and query-error toasts. Download and install failure
     * toasts still show.
     */
    public void setQuiet(boolean quiet){
        this.quiet = quiet;
    }

    private TextToast messageDialog = null;

    /**
     * The handler is bound to the Looper of the thread that first calls getInstance.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            if(message.what == 1)
            {
              // messageDialog is set by showMessage, which every path calls before posting what=1.
              messageDialog.cancel();
            }
        }
    };

    /**
     * dialogShowing allows only one update prompt at a time. The flag is set only when the dialog
     * is actually shown.
     */
    public void showUpdateDialog(String message)
    {
        if (activity != null && !dialogShowing) {
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.more_version_dialog, null);
            TextView title = ((TextView) view.findViewById(R.id.dialog_title));
            String t_s= activity.getString(c.a().a("new_version_title"));
            title.setText(t_s);
            TextView t_message = (TextView) view.findViewById(R.id.dialog_message);
            t_message.setText(message);

            TextView noBtn = (TextView) view.findViewById(R.id.dialog_no);
            String no_s = activity.getString(c.a().a("update_later"));
            noBtn.setText(no_s);
            noBtn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            if (dialogShowing) {
                                dialog.dismiss();
                                dialogShowing = false;
                                if (serviceBinding != null) {
                                    Log.i("zl", "unBinderFormService-->" + serviceBinding);
                                    service.unbindService(serviceBinding);
                                    serviceBinding = null;
                                }
                            }
                        }
                    });
            TextView yesBtn = (TextView) view.findViewById(R.id.dialog_yes);
            String ok_s = activity.getString(c.a().a("update_now"));
            yesBtn.setText(ok_s);

            yesBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    UpgradeController.getInstance().installIfReady(activity);
                    if(dialogShowing) {
                        downloader.download(upgradeInfo,downloadCallback);
                        dialog.dismiss();
                        // After a download error in this flow, the receiver is not registered
                        // again here.
                        if (!downloadError) {
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            App.getAppContext().registerReceiver(networkReceiver, filter);
                        }
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // No dialog is shown for a finishing activity. dialogShowing then stays false, so a
            // later call can show the prompt.
            if(!activity.isFinishing())
            {
                dialog.show();
                dialogShowing = true;
            }
            // This clears the flag however the dialog closes, including the Back key.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShowing = false;
                }
            });
            // The content view is set after show(), because AlertDialog installs its own layout
            // when first shown, which would replace a view set earlier.
            dialog.getWindow().setContentView(view);

            c.a().a(view);
        }
    }

    /**
     * The dialog is kept in a field so that onComplete and onUpgradeInfo can check whether it is
     * showing.
     */
    public void showInstallDialog()
    {
        if (activity != null && !installDialogShowing) {
            dialog = new AlertDialog.Builder(activity).create();
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view = inflater.inflate(R.layout.more_version_dialog, null);
            TextView title = ((TextView) view.findViewById(R.id.dialog_title));
            String t_s= activity.getString(c.a().a("install_apk_title"));
            title.setText(t_s);
            TextView t_message = (TextView) view.findViewById(R.id.dialog_message);
            String message = activity.getString(c.a().a("install_message_string"));
            t_message.setText(message);

            TextView noBtn = (TextView) view.findViewById(R.id.dialog_no);
            String no_s = activity.getString(c.a().a("dialog_no"));
            noBtn.setText(no_s);
            noBtn.setOnClickListener(
                    new View.OnClickListener()
                    {
                        public void onClick(View paramAnonymousView)
                        {
                            if(installDialogShowing) {
                                dialog.dismiss();
                                installDialogShowing = false;
                                if (serviceBinding != null) {
                                    service.unbindService(serviceBinding);
                                    serviceBinding = null;
                                }
                            }
                        }
                    });
            TextView yesBtn = (TextView) view.findViewById(R.id.dialog_yes);
            String ok_s = activity.getString(c.a().a("dialog_yes"));
            yesBtn.setText(ok_s);

            yesBtn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View paramAnonymousView)
                {
                    if(installDialogShowing) {
                        installer.install(upgradeInfo, installCallback);
                        dialog.dismiss();
                    }
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            // A system alert window lets the prompt appear outside the activity's window. This
            // window type requires the overlay permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // The dialog is shown only when App.enabled is false. Otherwise nothing appears and
            // installDialogShowing stays false.
            if(!App.enabled)
            {
                dialog.show();
                installDialogShowing = true;
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    installDialogShowing = false;
                }
            });
            dialog.getWindow().setContentView(view);

            c.a().a(view);
        }
    }

    /**
     * Each call rebuilds the builder and posts under id 1, the same id every other path cancels.
     */
    public void showNotification(int progress)
    {
        if(activity != null) {
            notificationManager = (NotificationManager) activity.getSystemService(activity.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(activity);
            notificationBuilder.setSmallIcon(R.mipmap.push_sdk_small_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.push_sdk_large_icon));
            // The notification is ongoing and not auto-cancelled, so the user cannot swipe it
            // away; only cancel(1) removes it.
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setShowWhen(true);
            notificationBuilder.setWhen(System.currentTimeMillis());
            String notify_title = activity.getString(c.a().a("app_name"));
            notificationBuilder.setContentTitle(notify_title);
            String notify_content = activity.getString(c.a().a("download_in"));
            notificationBuilder.setContentText(notify_content);
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentInfo(progress + "%");
            notificationBuilder.setOngoing(true);
            final Notification notification = notificationBuilder.build();
            notificationManager.notify(1, notification);
        }
    }

    public void showMessage(String message)
    {
       // A single TextToast is reused, so a new message replaces the text of the current one.
       if(messageDialog == null)
       {
         messageDialog = new TextToast(App.getAppContext());
         messageDialog.setMessage(message);
         messageDialog.show();
       }
       else
       {
           messageDialog.setMessage(message);
           messageDialog.show();
       }
    }

    //network listener

    private long lastNetworkChangeTime = 0;

    private int retryCount = 0;

    private boolean resumeOnWifi = false;

    private boolean downloadError = false;

    public BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                // elapsedRealtime is monotonic, so wall-clock changes do not affect the 5-second
                // spacing below.
                long nowTime = SystemClock.elapsedRealtime();
                connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo == null) || (!networkInfo.isAvailable()))
                {
                    Log.i("zl", "网络断开");
                    // A disconnect only takes effect after more than 5 retries. Earlier
                    // disconnects are ignored, and the next reconnect retries.
                    if(retryCount > 5) {
                        downloader.pause(upgradeInfo.getDownloadUrl());
                        notificationManager.cancel(1);
                        if (activity != null) {
                            showMessage(activity.getString(c.a().a("download_failed")));
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessageDelayed(message, 1000);
                        }
                        //drop the reference to the service binding.
                            if (serviceBinding != null) {
                                service.unbindService(serviceBinding);
                                serviceBinding = null;
                            }
                    }
                    return;
                }
                else
                {
                    Log.i("zl", "type-->"+networkInfo.getType()+",downloadStatus-->"+downloadStatus);
                    // A restart happens only outside states 2 and 4, and only more than 5000 ms
                    // after the previous change. Example: a change at 10 000 ms, then one at 13
                    // 000 ms, gives no retry; the next at 19 000 ms is 6 000 ms later and retries.
                    // retryCount from 0 to 5 allows at most six restarts.
                    if((downloadStatus != 2) && (downloadStatus != 4)) {
                        if(((nowTime - lastNetworkChangeTime) > 5000) && (retryCount <= 5)){
                            downloader.download(upgradeInfo, downloadCallback);
                            retryCount++;
                        }
                        lastNetworkChangeTime = nowTime;
                    }
                    // Writing false first, then true only for Wi-Fi, makes the flag record whether
                    // the latest connection is Wi-Fi. onUpgradeInfo reads it.
                    PrefUtils.putBoolean2("is_wifi_exit", false);
                    String type = networkInfo.getTypeName();
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    {
                        PrefUtils.putBoolean2("is_wifi_exit", true);
                        Log.i("zl", "wifi------"+downloadStatus);
                        if(downloadStatus == 2)
                            resumeOnWifi = true;
                    }
                    else if ((networkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
                    {
                        Log.i("zl", "MOBILE-->"+downloadStatus+",isOnError--->"+downloadError);
                        resumeOnWifi = false;
                        // On cellular, after an earlier error in state 2 or 1, the download is
                        // paused and the cellular update prompt is shown.
                        if(downloadError && ((downloadStatus == 2) || (downloadStatus == 1))){
                            notificationManager.cancel(1);
                            downloader.pause(upgradeInfo.getDownloadUrl());
                            showUpdateDialog(activity.getString(c.a().a("update_message_cellular_string")));
                        }
                    }
                }
            }
        }
    };

}
