/*
 * Wraps AdViewEntryDao as a lazily built singleton implementing AdDataInterface, keyed on the adId
 * column: the bulk deletes, the list query and both existence checks filter on it. The DAO is
 * taken once from AdDatebaseLoader's session in the constructor, so the loader must be initialised
 * first. Each call guards against a missing DAO or an empty argument and catches any exception, so
 * failures show up as no change, null, false or 0.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AdViewEntryHelper implements AdDataInterface{
    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile AdViewEntryHelper instance;

    private AdViewEntryDao userViewDao;

    /**
     * If the session is not yet open, the exception is caught and userViewDao stays null. Because
     * the instance is then cached, later calls do nothing.
     */
    private AdViewEntryHelper(){
        try {
            userViewDao = AdDatebaseLoader.getDaoSession().getAdViewEntryDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AdViewEntryHelper getInstance() {
        if (instance == null) {
            synchronized (AdViewEntryHelper.class) {
                if (instance == null) {
                    instance = new AdViewEntryHelper();
                }
            }
        }
        return instance;
    }

     /**
      * Inserts or replaces by key. Anything that is not an AdViewEntry fails the cast; that
      * exception is caught and nothing is written.
      */
     @Override
     public <T> void addData(T data) {
        if (null != userViewDao && data != null) {
            try {
                userViewDao.insertOrReplace((AdViewEntry)data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row whose adId matches with one SQL DELETE, rather than a single row by
     * primary key. Entities already cached in the session are left in place, so a later load by
     * key may still return one of them.
     */
    @Override
    public <T> void deleteDataById(String value) {
        if (null != userViewDao && !TextUtils.isEmpty(value)) {
            try {
                userViewDao.queryBuilder()
                        .where(AdViewEntryDao.Properties.AdId.eq(value))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void deleteData(T data) {
        if (null != userViewDao && data != null) {
            try {
                userViewDao.delete((AdViewEntry) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void updateData(T data) {
        if (null != userViewDao && data != null) {
            try {
                userViewDao.update((AdViewEntry)data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> T getDataById(String id) {
        return null;
    }

    /**
     * Runs the same adId delete as deleteDataById, so the two calls behave identically here.
     */
    @Override
    public <T> void deleteDataByValue(String value) {
        if (null != userViewDao && !TextUtils.isEmpty(value)) {
            try {
                userViewDao.queryBuilder()
                        .where(AdViewEntryDao.Properties.AdId.eq(value))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sets no ordering, so rows come back in no defined order. No match gives an empty list; an
     * empty id or a failure gives null.
     */
    @Override
    public List<AdViewEntry> getDataListById(String id) {
        if (null != userViewDao && !TextUtils.isEmpty(id)) {
            try {
                QueryBuilder<AdViewEntry> builder = userViewDao.queryBuilder();
                builder.where(AdViewEntryDao.Properties.AdId.eq(id));
                return builder.list();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public List<AdViewEntry> getAllData() {
        if (null != userViewDao) {
            try {
                return userViewDao.loadAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Counts rows whose adId matches; any count above zero gives true.
     */
    @Override
    public boolean hasKey(String key_id) {
        boolean result = false;
        if (null != userViewDao && !TextUtils.isEmpty(key_id)) {
            try {
                QueryBuilder<AdViewEntry> builder = userViewDao.queryBuilder();
                builder.where(AdViewEntryDao.Properties.AdId.eq(key_id));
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
     * Returns 0 when the DAO is missing or the count fails, so 0 alone does not prove the table is
     * empty.
     */
    @Override
    public long getTotalCount() {
        long resultCount = 0;
        if (null != userViewDao) {
            try {
                QueryBuilder<AdViewEntry> builder = userViewDao.queryBuilder();
                resultCount = builder.buildCount().count();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return resultCount;
    }

    @Override
    public void deleteAll() {
        if (null != userViewDao) {
            try {
                userViewDao.deleteAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the same query as hasKey, so both return the same answer for the same key.
     */
    public boolean hasAdIdKey(String key_id) {
        boolean result = false;
        if (null != userViewDao && !TextUtils.isEmpty(key_id)) {
            try {
                QueryBuilder<AdViewEntry> builder = userViewDao.queryBuilder();
                builder.where(AdViewEntryDao.Properties.AdId.eq(key_id));
                if(builder.buildCount().count() > 0) {
                    result = true;
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

}
