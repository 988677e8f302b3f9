/*
 * Wraps AdDataResponseDao in the same lazily built singleton used for the other ad helpers. The
 * DAO is fetched once in the constructor from AdDatebaseLoader's session, so init must already
 * have run. Each operation catches its own exceptions and falls back to no change, null, false or
 * 0. Entities are written with insert-or-replace, load and deleteByKey go by primary key, and
 * hasKey matches on placeId.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AdDataResponseHelper implements AdDataInterface {
    /**
     * Declared volatile for the double-checked locking in getInstance; the object is built once
     * and then reused.
     */
    private static volatile AdDataResponseHelper instance;

    private AdDataResponseDao userResponseDao;

    /**
     * If getDaoSession returns null here, the exception is caught and userResponseDao stays null.
     * The cached instance then turns every call into a no-op for the life of the process.
     */
    private AdDataResponseHelper(){
        try {
            userResponseDao = AdDatebaseLoader.getDaoSession().getAdDataResponseDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static AdDataResponseHelper getInstance() {
        if (instance == null) {
            synchronized (AdDataResponseHelper.class) {
                if (instance == null) {
                    instance = new AdDataResponseHelper();
                }
            }
        }

        return instance;
    }

    /**
     * An existing row with the same key is replaced. Passing anything other than an AdDataResponse
     * fails the cast; that exception is caught and nothing is stored.
     */
    @Override
    public <T> void addData(T data) {
        if (null != userResponseDao && data != null) {
            try {
                userResponseDao.insertOrReplace((AdDataResponse) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void deleteData(T data) {
        if (null != userResponseDao && data != null) {
            try {
                userResponseDao.delete((AdDataResponse) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void updateData(T data) {
        if (null != userResponseDao && data != null) {
            try {
                userResponseDao.update((AdDataResponse) data);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    @Override
    public <T> void deleteDataByValue(String value) {

    }

    /**
     * Removes the one row with this primary key; a null or empty value is ignored.
     */
    @Override
    public void deleteDataById(String value) {
        if (null != userResponseDao && !TextUtils.isEmpty(value)) {
            try {
                userResponseDao.deleteByKey(value);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


    /**
     * Null means either that no row has this key or that the load failed.
     */
    @Override
    public AdDataResponse getDataById(String id) {
        if (null != userResponseDao && !TextUtils.isEmpty(id)) {
            try {
                return userResponseDao.load(id);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public <T> List<T> getDataListById(String id) {
        return null;
    }

    /**
     * Returns null when the DAO is missing or loading fails; an empty table gives an empty list.
     */
    @Override
    public List<AdDataResponse> getAllData() {
        if (null != userResponseDao) {
            try {
                return userResponseDao.loadAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Tests placeId, whereas AdDataEntryHelper.hasKey tests adId, so the same key string can give
     * different answers in the two helpers.
     */
    @Override
    public boolean hasKey(String key_id) {
        boolean result = false;
        if (null != userResponseDao && !TextUtils.isEmpty(key_id)) {
            try {
                QueryBuilder<AdDataResponse> builder = userResponseDao.queryBuilder();
                builder.where(AdDataResponseDao.Properties.PlaceId.eq(key_id));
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
     * Returns 0 when the DAO is missing or counting fails, so 0 alone does not prove the table is
     * empty.
     */
    @Override
    public long getTotalCount() {
        long resultCount = 0;
        if (null != userResponseDao) {
            try {
                QueryBuilder<AdDataResponse> builder = userResponseDao.queryBuilder();
                resultCount = builder.buildCount().count();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return resultCount;
    }

    @Override
    public void deleteAll() {
        if (null != userResponseDao) {
            try {
                userResponseDao.deleteAll();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }


}
