/*
 * Single process-wide front for ID_RELATION_ENTRY rows. It fetches the DAO once from
 * AdDatebaseLoader's session and guards each method on that DAO being present and the argument
 * being non-empty. Only the constructor and addData catch exceptions; the other methods let
 * greenDAO exceptions reach the caller. Lookups return null, false or 0 when the guard fails.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class IdRelationHelper implements AdDataInterface {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built helper to
     * other threads.
     */
    private static volatile IdRelationHelper instance = null;
    private IdRelationEntryDao userIdRelaDao;

    private IdRelationHelper() {
        try {
            // If this throws, the DAO stays null and every method below falls back to doing
            // nothing.
            userIdRelaDao = AdDatebaseLoader.getDaoSession().getIdRelationEntryDao();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The second null check inside the lock stops two racing threads from each creating a helper.
     */
    public static IdRelationHelper getInstance() {
        if (instance == null) {
            synchronized (IdRelationHelper.class) {
                if (instance == null) {
                    instance = new IdRelationHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> void addData(T data) {
        if (userIdRelaDao != null && data != null)
            try {
                // Replaces any row with the same uniqueId, so repeated adds under one key leave a
                // single row.
                userIdRelaDao.insertOrReplace((IdRelationEntry) data);
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public <T> void deleteDataById(String id) {
        // No try block here, so a database error propagates to the caller.
        if (userIdRelaDao != null && !TextUtils.isEmpty(id))
            userIdRelaDao.deleteByKey(id);
    }

    @Override
    public <T> void deleteData(T data) {
        if (userIdRelaDao != null && data != null)
            userIdRelaDao.delete((IdRelationEntry) data);
    }

    @Override
    public <T> void updateData(T data) {
        if (userIdRelaDao != null && data != null)
            userIdRelaDao.update((IdRelationEntry) data);
    }

    @Override
    public IdRelationEntry getDataById(String id) {
        // Returns null for an empty id. load also returns null when no row has this key.
        return userIdRelaDao != null && !TextUtils.isEmpty(id) ? userIdRelaDao.load(id) : null;
    }

    @Override
    public List<IdRelationEntry> getAllData() {
        // Returns null, not an empty list, when the DAO is missing.
        return userIdRelaDao != null ? userIdRelaDao.loadAll() : null;
    }

    @Override
    public List<IdRelationEntry> getDataListById(String placeId) {
        // Filters on the PLACE_ID column. It returns an empty list when nothing matches and null
        // when the DAO is missing or placeId is empty.
        if (userIdRelaDao != null && !TextUtils.isEmpty(placeId)) {
            QueryBuilder<IdRelationEntry> queryBuilder = userIdRelaDao.queryBuilder();
            queryBuilder.where(IdRelationEntryDao.Properties.PlaceId.eq(placeId));
            queryBuilder.orderAsc(IdRelationEntryDao.Properties.PlaceId);
            return queryBuilder.list();
        }
        return null;
    }

    @Override
    public <T> void deleteDataByValue(String keyValue) {}

    @Override
    public <T> boolean hasKey(String uniqueId) {
        if (userIdRelaDao != null && !TextUtils.isEmpty(uniqueId)) {
            QueryBuilder<IdRelationEntry> queryBuilder = userIdRelaDao.queryBuilder();
            queryBuilder.where(IdRelationEntryDao.Properties.UniqueId.eq(uniqueId));
            // UNIQUE_ID is the primary key, so the count is only ever 0 or 1. For example, an
            // existing key gives 1 > 0, which is true, without building an entity.
            return queryBuilder.buildCount().count() > 0;
        }
        return false;
    }

    @Override
    public <T> long getTotalCount() {
        // Yields 0 when the DAO is missing, otherwise runs SELECT COUNT over the whole table.
        return userIdRelaDao == null ? 0 : userIdRelaDao.queryBuilder().buildCount().count();
    }

    @Override
    public <T> void deleteAll() {
        // Removes every row in the table through the DAO.
        if (userIdRelaDao != null)
            userIdRelaDao.deleteAll();
    }

}
