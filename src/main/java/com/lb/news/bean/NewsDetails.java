/*
 * Gson fills these public fields from the news server's detail JSON, each @SerializedName matching
 * its field's name. favour holds the related news as NewsList rows, and liked records the reader's
 * own vote, while like_count and unlike_count hold the totals.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻详情Bean, with the related news in favour.
 */
public class NewsDetails {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("source")
    public String source;
    @SerializedName("source_url")
    public String source_url;
    @SerializedName("site_url")
    public String site_url;
    @SerializedName("detail_url")
    public String detail_url;
    @SerializedName("published_at")
    public String published_at;
    @SerializedName("subscribed")
    public boolean subscribed;
    @SerializedName("like_count")
    public int like_count;
    @SerializedName("unlike_count")
    public int unlike_count;
    /**
     * 0 neither liked nor unliked, 1 liked, 2 unliked.
     */
    @SerializedName("liked")
    public int liked;
    /**
     * Stays null when the JSON has no favour key, because Gson leaves an absent field unset.
     */
    @SerializedName("favour")
    public List<NewsList> favour;
}
