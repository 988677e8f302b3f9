/*
 * Gson-mapped subscription source with id, title, description, site URL, subscribed flag and an
 * avatar.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 订阅Bean
 * */


public class SubscriptionBean {
    @SerializedName("id")
    public String id;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("site_url")
    public String site_url;
    @SerializedName("subscribed")
    public boolean subscribed;
    @SerializedName("avatar")
    public Avatar avatar;

    /**
     * Avatar image, with width and height as ints and the origin as a string that is null when
     * absent.
     */
    public static class Avatar {
        /**
         * width : 5
         * height : 5
         */

        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("origin")
        public String origin;

    }
}
