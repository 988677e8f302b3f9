/*
 * Declares the storage operations a table helper exposes: add, delete, lookup by key or place id,
 * existence checks, counting and clearing.
 */
package com.system.common.service.dao;

import java.util.List;

public interface AppInfoInterface {

    <T> void addData(T data);

    <T> void deleteData(T data);

    void deleteDataById(String id);

    <T> T getDataById(String id);

    List getAllData();

    List getDataListById(String id);

    boolean hasKey(String appId);

    boolean hasPlaceIdKey(String placeId);

    /**
     * 获取总的条目
     *
     * @return 条目总数
     */
    long getTotalCount();

    void deleteAll();
}
