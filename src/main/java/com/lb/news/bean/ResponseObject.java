/*
 * Generic response wrapper with message, code and server time, carrying the payload either as one
 * result_object or as a result_array of the same type T.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponseObject<T> {
    /**
     * message : ok
     * code : 0
     * servertime : 2017-08-18 23:00:13
     * animate : 0
     */

    @SerializedName("message")
    public String message;
    @SerializedName("code")
    public int code;
    @SerializedName("result_object")
    public T result_object;
    @SerializedName("servertime")
    public String servertime;
    @SerializedName("animate")
    public int animate;
    @SerializedName("result_array")
    public List<T> result_array;
}
