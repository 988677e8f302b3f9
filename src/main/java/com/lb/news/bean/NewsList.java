package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻列表Bean: one row of a feed, search result or related list.
 * type: "1"-"3" article, "4" gallery, "6" video.
 */
public class NewsList {
    @SerializedName("id")
    public String id;
    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("source")
    public String source;
    @SerializedName("detail_url")
    public String detail_url;
    @SerializedName("published_at")
    public String published_at;
    /**
     * Cursor of the feed: older pages are asked for by the seq_id of the last row.
     */
    @SerializedName("seq_id")
    public long seq_id;
    @SerializedName("top_images")
    public List<Image> top_images;
    /**
     * Set on the device from the read history, not sent by the server.
     */
    public boolean isReaded;

    public static class Image {
        @SerializedName("origin")
        public String origin;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
    }
}
