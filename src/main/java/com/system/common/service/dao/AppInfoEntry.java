/*
 * Receives one item of a JSON response through Gson. Each field maps to a JSON key through
 * @SerializedName, and every value, including scores, counts and sizes, is held as a String with
 * no parsing or checking. Several Java field names differ from their JSON keys, so the annotation
 * value, not the field name, decides what is read. The constructors and setters let other code
 * build or adjust an entry without JSON.
 */
package com.system.common.service.dao;

import com.google.gson.annotations.SerializedName;

/**
 * 后台返回的应用数据
 */
public class AppInfoEntry {
    /**
     * The JSON key "id" fills appId. Renaming the Java field does not affect parsing, but changing
     * the annotation value does. A key absent from the JSON leaves its field null.
     */
    @SerializedName("id")
    private String appId;

    @SerializedName("adId")
    private String adId;

    @SerializedName("placeId")
    private String placeId;

    @SerializedName("creativeId")
    private String creativeId;

    /**
     * The JSON key is spelled "adNetWork" with a capital W, and Gson matches names
     * case-sensitively, so a key spelled "adNetwork" would not fill this field.
     */
    @SerializedName("adNetWork")
    private String adNetwork;

    @SerializedName("name")
    private String name;

    /**
     * The JSON key "description" is stored in the field named comment and read back through
     * getComment.
     */
    @SerializedName("description")
    private String comment;

    @SerializedName("score")
    private String score;

    @SerializedName("imp")
    private String imp;

    @SerializedName("localImp")
    private String localImp;

    @SerializedName("priority")
    private String priority;

    @SerializedName("iconUrl")
    private String iconUrl;

    /**
     * The key "downloadUrl" is read into downUrl. Likewise, the download and click counts declared
     * below come from "numDownloads" and "click".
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

    //下载数量
    @SerializedName("numDownloads")
    private String downNum;

    //点击数量
    @SerializedName("click")
    private String clickNum;

    /**
     * The field named data holds the "timeSet" value, the same name AdDataEntry uses for its
     * timeSet text.
     */
    @SerializedName("timeSet")
    private String data;
    /**
     * Gson uses this no-argument constructor to create the object, so each field starts null
     * before the JSON values are copied in.
     */
    public AppInfoEntry() {
    }

    /**
     * Sets only appId; all other fields stay null.
     */
    public AppInfoEntry(String appId) {
        this.appId = appId;
    }


    /**
     * Takes twenty String parameters in field order. Because they share one type, swapped
     * arguments compile without warning, so callers must follow this order exactly.
     */
    public AppInfoEntry(String appId, String adId, String placeId, String creativeId, String adNetwork, String name, String comment, String score, String imp, String localImp, String priority, String iconUrl, String downUrl,
                        String category, String rate, String fileSize, String packageName, String downNum, String clickNum, String data) {
        this.appId = appId;
        this.adId = adId;
        this.placeId = placeId;
        this.creativeId = creativeId;
        this.adNetwork = adNetwork;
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

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getCreativeId() {
        return this.creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getAdNetwork() {
        return this.adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getScore() {
        return this.score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getImp() {
        return this.imp;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public String getLocalImp() {
        return this.localImp;
    }

    public void setLocalImp(String localImp) {
        this.localImp = localImp;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownUrl() {
        return this.downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRate() {
        return this.rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownNum() {
        return this.downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public String getClickNum() {
        return this.clickNum;
    }

    public void setClickNum(String clickNum) {
        this.clickNum = clickNum;
    }

    /**
     * Returns the value read from the "timeSet" key, despite the accessor's name.
     */
    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
