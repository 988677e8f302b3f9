/*
 * An unbound Android service that uploads tracking data when it is started with the upload action.
 * It loads batches left over from failed uploads through NewsDao, appends a fresh snapshot of
 * device info and the session duration, and posts the whole list in one call. On success it
 * deletes the stored batches and empties the shared reading-record queue. On failure it saves the
 * list back for the next start. Either way the service then stops itself, and destroying it
 * cancels any upload still running.
 */
package com.lb.news.http.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.bean.AllDataBean;
import com.lb.news.bean.AppUtil;
import com.lb.news.bean.ResponseObject;
import com.lb.news.database.NewsDao;
import com.lb.news.http.api.NewsApi;
import com.lb.news.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

public class NewsDataTrackerService extends Service {
    /**
     * Kept so that onDestroy can cancel the upload if the service is torn down mid-request.
     */
    private Subscription uploadSubscription;
    /**
     * Replaced on every upload start by the stored batches. Both callbacks read this field, not a
     * local copy.
     */
    List<AllDataBean> trackedData = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other action, or a null intent, leaves the service running without doing anything.
        if (intent != null && "com.obvitix.news.upload".equals(intent.getAction())) {
            Log.d("AcmeLog", "upload NewsDog tracker data start");
            trackedData = NewsDao.getErrorInfo(App.getAppContext());
            // The fresh snapshot goes last, after every batch saved from earlier failures.
            trackedData.add(buildTrackerData());
            uploadSubscription = NewsApi.getInstance(1)
                    .uploadAllData(trackedData)
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            logError(throwable);
                        }

                        public void logError(Throwable throwable) {
                            Log.e("AcmeLog", "\u9519\u8bef\u65f6\u5904\u7406\uff1a" + throwable + " --- " + throwable.getLocalizedMessage());
                        }
                    })
                    .subscribe(new Subscriber<ResponseObject<AllDataBean>>() {
                        @Override
                        public void onNext(ResponseObject<AllDataBean> responseObject) {
                            handleResponse(responseObject);
                        }

                        @Override
                        public void onCompleted() {
                            Log.d("AcmeLog", "upload NewsDog tracker data finish,success");
                            // Stored batches are removed only after the server call completes, so
                            // a crash mid-upload leaves them for the next run.
                            NewsDao.clearErrorInfo(App.getAppContext());
                            trackedData.clear();
                            // The reading records went with this batch.
                            if (App.detailQueue != null) {
                                App.detailQueue.clear();
                            }
                            NewsDataTrackerService.this.stopSelf();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.d("AcmeLog", "upload NewsDog tracker data finish,failed");
                            try {
                                // Keep the data for the next upload attempt
                                if (NewsDao.saveErrorInfo(App.getAppContext(), trackedData)) {
                                    trackedData.clear();
                                    // The reading records are kept in the saved batch.
                                    if (App.detailQueue != null) {
                                        App.detailQueue.clear();
                                    }
                                }
                                // Runs whether or not the save worked. If saving fails, the
                                // in-memory list and queue are kept, but the service still stops.
                                NewsDataTrackerService.this.stopSelf();
                            } catch (Exception ignored) {
                            }
                        }

                        public void handleResponse(ResponseObject<AllDataBean> response) {

                        }
                    });
        }
        // START_STICKY lets the system restart the service, possibly with a null intent, which the
        // check above turns into a no-op.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadSubscription != null) {
            // Unsubscribing drops the pending callbacks, so neither cleanup branch runs for a
            // cancelled upload.
            uploadSubscription.unsubscribe();
        }
    }

    public AllDataBean buildTrackerData() {
        AllDataBean data = new AllDataBean();
        data.ip = DeviceInfo.getLocalIpAddress();
        data.size = DeviceInfo.getScreenSize(App.getAppContext());
        data.resolution = DeviceInfo.getScreenResolution(App.getAppContext());
        data.model = DeviceInfo.getModel();
        data.os = DeviceInfo.getSdkVersion();
        data.os_v = DeviceInfo.getOsVersion();
        data.app_v = DeviceInfo.getVersionCode();
        data.net = DeviceInfo.getNetworkType(App.getAppContext());
        data.imei = DeviceInfo.getImei(App.getAppContext());
        data.mac = DeviceInfo.getMacAddress2(App.getAppContext());
        data.android_id = App.deviceId;
        AppUtil appUtil = new AppUtil();
        // The duration value is whatever App.endSession returns at the moment the snapshot is
        // built.
        appUtil.duration = App.endSession();
        appUtil.type = "duration";
        appUtil.data = DeviceInfo.getCurrentDate();
        // Device id followed by the current milliseconds; for id "abc" at 1234 ms the session id
        // is "abc1234".
        appUtil.session_id = App.deviceId + System.currentTimeMillis();
        List<AppUtil> appUtils = new ArrayList<>();
        appUtils.add(appUtil);
        data.appUtil = appUtils;
        // This is a plain reference assignment, so the bean holds the same list object as
        // App.detailQueue. That is why the queue is cleared only after the upload succeeds or the
        // batch is saved.
        data.detailUtils = App.detailQueue;
        return data;
    }
}
