/*
 * Holds one stored ad record. Every attribute is kept as text except dateTime, and the class does
 * no parsing, checking or defaulting of its own. AdDataEntryHelper writes, reads and deletes these
 * objects through the generated DAO. It looks rows up by placeId or adId and orders lists by
 * priority. Values come in either through the full constructor or field by field through the
 * setters, and nothing here stops any field from being null.
 */
package com.system.common.service.dao;

import java.util.Date;

/**
 * 三方广告置入的数据入库
 */
public class AdDataEntry {
    private  String adId;
    private String offerId;
    private String placeId;
    /**
     * layout_w and layout_h are stored as text, so a caller that needs numbers must parse them
     * itself.
     */
    private String layout_w;
    private String layout_h;
    private String clickUrl;
    private String layoutColor;
    private String packageName;
    private String targetName;
    /**
     * Kept as a String rather than a boolean, so any text is accepted and the code that reads it
     * must agree on the values.
     */
    private String isThirdAd;
    /**
     * Stored as text. AdDataEntryHelper.getDataListById casts this column to INTEGER when it
     * sorts, so "10" sorts after "2" there, and text that is not a number casts to 0 in SQLite.
     */
    private String priority;
    private String imp;
    private String pixelImp;
    private String timeSet;
    /**
     * The only field that is not a String. The Date is held by reference, so changing that Date
     * object later also changes this entry.
     */
    private Date dateTime;

    public AdDataEntry() {
    }

    /**
     * Sets only adId; every other field stays null until a setter is called.
     */
    public AdDataEntry(String adId) {
        this.adId = adId;
    }

    /**
     * All parameters but the last are Strings, so the compiler cannot catch two arguments passed
     * in swapped order. Calls must follow the field order exactly.
     */
    public AdDataEntry(String adId, String offerId, String placeId,
            String layout_w, String layout_h, String clickUrl, String layoutColor,
            String packageName, String targetName, String isThirdAd,
            String priority, String imp, String pixelImp, String timeSet,
            Date dateTime) {
        this.adId = adId;
        this.offerId = offerId;
        this.placeId = placeId;
        this.layout_w = layout_w;
        this.layout_h = layout_h;
        this.clickUrl = clickUrl;
        this.layoutColor = layoutColor;
        this.packageName = packageName;
        this.targetName = targetName;
        this.isThirdAd = isThirdAd;
        this.priority = priority;
        this.imp = imp;
        this.pixelImp = pixelImp;
        this.timeSet = timeSet;
        this.dateTime = dateTime;
    }
    public String getAdId() {
        return this.adId;
    }
    public void setAdId(String adId) {
        this.adId = adId;
    }
    public String getOfferId() {
        return this.offerId;
    }
    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }
    public String getPlaceId() {
        return this.placeId;
    }
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
    public String getLayout_w() {
        return this.layout_w;
    }
    public void setLayout_w(String layout_w) {
        this.layout_w = layout_w;
    }
    public String getLayout_h() {
        return this.layout_h;
    }
    public void setLayout_h(String layout_h) {
        this.layout_h = layout_h;
    }
    public String getClickUrl() {
        return this.clickUrl;
    }
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
    public String getLayoutColor() {
        return this.layoutColor;
    }
    public void setLayoutColor(String layoutColor) {
        this.layoutColor = layoutColor;
    }
    public String getPackageName() {
        return this.packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getTargetName() {
        return this.targetName;
    }
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getIsThirdAd() {
        return this.isThirdAd;
    }

    public void setIsThirdAd(String isThirdAd) {
        this.isThirdAd = isThirdAd;
    }

    public String getPriority() {
        return this.priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getImp() {
        return this.imp;
    }

    public void setImp(String imp) {
        this.imp = imp;
    }

    public String getPixelImp() {
        return this.pixelImp;
    }

    public void setPixelImp(String pixelImp) {
        this.pixelImp = pixelImp;
    }

    public String getTimeSet() {
        return this.timeSet;
    }

    public void setTimeSet(String timeSet) {
        this.timeSet = timeSet;
    }

    public Date getDateTime() {
        return this.dateTime;
    }

    /**
     * Keeps the caller's Date object itself, not a copy, and getDateTime hands back that same
     * object.
     */
    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
