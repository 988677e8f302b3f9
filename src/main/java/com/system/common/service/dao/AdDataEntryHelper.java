/*
 * Wraps the AdDataEntryDao of the shared greenDAO session behind the AdDataInterface calls, as one
 * lazily built instance per process. AdDatebaseLoader.init must run before the first getInstance
 * call, because the constructor takes its DAO from the loader's session once and keeps it. Each
 * method checks that the DAO and its argument are present, runs one greenDAO operation, and
 * catches any exception by printing its stack trace, so callers get null, false or 0 instead of an
 * error. Lists, placeId counts and bulk deletes match on placeId; hasKey matches on adId; load and
 * deleteByKey use the primary key.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AdDataEntryHelper implements AdDataInterface{
    /**
     * Declared volatile so that a thread which sees a non-null instance through the double-checked
     * locking in getInstance also sees the fully built object.
     */
    private static volatile AdDataEntryHelper instance;

    private AdDataEntryDao userDataDao;
    /**
     * If the loader has not been initialised, getDaoSession returns null and this call throws. The
     * exception is caught and userDataDao stays null. Because the instance is then cached, every
     * method does nothing or returns null, false or 0 for the rest of the process.
     */
    private AdDataEntryHelper() {
        try {
            userDataDao = AdDatebaseLoader.getDaoSession().getAdDataEntryDao();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static AdDataEntryHelper getInstance() {
        if (instance == null) {
            synchronized (AdDataEntryHelper.class) {
                if (instance == null) {
                    instance = new AdDataEntryHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Uses INSERT OR REPLACE, so an entry whose key already exists overwrites the stored row
     * instead of failing. An object of any other type fails the cast; that exception is caught and
     * nothing is written.
     */
    @Override
    public <T> void addData(T data) {
        if (null != userDataDao && data != null) {
            try {
                userDataDao.insertOrReplace((AdDataEntry) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void deleteData(T data) {
        if (null != userDataDao && data != null) {
            try {
                userDataDao.delete((AdDataEntry) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Changes only an existing row matched by the entity's key; nothing is inserted when no row
     * matches.
     */
    @Override
    public <T>void updateData(T data) {
        if (null != userDataDao && data != null) {
            try {
                userDataDao.update((AdDataEntry)data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * A null or empty value skips the query, so nothing is deleted.
     */
    @Override
    public <T> void deleteDataByValue(String value) {
        if (null != userDataDao && !TextUtils.isEmpty(value)) {
            try {
                // Removes every row whose PlaceId matches, not a row by primary key. The matching
                // entities are also detached from the session, so load() will not return them.
                userDataDao.deleteInTx(userDataDao.queryBuilder()
                        .where(AdDataEntryDao.Properties.PlaceId.eq(value))
                        .list());
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes the single row with this primary key, unlike deleteDataByValue, which matches on
     * placeId.
     */
    @Override
    public <T> void deleteDataById(String value) {
        if (null != userDataDao && !TextUtils.isEmpty(value)) {
            try {
                userDataDao.deleteByKey(value);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns null both when no row has this key and when the lookup throws, so a null result does
     * not tell the two apart.
     */
    @Override
    public AdDataEntry getDataById(String id) {
        if (null != userDataDao && !TextUtils.isEmpty(id)) {
            try {
                return userDataDao.load(id);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the DAO is missing or loading fails; an empty table
     * gives an empty list.
     */
    @Override
    public List<AdDataEntry> getAllData() {
        if (null != userDataDao) {
            try {
                return userDataDao.loadAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Counts rows whose adId equals the argument rather than testing the primary key. Any count
     * above zero gives true; for example, two rows sharing an adId still give true.
     */
    @Override
    public boolean hasKey(String key_id) {
        boolean result = false;
        if (null != userDataDao && !TextUtils.isEmpty(key_id)) {
            try {
                QueryBuilder<AdDataEntry> builder = userDataDao.queryBuilder();
                builder.where(AdDataEntryDao.Properties.AdId.eq(key_id));
                if(builder.buildCount().count() > 0) {
                    result = true;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Counts every row in the table, and stays 0 when the DAO is missing or the count fails.
     */
    @Override
    public long getTotalCount() {
        long resultCount = 0;
        if (null != userDataDao) {
            try {
                QueryBuilder<AdDataEntry> builder = userDataDao.queryBuilder();
                resultCount = builder.buildCount().count();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return resultCount;
    }

    @Override
    public void deleteAll() {
        if (null != userDataDao) {
            try {
                userDataDao.deleteAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs the same count check as hasKey, but on the placeId column, which is also the column
     * getDataListById and deleteDataByValue use.
     */
    public boolean hasPlacedIdKey(String key_id) {
        boolean result = false;
        if (null != userDataDao && !TextUtils.isEmpty(key_id)) {
            try {
                QueryBuilder<AdDataEntry> builder = userDataDao.queryBuilder();
                builder.where(AdDataEntryDao.Properties.PlaceId.eq(key_id));
                if(builder.buildCount().count() > 0) {
                    result = true;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public List<AdDataEntry> getDataListById(String id) {
        if (null != userDataDao && !TextUtils.isEmpty(id)) {
            try {
                QueryBuilder<AdDataEntry> builder = userDataDao.queryBuilder();
                builder.where(AdDataEntryDao.Properties.PlaceId.eq(id));
                // Priority is stored as text, so it is cast to a number to order "1", "2", "10".
                builder.orderRaw("CAST(" + AdDataEntryDao.Properties.Priority.columnName + " AS INTEGER) ASC");
                // No match gives an empty list, while an empty id or a failure gives null. Rows
                // with priorities "10", "2" and "1" come back in the order 1, 2, 10.
                return builder.list();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }
}
