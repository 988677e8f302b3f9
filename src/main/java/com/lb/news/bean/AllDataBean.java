package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Upload payload that joins the device fields of DeviceBean with the event lists. JSON keys come
 * from SerializedName, so renaming a Java field keeps its key, but editing an annotation changes
 * the JSON.
 */
public class AllDataBean {
    /**
     * app_v : 1.0
     * imei : -1
     * model : MX5
     * net : mobile
     * os : Android
     * os_v : 6.0
     * resolution : 1080x1920
     * size : 5.9
     * detailUtils : [{"category":"文章阅览","c_count":0,"duration":11.276,"id":"11454","relatedarticleid":["8922"],"session_id":"U56ppw","source":"infzm","type":"article"},{"category":"列表页","duration":9.36,"id":"","list_post":4,"source":"","type":"list"},{"category":"文章阅览","c_count":0,"duration":81.443,"id":"11429","is_comment":true,"is_favorite":true,"is_like":true,"is_report":true,"is_share":true,"relatedarticleid":["0"],"source":"infzm","type":"article"},{"category":"列表页","duration":353.1,"id":"","is_comment":true,"is_favorite":true,"is_like":true,"is_share":true,"list_post":41,"source":"","type":"list"},{"category":"文章阅览","c_count":0,"duration":58.875,"id":"11504","percent":29,"relatedarticleid":["11502","11506","11544"],"session_id":"mufQmv","source":"infzm","type":"article"},{"category":"小视频","duration":158.2,"id":"","type":"natively"}]
     */

    @SerializedName("android_id")
    public String android_id;
    /**
     * app_v is a float, so a version such as 1.10 goes out as 1.1.
     */
    @SerializedName("app_v")
    public float app_v;
    /**
     * imei is sent as a string, and the sample value is -1.
     */
    @SerializedName("imei")
    public String imei;
    @SerializedName("ip")
    public String ip;
    @SerializedName("mac")
    public String mac;
    @SerializedName("model")
    public String model;
    @SerializedName("net")
    public String net;
    @SerializedName("os")
    public String os;
    @SerializedName("os_v")
    public String os_v;
    @SerializedName("resolution")
    public String resolution;
    /**
     * size is a double, e.g. 5.9 in the sample.
     */
    @SerializedName("size")
    public double size;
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

    @SerializedName("detailUtils")
    public List<DetailUtil> detailUtils;
    /**
     * data : 广东
     * duration : 0
     * session_id : mufQmv
     * type : location
     * <p>
     * session_id :
     * type : pushService
     * <p>
     * session_id :
     * type : reverse
     */

    @SerializedName("appUtil")
    public List<AppUtil> appUtil;
}
