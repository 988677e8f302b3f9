/*
 * Describes one app entry read from the appInfos JSON array through Gson @SerializedName keys,
 * plus a Bitmap icon that no JSON key or constructor fills. All other values are raw strings
 * passed through getters and setters without parsing; AdViewDataEntry holds a list of these.
 */
package com.obvitix.advert.sdk.entry;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

/**
 * Unlike AdViewDataEntry, this class has a public no-argument constructor, which Gson can call
 * when parsing.
 */
public class AppInfoEntry {

    //应用id
    @SerializedName("id")
    private String appId;

    //广告id
    @SerializedName("adId")
    private String adId;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("creativeId")
    private String creativeId;

    //是否为第三方广告
    @SerializedName("adNetWork")
    private String isNetworkAd;

    @SerializedName("name")
    private String name;

    /**
     * The Java name comment holds the JSON description text.
     */
    @SerializedName("description")
    private String comment;

    @SerializedName("score")
    private String score;

    //广告展现数
    @SerializedName("imp")
    private String imp;

    /**
     * A String here, while DataEntry keeps its localImp as an int.
     */
    @SerializedName("localImp")
    private String localImp;

    @SerializedName("priority")
    private String priority;
    /**
     * Only the address is stored; this class does not load it, and appIcon is set separately.
     */
    @SerializedName("iconUrl")
    private String iconUrl;
    /**
     * Read from the downloadUrl key.
     */
    @SerializedName("downloadUrl")
    private String downUrl;
    @SerializedName("category")
    private String category;
    @SerializedName("rate")
    private String rate;
    @SerializedName("fileSize")
    private String fileSize;
    @SerializedName("packageName")
    private String packageName;
    /**
     * Read from numDownloads as a string, not a number.
     */
    @SerializedName("numDownloads")
    private String downNum;
    @SerializedName("click")
    private String clickNum;
    /**
     * The field named data holds the timeSet value.
     */
    @SerializedName("timeSet")
    private String data;

    /**
     * Has no serialized name and is not a constructor parameter; it is set only through
     * setAppIcon.
     */
    private Bitmap appIcon;

    public AppInfoEntry() {

    }

    /**
     * Sets appId only; every other field stays null.
     */
    public AppInfoEntry(String appId) {
        this.appId = appId;
    }

    /**
     * Twenty strings in this positional order, from appId through data; appIcon is not a parameter
     * and stays null.
     */
    public AppInfoEntry(String appId, String adId, String placeId, String creativeId, String isNetworkAd,
                        String name, String comment, String score, String imp, String localImp, String priority, String iconUrl, String downUrl,
                        String category, String rate, String fileSize, String packageName, String downNum, String clickNum, String data) {
        this.appId = appId;
        this.adId = adId;
        this.placeId = placeId;
        this.creativeId = creativeId;
        this.isNetworkAd = isNetworkAd;
        this.name = name;
        this.comment = comment;
        this.score = score;

        this.imp = imp;
        this.localImp = localImp;

        this.priority = priority;
        this.iconUrl = iconUrl;
        this.downUrl = downUrl;
        this.category = category;
        this.rate = rate;
        this.fileSize = fileSize;
        this.packageName = packageName;

        this.downNum = downNum;
        this.clickNum = clickNum;
        this.data = data;
    }

    /**
     * Returns the value of the JSON key id.
     */
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getIsNetworkAd() {
        return isNetworkAd;
    }

    public void setIsNetworkAd(String isNetworkAd) {
        this.isNetworkAd = isNetworkAd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImp() {
        return imp;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public String getLocalImp() {
        return localImp;
    }

    public void setLocalImp(String localImp) {
        this.localImp = localImp;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getClickNum() {
        return clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    /**
     * Returns the timeSet value, despite the getter's name.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Bitmap getAppIcon() {
        return appIcon;
    }

    /**
     * Stores the given Bitmap reference without copying it.
     */
    public void setAppIcon(Bitmap appIcon) {
        this.appIcon = appIcon;
    }

}
