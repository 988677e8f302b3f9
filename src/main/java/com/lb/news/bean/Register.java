/*
 * Gson-mapped registration result holding account type, gender, id, name, token, status and avatar
 * list.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Register {

    /**
     * atype : 1
     * gender : 1
     * registered : 1503284627
     * source : ios
     */

    @SerializedName("atype")
    public int atype;
    @SerializedName("gender")
    public int gender;
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("registered")
    public int registered;
    @SerializedName("source")
    public String source;
    @SerializedName("token")
    public String token;
    @SerializedName("status")
    public int status;
    /**
     * Avatar entries as plain strings; null when the key is absent.
     */
    @SerializedName("avatar")
    public List<String> avatar;
}
