package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One app-level event whose kind is set by type. As the pushService and reverse samples show, data
 * may be missing and duration may be absent, leaving it at 0.
 */
public class AppUtil {

        /**
         * data : 广东
         * duration : 0
         * session_id : mufQmv
         * type : location
         *
         * session_id :
         * type : pushService

         * session_id :
         * type : reverse

         */

        @SerializedName("data")
        public String data;
        @SerializedName("duration")
        public float duration;
        @SerializedName("session_id")
        public String session_id;
        @SerializedName("type")
        public String type;

    }
