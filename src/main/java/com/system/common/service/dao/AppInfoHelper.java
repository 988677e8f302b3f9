/*
 * Wraps the greenDAO DAO for AppInfoEntry rows in a single process-wide helper that turns each
 * call into a guarded database operation. The constructor fetches the DAO once from the shared
 * session returned by AdDatebaseLoader. If that lookup throws, the field stays null, and every
 * method then does nothing and returns null, false or 0. Each operation catches and prints its
 * exceptions instead of passing them on, so a caller cannot tell an empty result from a failed
 * query.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

@SuppressWarnings("unused")
public class AppInfoHelper implements AdDataInterface {

    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees the fully built
     * helper, which double-checked locking depends on.
     */
    private static volatile AppInfoHelper instance = null;
    /**
     * Stays null when the session lookup fails, so every method tests it before touching the
     * database.
     */
    private AppInfoEntryDao userAppDataDao;

    private AppInfoHelper() {
        try {
            userAppDataDao = AdDatebaseLoader.getDaoSession().getAppInfoEntryDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The first null check skips locking once the helper exists. The second check, inside the
     * lock, stops two threads that both saw null from building two helpers.
     */
    public static AppInfoHelper getInstance() {
        if (instance == null) {
            synchronized (AppInfoHelper.class) {
                if (instance == null) {
                    instance = new AppInfoHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> void addData(T data) {
        // The unbraced if governs the whole try. The cast inside it means a non-AppInfoEntry
        // argument raises a ClassCastException, which is caught and printed.
        if (userAppDataDao != null && data != null)
            try {
                // insertOrReplace overwrites any row with the same primary key, so adding an entry
                // with an existing key twice still leaves one row.
                userAppDataDao.insertOrReplace((AppInfoEntry) data);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public <T> void deleteData(T data) {
        if (userAppDataDao != null && data != null)
            try {
                // greenDAO deletes the row whose primary key matches this entity's key.
                userAppDataDao.delete((AppInfoEntry) data);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public <T> void updateData(T data) {
        if (userAppDataDao != null && data != null)
            try {
                // Rewrites the row that matches the entity's key with the entity's current field
                // values.
                userAppDataDao.update((AppInfoEntry) data);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public <T> void deleteDataByValue(String placeId) {
        if (userAppDataDao != null && !TextUtils.isEmpty(placeId))
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = userAppDataDao.queryBuilder();
                // Deletes through the DAO so the removed entities are also dropped from the session cache.
                queryBuilder.where(AppInfoEntryDao.Properties.PlaceId.eq(placeId));
                // deleteInTx runs the deletes in one transaction, so a failure partway leaves the
                // matched rows in place.
                userAppDataDao.deleteInTx(queryBuilder.list());
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public void deleteDataById(String id) {
        if (userAppDataDao != null && !TextUtils.isEmpty(id))
            try {
                userAppDataDao.deleteByKey(id);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public AppInfoEntry getDataById(String id) {
        if (userAppDataDao != null && !TextUtils.isEmpty(id))
            try {
                // load returns null when no row has this key. With a session identity scope, a
                // repeat load can return the cached instance.
                return userAppDataDao.load(id);
            }catch (Exception e){
                e.printStackTrace();
            }
        // Reached when the DAO is missing, the id is empty, or load threw.
        return null;
    }

    @Override
    public List<AppInfoEntry> getAllData() {
        if (userAppDataDao != null)
            try {
                return userAppDataDao.loadAll();
            }catch (Exception e){
                e.printStackTrace();
            }
        // Returns null rather than an empty list on failure, so callers must check for null before
        // iterating.
        return null;
    }

    @Override
    public boolean hasKey(String appId) {
        if (userAppDataDao != null && !TextUtils.isEmpty(appId))
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = userAppDataDao.queryBuilder();
                queryBuilder.where(AppInfoEntryDao.Properties.AppId.eq(appId));
                // Runs SELECT COUNT rather than loading entities. For example, two rows with this
                // AppId give a count of 2, and 2 > 0 yields true.
                return queryBuilder.buildCount().count() > 0;
            }catch (Exception e){
                e.printStackTrace();
            }
        return false;
    }

    /**
     * Works like hasKey but tests the PlaceId column.
     */
    public boolean hasPlaceIdKey(String placeId) {
        if (userAppDataDao != null && !TextUtils.isEmpty(placeId))
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = userAppDataDao.queryBuilder();
                queryBuilder.where(AppInfoEntryDao.Properties.PlaceId.eq(placeId));
                return queryBuilder.buildCount().count() > 0;
            }catch (Exception e){
                e.printStackTrace();
            }
        return false;
    }

    @Override
    public long getTotalCount() {
        if (userAppDataDao != null)
            try {
                return userAppDataDao.queryBuilder().buildCount().count();
            }catch (Exception e){
                e.printStackTrace();
            }
        // A zero here can mean an empty table, a missing DAO or a failed query.
        return 0;
    }

    @Override
    public void deleteAll() {
        if (userAppDataDao != null)
            try {
                userAppDataDao.deleteAll();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public List<AppInfoEntry> getDataListById(String placeId) {
        if (userAppDataDao != null && !TextUtils.isEmpty(placeId))
            try {
                QueryBuilder<AppInfoEntry> queryBuilder = userAppDataDao.queryBuilder();
                queryBuilder.where(AppInfoEntryDao.Properties.PlaceId.eq(placeId));
                return queryBuilder.list();
            }catch (Exception e){
                e.printStackTrace();
            }
        return null;
    }
}
