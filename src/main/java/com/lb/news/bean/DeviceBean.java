/*
 * Gson-mapped device description: app version, device ids, network, OS, screen resolution and
 * screen size.
 */
package com.lb.news.bean;

import com.google.gson.annotations.SerializedName;

public class DeviceBean {
    /**
     * app_v : 1.0
     * imei : -1
     * model : MX5
     * net : mobile
     * os : Android
     * os_v : 6.0
     * resolution : 1080x1920
     * size : 5.9
     */

    @SerializedName("android_id")
    public String android_id;
    /**
     * Parsed as a float, while os_v stays a string.
     */
    @SerializedName("app_v")
    public float app_v;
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
    /**
     * Kept as text in width-by-height form, e.g. 1080x1920.
     */
    @SerializedName("resolution")
    public String resolution;
    @SerializedName("size")
    public double size;
}
