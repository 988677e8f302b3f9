/*
 * Common persistence calls that each ad helper implements for its own entity type. Every method is
 * generic, so each implementation casts or narrows the type itself.
 */
package com.system.common.service.dao;

import java.util.List;

public interface AdDataInterface {
    <T> void addData(T data);
    <T> void deleteData(T data);
    <T> void updateData(T data);
    <T> void deleteDataByValue(String value);
    <T> void deleteDataById(String value);
    <T> T getDataById(String id);
    <T> List<T> getDataListById(String id);
    <T> List<T> getAllData();
    <T> boolean hasKey(String key_id);
    <T> long getTotalCount();
    <T> void deleteAll();
}
