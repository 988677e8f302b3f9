/*
 * Thin wrappers that serialize objects and lists to JSON and parse them back, creating a new Gson
 * instance for each call.
 */
package com.lb.news.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    public static <T> String listToJson(List<T> data){
        String temp = new Gson().toJson(data);
        return temp;
    }

    /**
     * t must describe the full list type, for example one built with a TypeToken, for the elements
     * to come back as T.
     */
    public static <T> List<T> listFromJson(String json,Type t){
        return new Gson().fromJson(json,t);
    } 

    public static <T> String toJson2(T t){
        return new Gson().toJson(t);
    }
    public static <T> T fromJson2(String s,Class<T> c){
        return new Gson().fromJson(s,c);
    }
}
