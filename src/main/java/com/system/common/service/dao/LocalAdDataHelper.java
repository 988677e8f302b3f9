/*
 * Wraps LocalAdDataEntryDao behind AdDataInterface as a lazily created singleton shared by the
 * whole process. The private constructor fetches the DAO once from AdDatebaseLoader's DaoSession.
 * If that fails, the field stays null and each method that checks it does nothing, or returns
 * null, false or 0. Every database call is wrapped in a try/catch that prints the stack trace and
 * falls back to the same default, so callers cannot tell a failure apart from an empty result.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LocalAdDataHelper implements AdDataInterface{
    private LocalAdDataEntryDao userLocalDataDao;

    /**
     * volatile makes the double-checked lock in getInstance hand a fully constructed instance to
     * other threads.
     */
    private volatile static LocalAdDataHelper instance = null;
    public static LocalAdDataHelper getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two racing threads from each constructing a helper.
        if (instance == null) {
            synchronized (LocalAdDataHelper.class) {
                if (instance == null) {
                    instance = new LocalAdDataHelper();
                }
            }
        }
        return instance;
    }
    private LocalAdDataHelper() {
        try {
            DaoSession mDaoSession = AdDatebaseLoader.getDaoSession();
            userLocalDataDao = mDaoSession.getLocalAdDataEntryDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public <T> void addData(T table) {
        // T is cast to LocalAdDataEntry, so any other type throws a ClassCastException that the
        // catch only prints. insertOrReplace overwrites a row with the same uniqueId instead of
        // failing.
        if(userLocalDataDao != null && table != null){
            try {
                userLocalDataDao.insertOrReplace((LocalAdDataEntry) table);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> void deleteData(T table) {
        if(userLocalDataDao != null && table != null){
            try {
                // The row is deleted by the entity's uniqueId, so only the key needs to be set.
                userLocalDataDao.delete((LocalAdDataEntry) table);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> void updateData(T table) {
        if(userLocalDataDao != null && table != null){
            try {
                // update matches rows on uniqueId, so an entity whose key is not stored changes no
                // rows.
                userLocalDataDao.update((LocalAdDataEntry) table);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public <T> List<T> getDataListById(String value) {
        return null;
    }

    @Override
    public <T> void deleteDataByValue(String aDappId) {

    }

    @Override
    public void deleteDataById(String userId) {
        // TextUtils.isEmpty rejects both null and an empty key before the database is touched.
        if(userLocalDataDao != null && !TextUtils.isEmpty(userId)){
            try {
                userLocalDataDao.deleteByKey(userId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public LocalAdDataEntry getDataById(String userId) {
        if(userLocalDataDao != null && !TextUtils.isEmpty(userId)){
            try {
                // load returns null when no row has this key, which is the same value returned on
                // failure.
                return userLocalDataDao.load(userId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<LocalAdDataEntry> getAllData() {
        if(userLocalDataDao != null){
            try {
                return userLocalDataDao.loadAll();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean hasKey(String dAppId) {
        boolean result = false;
        if(userLocalDataDao != null && !TextUtils.isEmpty(dAppId)){
            try {
                QueryBuilder<LocalAdDataEntry> builder = userLocalDataDao.queryBuilder();
                builder.where(LocalAdDataEntryDao.Properties.UniqueId.eq(dAppId));
                // Counting rows with the given UniqueId answers whether the key exists without
                // loading the entity. Because UniqueId is the primary key, the count is 0 or 1.
                if(builder.buildCount().count() > 0){
                    result = true;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }

    public List<LocalAdDataEntry> getDataByIsFinish(String isFinish,String placeid) {
        if(userLocalDataDao != null){
            try {
                QueryBuilder<LocalAdDataEntry> builder = userLocalDataDao.queryBuilder();
                 // Conditions passed together to where are combined with AND, so only rows
                 // matching both IS_FINISH and PLACE_ID are returned.
                 builder.where(LocalAdDataEntryDao.Properties.IsFinish.eq(isFinish),
                         LocalAdDataEntryDao.Properties.PlaceId.eq(placeid));
                return builder.list();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }
    @Override
    public long getTotalCount() {
        long count = 0;
        if(userLocalDataDao != null){
            try {
                QueryBuilder<LocalAdDataEntry> builder = userLocalDataDao.queryBuilder();
                // A result of 0 means either an empty table or a failed query.
                count = builder.buildCount().count();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public void deleteAll() {
        if(userLocalDataDao != null){
            try {
                userLocalDataDao.deleteAll();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
