/*
 * Keeps a per-app cache of push notifications in SQLite and decides which pushes to keep, evict
 * and download next. After init, background tasks load the ShowInfo table (per-app show limits and
 * counts) into showInfos, then load the notification table into cachedPushes, and undownloaded
 * pushes enter pushQueue. addCachedPush applies the show and cache limits before inserting a row.
 * pollPush picks the next eligible queued push, and onDownloadFinished or
 * updateServicePushAfterDownload record the outcome, requeueing failures. Every database access
 * locks the database object, and several methods also synchronize on the singleton.
 */
package com.lb.lbpushsdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;
import android.util.Log;

import com.lb.lbpushcommon.PushContent;
import com.lb.lbpushcommon.DownloadTask;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.CacheEntry;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.OnFinishListener;
import com.lb.lbpushcommon.delete.AssetCopier;
import com.lb.lbpushsdk.database.PushDatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationController {
    private static final String TAG = "NotificationController";
    private Context context;
    /**
     * Maps app name to its cached tasks, each list sorted by send time newest first so the last
     * element is the oldest; addCachedPush, deleteCachedPush and loadCachedPushes keep it in step
     * with the notification table.
     */
    private ArrayMap<String, ArrayList<DownloadTask>> cachedPushes;
    private LinkedList<PushData> pendingPushes;
    private LinkedList<PushData> finishedPushes;
    /**
     * Pushes waiting for download, newest first after sorting.
     */
    private LinkedList<PushData> pushQueue;
    private HashMap<String, Integer> appCountMap;
    private ArrayMap<String, CacheEntry> showInfos; //num of show times each app
    private OnFinishListener callback;
    /**
     * Opened in initDatabase and also used as the lock around every query, insert, update and
     * delete here; it stays null until init runs, so any method that locks it earlier throws
     * NullPointerException.
     */
    SQLiteDatabase database;

    /**
     * Holder idiom: the JVM creates the instance once, the first time getInstance touches this
     * class, with no explicit locking.
     */
    private static class InstanceHolder {
        final static NotificationController instance = new NotificationController();
    }

    private NotificationController() {
        cachedPushes = new ArrayMap<>();
        pendingPushes = new LinkedList<>();
        finishedPushes = new LinkedList<>();
        pushQueue = new LinkedList<>();
        appCountMap = new HashMap<>();
        showInfos = new ArrayMap<>();
        callback = null;
        database = null;
    }

    public static NotificationController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Must run before the other methods. The context serves asset reads, config flags and wifi
     * checks, and the callback fires from a background thread once cached pushes are loaded.
     */
    public void init(final Context context, final OnFinishListener callback) {
        this.context = context;
        this.callback = callback;
        initDatabase();
    }

    private void initDatabase() {
        PushDatabaseHelper helper = new PushDatabaseHelper(context);
        database = helper.getReadableDatabase();
        // onCreate is called explicitly on every init, not only when the database file is first
        // created.
        helper.onCreate(database);
        // The bundled config is written synchronously before the background loads, so the ShowInfo
        // rows it inserts are present when loadShowInfo reads the table.
        initDefaultConfig();
        // Both loads run on AsyncTasks, so showInfos and cachedPushes may still be empty when init
        // returns.
        startLoadingShowInfo();
        startLoadingCachedPushes();
    }

    private void startLoadingShowInfo() {
        new AsyncTask<Boolean, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Boolean... params) {
                loadShowInfo();
                dumpShowInfos();
                return true;
            }
        }.execute(null, null, null);
    }

    private void loadShowInfo() {
        synchronized (database) {
            Cursor cursor = null;
            try {
                // Reads every ShowInfo row with no filter or ordering; later rows with the same
                // appname replace earlier ones in the map.
                cursor = database.query(
                        "ShowInfo",
                        null, null, null, null, null,
                        null);
                if (cursor != null) {
                    PushUtils.logDebug(TAG, "show cnt = " + cursor.getCount());
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Column mapping shared with saveShowInfo and the limit checks: maxtimes
                        // goes into retry, showtimes into state, appname into path, dt into
                        // lastAccess and cachetimes into errorCode.
                        CacheEntry item = new CacheEntry();
                        item.reset();
                        item.retry = cursor.getInt(cursor.getColumnIndex("maxtimes"));
                        item.state = cursor.getInt(cursor.getColumnIndex("showtimes"));
                        item.path = cursor.getString(cursor.getColumnIndex("appname"));
                        item.lastAccess = cursor.getLong(cursor.getColumnIndex("dt"));
                        item.errorCode = cursor.getInt(cursor.getColumnIndex("cachetimes"));
                        showInfos.put(item.path, item);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ex) {
                // Any failure is only logged, so showInfos keeps whatever rows were read before
                // it.
                Log.e(TAG, ex.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private void initDefaultConfig() {
        // The flag is set only after a non-empty config.json has been saved, so an empty asset
        // read is retried on the next init.
        boolean binit = PushUtils.isDefaultConfig(context);
        PushUtils.logDebug(TAG, "initDefaultConfig binit=" + binit);
        if (!binit && context.getAssets() != null) {
            String result = AssetCopier.readText(context.getAssets(), "config.json");
            if (result.length() > 0) {
                // bservice is false here, so existing ShowInfo rows get their dt, showtimes and
                // cachetimes overwritten from the config values.
                saveConfig(result, false);
                PushUtils.setDefaultConfig(context);
            }
        }
    }

    public void sortPushQueue() {
        Collections.sort(pushQueue, new PushTimeComparator());
    }


    /**
     * Expects JSON like
     * {"config":{"appconfig":[{"appname","showtimes","cachetimes"}],"timeconfig":{}}}. Each app
     * entry becomes a ShowInfo row whose max shows is showtimes and whose cache limit is
     * cachetimes. The result reflects only the timeconfig save, so a config without timeconfig
     * returns false even when app entries were stored.
     */
    public synchronized boolean saveConfig(final String config, boolean bservice) {
        boolean bSaved = false;
        try {
            JSONObject jsontracks = new JSONObject(config);

            if (jsontracks != null) {
                JSONObject jsonconfig = jsontracks.optJSONObject("config");
                JSONArray appArray = (JSONArray) jsonconfig.get("appconfig");
                for (int i = 0; appArray != null && i < appArray.length(); i++) {

                    JSONObject trackObj = (JSONObject) appArray.get(i);
                    CacheEntry item = new CacheEntry();
                    item.reset();
                    item.path = trackObj.getString("appname");
                    // Zero shows counted; when bservice is true, saveShowInfo replaces this with
                    // the stored count for apps that already have a row.
                    item.state = 0;
                    // A missing showtimes becomes 0, and hasReachedMaxShowTimes then reports that
                    // app as full at once, because cacheSize + shows >= 0 always holds.
                    item.retry = trackObj.optInt("showtimes", 0);
                    item.errorCode = trackObj.optInt("cachetimes", 0);
                    item.lastAccess = System.currentTimeMillis();
                    PushUtils.logDebug(TAG, "item.mCacheTimes="
                            + item.errorCode
                            + ",item.mDatetime=" + item.lastAccess +
                            ",,item.mMaxShowTimes=" + item.retry);
                    // An entry with an empty appname is skipped, and the loop continues with the
                    // next entry.
                    if (item.path == null || item.path.length() == 0) {
                        Log.w(TAG, "invalid config info ignore it");
                        continue;
                    }
                    saveShowInfo(item, bservice);
                }
                if (jsonconfig.has("timeconfig")) {
                    JSONObject timeConfig = jsonconfig.optJSONObject("timeconfig");
                    PushUtils.logDebug(TAG, "timeConfig=" + timeConfig);
                    bSaved = PushUtils.saveTimeConfig(timeConfig, context, bservice);
                }
            }
        } catch (JSONException ex) {
            // A JSONException stops processing of the remaining entries; rows already saved stay
            // saved.
            Log.e(TAG, "ex=" + ex.toString());
            ex.printStackTrace();
        }
        Log.i(TAG, "saveConfig bSaved=" + bSaved);
        return bSaved;

    }

    /**
     * Rebuilds the in-memory cache from the notification table. Rows are read ordered by appname,
     * sendtime, validtime; expired rows are reported and deleted, and the rest are grouped per app
     * into cachedPushes. Rows not yet downloaded are also queued in pushQueue.
     */
    private synchronized void loadCachedPushes() {

        long timeInMillis = System.currentTimeMillis();
        // Whole minutes since the epoch; for example, 125000 ms gives 2.
        long timeInMinutes = timeInMillis / DateUtils.MINUTE_IN_MILLIS; //convert to mins
        synchronized (database) {
            Cursor cursor = null;
            try {
                cursor = database.query(
                        "notification",
                        null, null, null, null, null,
                        "appname,sendtime,validtime");

                if (cursor != null) {
                    PushUtils.logDebug(TAG, "cache cnt = " + cursor.getCount());
                    // bAdd2 marks the first kept row of each app. Rows arrive grouped by appname,
                    // so each list is put into the map once, and later rows of that app append to
                    // the same list object fetched with get.
                    boolean bAdd2 = false;
                    cursor.moveToFirst();
                    String lastApp = null;
                    while (!cursor.isAfterLast()) {
                        // Column mapping shared with saveCachedPush: _id goes into messageId,
                        // validtime into fileSize, push_id into hash, content into filePath,
                        // sendtime into fileLength, downloaded into readSpeed and showstate into
                        // errorCode.
                        DownloadTask item = new DownloadTask();
                        item.reset();
                        item.messageId = cursor.getInt(cursor.getColumnIndex("_id"));
                        item.fileSize = cursor.getLong(cursor.getColumnIndex("validtime"));
                        item.hash = cursor.getLong(cursor.getColumnIndex("push_id"));
                        item.filePath = cursor.getString(cursor.getColumnIndex("content"));
                        // Adds one minute of grace and truncates to minutes. Example: validtime
                        // 125000 gives (125000 + 60000) / 60000 = 3, so the row counts as expired
                        // once the current minute count is 4 or more.
                        if ((item.fileSize + DateUtils.MINUTE_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS < timeInMinutes) {
                            PushData pushData = PushUtils.parsePushMessage(item.filePath);
                            Log.w(TAG, "item.messageId ="
                                    + item.hash + ",has expired");
                            // An expired row is reported with event code "G" before it is deleted,
                            // and it never reaches cachedPushes or the queue.
                            PushUtils.reportEvent(context, pushData, "G", 0);

                            //delete expired push
                            deleteCachedPush(item);
                        } else {
                            item.name = cursor.getString(cursor.getColumnIndex("appname"));
                            item.state = cursor.getInt(cursor.getColumnIndex("mshow_notification"));
                            item.fileLength = cursor.getLong(cursor.getColumnIndex("sendtime"));
                            item.readSpeed = cursor.getInt(cursor.getColumnIndex("downloaded"));
                            item.errorCode = cursor.getInt(cursor.getColumnIndex("showstate"));
                            // download_time and download_cnt hold the last download attempt time
                            // and the attempt count that markPushDownloaded writes.
                            long retryTime = cursor.getLong(cursor.getColumnIndex("download_time"));
                            item.time = cursor.getInt(cursor.getColumnIndex("download_cnt"));
                            if (lastApp == null || (lastApp != null && !lastApp.equals(item.name))) {
                                lastApp = item.name;
                                bAdd2 = true;
                            }

                            // Only rows with downloaded 0 are queued. The stored attempt count
                            // carries over only when compareDates returns 0 for the stored attempt
                            // time and now; otherwise the count restarts at 0, timed now.
                            if (item.readSpeed == 0) {
                                PushData pData = PushUtils.parsePushMessage(item.filePath);
                                pData.setAppPackage(item.name);
                                if (PushUtils.compareDates(retryTime, timeInMillis) == 0) {
                                    pData.setReceiveTime(item.time);
                                    pData.setTimeLimit(retryTime);
                                } else {
                                    pData.setReceiveTime(0);
                                    pData.setTimeLimit(timeInMillis);
                                }
                                // Copies the chosen count and time back, so the task and its
                                // queued PushData agree when markPushDownloaded later writes them.
                                item.time = pData.getReceiveTime();
                                item.converts = pData.getTimeLimit();
                                // addFirst and then a stable sort put this push ahead of earlier
                                // pushes with the same send time.
                                pushQueue.addFirst(pData);
                                Collections.sort(pushQueue, new PushTimeComparator());

                            }
                            ArrayList<DownloadTask> pushes = cachedPushes.get(item.name);
                            if (pushes == null) {
                                pushes = new ArrayList<>();
                            }
                            pushes.add(item);
                            if (pushes.size() >= 2) {
                                // Re-sorted on every append; the list itself is put into the map
                                // only on the bAdd2 row.
                                Collections.sort(pushes, new CachedPushComparator());
                            }
                            if (bAdd2) {
                                cachedPushes.put(item.name, pushes);
                                bAdd2 = false;
                            }

                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Returns the live map, not a copy, so callers share the lists this class mutates under its
     * own locks.
     */
    public ArrayMap<String, ArrayList<DownloadTask>> getCachedPushes() {
        return cachedPushes;
    }


    private void startLoadingCachedPushes() {
        new AsyncTask<Boolean, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Boolean... params) {
                loadCachedPushes();
                // Fires after loading even when loadCachedPushes logged an exception, and it runs
                // on the AsyncTask's background thread.
                if (callback != null) {
                    callback.onFinish();
                }
                dumpCachedPushes();
                return true;
            }
        }.execute(null, null, null);
    }

    private void dumpCachedPushes() {

        // Logging only; reads the map without taking any lock.
        int nCnt = cachedPushes.size();
        PushUtils.logDebug(TAG, "dumpCachedPush n=" + nCnt);
        for (int i = 0; i < nCnt; i++) {
            ArrayList<DownloadTask> cachedPushesItems = cachedPushes.valueAt(i);
            for (DownloadTask item : cachedPushesItems) {
                PushUtils.logDebug(TAG, "item app =" + item.name + ",validTime=" + item.fileSize);
            }
        }

    }

    private void dumpShowInfos() {
        int nCnt = showInfos.size();
        for (int i = 0; i < nCnt; i++) {
            CacheEntry cacheEntry = showInfos.valueAt(i);
            PushUtils.logDebug(TAG, "app=" + cacheEntry.path + ",showtime=" + cacheEntry.state +
                    ",max times=" + cacheEntry.retry + ",datetime=" + cacheEntry.lastAccess);
        }
    }

    /**
     * Deletes by row id and drops the task from its app's in-memory list only when the database
     * reports a deleted row, so a failed delete leaves both copies in place.
     */
    public synchronized void deleteCachedPush(DownloadTask item) {
        String whereClause = "_id=" + item.messageId;
        synchronized (database) {
            try {
                int num = database.delete("notification", whereClause, null);
                if (num > 0) {
                    ArrayList<DownloadTask> appPushes = cachedPushes.get(item.name);
                    if (appPushes != null) {
                        appPushes.remove(item);
                    }
                }
                PushUtils.logDebug(TAG, "deleteCachePush cnt=" + num + ",item.id=" + item.messageId);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    public boolean accept(PushContent message) {
        // Every message is accepted.
        return true;
    }

    /**
     * Writes all columns of a new notification row and returns its row id, or -1 when the insert
     * fails or throws. addCachedPush keeps the task only for a positive id.
     */
    private long saveCachedPush(DownloadTask item) {
        synchronized (database) {
            long dbId = -1;
            try {
                ContentValues values = new ContentValues();
                values.put("appname", item.name);
                values.put("validtime", item.fileSize);
                values.put("content", item.filePath);
                values.put("sendtime", item.fileLength);
                values.put("push_id", item.hash);
                values.put("mshow_notification", item.state);
                values.put("downloaded", item.readSpeed);
                values.put("showstate", item.errorCode);
                values.put("download_cnt", item.time);
                values.put("download_time", item.converts);
                dbId = database.insert("notification", "appname", values);
                PushUtils.logDebug(TAG, "saveCachedPush dbId=" + dbId);
            } catch (Exception ex) {
                Log.e(TAG, "saveCachedPush=" + ex.toString());
            }
            return dbId;
        }
    }

    /**
     * Updates only the download-state columns, matching on push_id rather than _id, and returns
     * the number of rows changed: 0 when none match, -1 after an exception.
     */
    private long updateCachedPush(DownloadTask item) {
        synchronized (database) {
            long dbId = -1;
            try {
                ContentValues values = new ContentValues();
                values.put("downloaded", item.readSpeed);
                values.put("showstate", item.errorCode);
                values.put("download_cnt", item.time);
                values.put("download_time", item.converts);
                dbId = database.update(
                        "notification",
                        values, "push_id=?",
                        new String[]{Long.toString(item.hash)});
                PushUtils.logDebug(TAG, "updateCachePush dbId=" + dbId);
            } catch (Exception ex) {
                Log.e(TAG, "updateCachePushDb =" + ex.toString());
            }
            return dbId;
        }
    }

    /**
     * True when the app's cached task count has reached its cachetimes limit. Example: a limit of
     * 3 with 3 cached tasks gives true. An app with no ShowInfo entry is never at its limit, while
     * a limit of 0 always reports reached.
     */
    public synchronized boolean hasReachedCacheLimit(String strApp) {

        boolean bReached = false;

        CacheEntry cacheEntry;
        synchronized (showInfos) {
            cacheEntry = showInfos.get(strApp);
        }
        // -1 marks an app with no ShowInfo entry, meaning no cache limit is applied.
        int nCacheTimes = -1;
        if (cacheEntry != null) {
            nCacheTimes = cacheEntry.errorCode;
            PushUtils.logDebug(TAG, "nCacheTimes2=" + nCacheTimes);
        }
        synchronized (cachedPushes) {
            int cacheSize = 0;
            ArrayList<DownloadTask> cachedPush = cachedPushes.get(strApp);
            if (cachedPush != null) {
                cacheSize = cachedPush.size();
            }

            if (nCacheTimes != -1) {
                bReached = cacheSize >= nCacheTimes;
            }

        }

        return bReached;
    }

    /**
     * True when cached pushes plus shows already counted reach the app's max. The service's own
     * package is never limited, and an app with no entry, or a max of -1, is never limited either.
     */
    public synchronized boolean hasReachedMaxShowTimes(String strApp) {
        boolean bReached = false;
        if (strApp != null && strApp.equals(PushUtils.getServicePkgName(context))) {
            return false;
        }
        CacheEntry cacheEntry;
        synchronized (showInfos) {
            cacheEntry = showInfos.get(strApp);
        }
        int nMaxShowTimes = -1;
        int nHaveShowTimes = 0;
        if (cacheEntry != null) {
            nMaxShowTimes = cacheEntry.retry;
            long dateLastUpdate = cacheEntry.lastAccess;

            long ctm = System.currentTimeMillis();
            // Shows count toward the limit only when compareDates returns 0 for now and the last
            // update time; otherwise the count is treated as 0.
            if (PushUtils.compareDates(ctm, dateLastUpdate) == 0) {
                nHaveShowTimes = cacheEntry.state;
            }
        }

        int cacheSize = 0;
        synchronized (cachedPushes) {
            ArrayList<DownloadTask> pushesForApp = cachedPushes.get(strApp);
            if (pushesForApp != null) {
                cacheSize = pushesForApp.size();
            }
        }


        if (nMaxShowTimes != -1) {
            Log.i(TAG, "app:" + strApp + ",Maxshowtimes = " + nMaxShowTimes +
                    ",cacheSize=" + cacheSize + ",nHaveShowTimes=" + nHaveShowTimes);
            // Example: max 5, with 2 shows counted and 3 cached tasks, gives 5 >= 5, so the limit
            // is reached.
            bReached = cacheSize + nHaveShowTimes >= nMaxShowTimes;
        }

        return bReached;
    }


    /**
     * Makes room for a new task in up to three steps, then inserts it. It returns false, storing
     * nothing, when the oldest cached task was sent later than the incoming one. bService also
     * queues pushData for download.
     */
    public synchronized boolean addCachedPush(DownloadTask item, PushData pushData, boolean bService) {
        ArrayList<DownloadTask> appPushes = cachedPushes.get(item.name);
        PushUtils.logDebug(TAG, "item.mStrApp=" + item.name);
        // Step one: at the show limit, evict the oldest cached task if it is not newer than the
        // incoming one.
        if (hasReachedMaxShowTimes(item.name)) {
            if (appPushes != null) {
                int cacheSize = appPushes.size();
                if (cacheSize > 0) {
                    // The last element is the oldest, because CachedPushComparator sorts by send
                    // time descending.
                    DownloadTask pushItem = appPushes.get(cacheSize - 1);
                    PushUtils.logDebug(TAG, "cacheSize=" + cacheSize);

                    if (pushItem.fileLength > item.fileLength) {
                        Log.i(TAG, "cached item send time=" + pushItem.fileLength + ",received send time =" + item.fileLength);
                        return false;
                    } else {
                        Log.i(TAG, "app:" + item.name + ",has reached max show items,delete the oldest one");
                        deleteCachedPush(pushItem);
                    }
                }

            }
        }

        // Step two: at the cache limit, drop every task whose validtime is below the current time
        // in milliseconds.
        if (hasReachedCacheLimit(item.name)) {
            if (appPushes != null) {
                // walk backwards because deleteCachedPush removes entries from this list
                for (int i = appPushes.size() - 1; i >= 0; i--) {
                    if (appPushes.get(i).fileSize < System.currentTimeMillis()) {
                        deleteCachedPush(appPushes.get(i));
                    }
                }
            }
        }
        // Step three: if the limit still holds after dropping expired tasks, apply the same
        // oldest-versus-incoming rule as step one.
        if (hasReachedCacheLimit(item.name)) {
            if (appPushes != null) {
                int cacheSize = appPushes.size();
                if (cacheSize > 0) {
                    DownloadTask pushItem = appPushes.get(cacheSize - 1);
                    PushUtils.logDebug(TAG, "cacheSize=" + cacheSize);

                    if (pushItem.fileLength > item.fileLength) {
                        Log.i(TAG, "cached item send time=" + pushItem.fileLength + ",received send time =" + item.fileLength);
                        return false;
                    } else {
                        Log.i(TAG, "app:" + item.name + ",has reached max show items,delete the oldest one");
                        deleteCachedPush(pushItem);
                    }
                }
            }
        }
        // A new list is put into the map only at the end, even when the insert fails and the list
        // stays empty.
        boolean bNew = false;
        if (appPushes == null) {
            appPushes = new ArrayList<>();
            bNew = true;
        }

        long dbId = saveCachedPush(item);
        // Only a row the database accepted joins the in-memory list, and it takes the new row id
        // so deleteCachedPush can find it later.
        if (dbId > 0) {
            item.messageId = dbId;
            appPushes.add(item);
        }
        if (appPushes.size() >= 2) {
            Collections.sort(appPushes, new CachedPushComparator());
        }
        if (bNew) {
            cachedPushes.put(item.name, appPushes);
        }

        if (bService) {
            // Queued at the front and re-sorted with PushTimeComparator, the same way
            // loadCachedPushes queues rows.
            pushQueue.addFirst(pushData);
            Collections.sort(pushQueue, new PushTimeComparator());
        }

        return true;
    }

    public ArrayList<DownloadTask> getCachedPushesForApp(String strApp) {
        return cachedPushes.get(strApp);
    }

    /**
     * Counts one more show for strApp. An existing entry gets state + 1 and a lastAccess of now. A
     * new app starts at 1 and copies its max from the "commonshowtimes" entry, or gets -1, which
     * hasReachedMaxShowTimes treats as no limit.
     */
    public void recordShow(String strApp) {
        CacheEntry entry = showInfos.get(strApp);
        if (entry != null) {
            entry.lastAccess = System.currentTimeMillis();
            entry.state++;
            saveShowInfo(entry, false);

        } else {
            CacheEntry item = new CacheEntry();
            item.reset();
            item.state = 1;
            CacheEntry item2 = showInfos.get("commonshowtimes");
            if (item2 != null) {
                item.retry = item2.retry;
            } else {
                item.retry = -1;
            }
            item.lastAccess = System.currentTimeMillis();
            item.path = strApp;
            saveShowInfo(item, false);
        }
    }

    /**
     * Inserts or updates the ShowInfo row for item.path and mirrors it into showInfos only when
     * the database changed a row. The showInfos lock is taken before the database lock, the same
     * order hasReachedCacheLimit and hasReachedMaxShowTimes use for showInfos.
     */
    public void saveShowInfo(CacheEntry item, boolean bService) {

        synchronized (showInfos) {
            ContentValues values;

            synchronized (database) {
                Cursor cursor = null;
                try {
                    cursor = database.query(
                            "ShowInfo",
                            null, "appname=?",
                            new String[]{item.path}, null, null,
                            null);
                    if (cursor.getCount() > 0) {
                        values = new ContentValues();
                        // Non-service callers overwrite the stored date, show count and cache
                        // limit.
                        if (!bService) {
                            values.put("dt", item.lastAccess);
                            values.put("showtimes", item.state);
                            values.put("cachetimes", item.errorCode);
                        } else {

                            // Service callers keep the stored date and show count and copy them
                            // into item, so a pushed config changes limits without resetting
                            // counts already recorded.
                            cursor.moveToFirst();
                            long datetime = cursor.getLong(cursor.getColumnIndex("dt"));
                            int cntShow = cursor.getInt(cursor.getColumnIndex("showtimes"));
                            values.put("dt", datetime);
                            values.put("showtimes", cntShow);
                            values.put("cachetimes", item.errorCode);
                            item.state = cntShow;
                            item.lastAccess = datetime;
                        }
                        // maxtimes is written on both paths, so a config always replaces the show
                        // limit.
                        values.put("maxtimes", item.retry);
                        int num = database.update(
                                "ShowInfo",
                                values, "appname=?",
                                new String[]{item.path});
                        if (num >= 1) {
                            showInfos.put(item.path, item);
                        }
                        Log.i(TAG, "updateShowInfo  update show info app=" + item.path + ",mMaxShowTimes="
                                + item.retry + ",item.mShowTimes=" + item.state);
                    } else {
                        values = new ContentValues();
                        values.put("appname", item.path);
                        // A new row with no date gets the current time, which keeps the
                        // compareDates check in hasReachedMaxShowTimes meaningful.
                        if (item.lastAccess == 0) {
                            item.lastAccess = System.currentTimeMillis();
                        }
                        values.put("dt", item.lastAccess);
                        values.put("maxtimes", item.retry);
                        values.put("showtimes", item.state);
                        values.put("cachetimes", item.errorCode);
                        long dbId = database.insert("ShowInfo", null, values);
                        if (dbId > 0) {
                            showInfos.put(item.path, item);
                        }
                        Log.i(TAG, "updateShowInfo  insert show info app=" + item.path + ",mMaxShowTimes="
                                + item.retry + ",item.mShowTimes=" + item.state);

                    }
                } catch (Exception ex) {
                    Log.e(TAG, "updateShowInfo ex=" + ex.toString());
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


            }
        }
    }


    /**
     * Records a download outcome for the task whose push_id equals msgId. The push leaves the
     * queue first; on failure it returns at the end with its attempt count raised. If the app has
     * no list, nothing changes, and if no task matches, the push stays out of the queue.
     */
    private synchronized void markPushDownloaded(LinkedList<PushData> queue, String strApp, long msgId, PushData info, boolean result) {
        ArrayList<DownloadTask> appPushes = cachedPushes.get(strApp);
        if (appPushes != null) {
            long nCurrentTime = System.currentTimeMillis();
            int cacheSize = appPushes.size();
            PushUtils.logDebug(TAG, "before cnt =" + cacheSize);
            queue.remove(info);

            for (int i = 0; i < cacheSize; i++) {
                DownloadTask pushItem = appPushes.get(i);
                if (pushItem.hash == msgId) {
                    if (result) {
                        // On success the task is marked downloaded and its show state cleared, and
                        // the push is not requeued.
                        pushItem.readSpeed = 1;
                        pushItem.errorCode = 0;
                    } else {
                        // Failure counting: when compareDates returns 0 for now and the last
                        // attempt, the count goes up by one, otherwise it restarts at 1. Example:
                        // a fourth failure becomes a fifth, and pollDuePush then skips the push
                        // until compareDates no longer returns 0.
                        if (PushUtils.compareDates(nCurrentTime, info.getTimeLimit()) == 0) {
                            info.setReceiveTime(info.getReceiveTime() + 1);
                            info.setTimeLimit(nCurrentTime);
                        } else {
                            info.setReceiveTime(1);
                            info.setTimeLimit(nCurrentTime);
                        }
                        queue.addLast(info);

                    }
                    pushItem.time = info.getReceiveTime();
                    pushItem.converts = info.getTimeLimit();

                    appPushes.set(i, pushItem);

                    // Persists the downloaded flag, show state, attempt count and attempt time so
                    // loadCachedPushes can restore them.
                    updateCachedPush(pushItem);
                    break;
                }
            }
            PushUtils.logDebug(TAG, "after cnt2 =" + appPushes.size());

        }
    }

    /**
     * Public entry for the service; it applies the same bookkeeping as onDownloadFinished to a
     * PushData the caller already holds.
     */
    public void updateServicePushAfterDownload(final String strApp, final long msgId, PushData info, boolean result) {
        PushUtils.logDebug(TAG, "updateServicePushCacheAfterDownload id=" + msgId + ",strApp=" + strApp + ",success=" + result);
        markPushDownloaded(pushQueue, strApp, msgId, info, result);
    }

    private void updateAppPushAfterDownload(final String strApp, final long msgId, PushData info, boolean result) {
        PushUtils.logDebug(TAG, "updateAppPushAfterDownload id=" + msgId + ",strApp=" + strApp + ",success=" + result);
        markPushDownloaded(pushQueue, strApp, msgId, info, result);
    }


    /**
     * Looks up the queued push whose message id is msgId and records the result. If no push with
     * that id is queued, the call does nothing.
     */
    public synchronized void onDownloadFinished(String strApp, long msgId, boolean result) {

        PushData findInfo = null;
        for (PushData info : pushQueue) {
            if (msgId == info.getMsgId()) {
                findInfo = info;
                break;
            }
        }
        if (findInfo != null) {
            PushUtils.logDebug(TAG, "findInfo=" + findInfo.getMsgId());

            updateAppPushAfterDownload(strApp, msgId, findInfo, result);

        }
    }

    /**
     * Returns a push without removing it from the queue; it leaves only through markPushDownloaded
     * or as an expired entry in a later poll.
     */
    public PushData pollPush() {
        return pollDuePush(pushQueue);
    }

    /**
     * Scans the queue in its current order and returns the first push that is neither expired nor
     * exhausted. Type 1 pushes additionally require wifi. The method returns null when the queue
     * is empty, when no push qualifies, or when an expired push is reached first.
     */
    private synchronized PushData pollDuePush(LinkedList<PushData> queue) {
        PushData findPushInfo = null;
        if (queue.size() > 0) {

            long nCurrentTime = System.currentTimeMillis();
            ArrayList<PushData> removedNodes = new ArrayList<PushData>();
            Iterator<PushData> iterator = queue.iterator();
            while (iterator.hasNext()) {
                PushData info = iterator.next();
                if (info.getExpireTime() < nCurrentTime) {
                    // an expired push ends this poll; it is dropped from the queue below
                    removedNodes.add(info);
                    break;
                }
                // skip pushes already tried five times today; type 1 also needs wifi
                if (info.getPushType() == 1) {
                    if (!PushUtils.isWifiConnected(context) || (PushUtils.compareDates(info.getTimeLimit(), nCurrentTime) == 0 &&
                            info.getReceiveTime() >= 5)) {
                        continue;
                    }
                } else if (PushUtils.compareDates(info.getTimeLimit(), nCurrentTime) == 0 && info.getReceiveTime() >= 5) {
                    continue;
                }
                findPushInfo = info;
                break;
            }
            // Removal waits until the iteration ends, because removing from the list inside the
            // iterator loop would make the iterator fail.
            for (int i = 0; i < removedNodes.size(); i++) {
                queue.remove(removedNodes.get(i));
            }
        }

        PushUtils.logDebug(TAG, "findpushinfo=" + findPushInfo);
        return findPushInfo;
    }

    /**
     * Orders tasks by fileLength, which holds sendtime, larger first, so index 0 is the newest and
     * the last index the oldest.
     */
    class CachedPushComparator implements Comparator {

        @Override
        public int compare(Object a, Object b) {
            DownloadTask o1 = (DownloadTask) a;
            DownloadTask o2 = (DownloadTask) b;

            int nCondition = o1.fileLength < o2.fileLength ? 1 : (o1.fileLength == o2.fileLength ? 0 : -1);
            return nCondition;

        }
    }

    /**
     * Orders by send time descending, newest first. Collections.sort is stable, so pushes sent at
     * the same time keep their current order.
     */
    class PushTimeComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            PushData o1 = (PushData) a;
            PushData o2 = (PushData) b;

            // Compares getMsgId, larger first; for example, ids 9 and 7 sort as 9, then 7, and
            // equal ids return 0.
            int nCondition = o1.getMsgId() < o2.getMsgId() ? 1 : (o1.getMsgId() == o2.getMsgId() ? 0 : -1);
            return nCondition;

        }
    }


}
