/*
 * Gson-mapped record of one usage event, holding its category, type, duration, ids, read percent
 * and interaction flags.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DetailUtil {

    /**
     * category : 文章阅览
     * c_count : 0
     * duration : 11.276
     * id : 11454
     * relatedarticleid : ["8922"]
     * session_id : U56ppw
     * source : infzm
     * type : article
     * is_comment : true
     * is_favorite : true
     * is_like : true
     * is_report : true
     * is_share : true
     * percent : 29
     * list_post : 4
     */

    @SerializedName("category")
    public String category;
    /**
     * Primitive fields keep 0 or false when the JSON lacks the key, since Gson leaves absent
     * fields at their defaults; the sample list events have no c_count, so it reads 0.
     */
    @SerializedName("c_count")
    public int c_count;
    @SerializedName("duration")
    public float duration;
    @SerializedName("id")
    public String id;
    @SerializedName("session_id")
    public String session_id;
    @SerializedName("source")
    public String source;
    @SerializedName("type")
    public String type;
    @SerializedName("is_comment")
    public boolean is_comment;
    @SerializedName("is_favorite")
    public boolean is_favorite;
    @SerializedName("is_like")
    public boolean is_like;
    @SerializedName("is_report")
    public boolean is_report;
    @SerializedName("is_share")
    public boolean is_share;
    @SerializedName("percent")
    public int percent;
    @SerializedName("list_post")
    public int list_post;
    /**
     * Related article ids as strings; null when the key is absent, since the field has no
     * initializer.
     */
    @SerializedName("relatedarticleid")
    public List<String> relatedarticleid;

    /**
     * Not in the sample above; reads false whenever the key is absent.
     */
    @SerializedName("click_add")
    public boolean click_add;

}
