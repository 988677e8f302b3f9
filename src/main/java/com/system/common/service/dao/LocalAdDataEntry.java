/*
 * Holds one row of the LOCAL_AD_DATA_ENTRY table as a mutable bean with a String key, five more
 * String fields, ten Integer counters, three String fields and a Date, twenty values in all.
 * LocalAdDataEntryDao creates instances through the twenty-argument constructor when it reads a
 * cursor. It reads them back through the getters when it binds insert or update statements, so
 * this field set has to stay in step with the DAO's Properties and createTable. LocalAdDataHelper
 * passes these objects to and from the DAO without changing them.
 */
package com.system.common.service.dao;

/**
 * Entity mapped to table "LOCAL_AD_DATA_ENTRY".
 */
public class LocalAdDataEntry {

    /**
     * Primary key of the row. The DAO binds it without a null check and uses it to find the row,
     * so it must be set before any insert, update or delete.
     */
    private String uniqueId;
    private String placeId;
    private String offerId;
    private String adId;
    private String appId;
    private String cateId;
    /**
     * The counters are boxed Integers so that null can stand for a NULL column. The DAO skips
     * binding them when they are null and reads NULL back as null rather than as a number.
     */
    private Integer imp;
    private Integer localImp;
    private Integer localClick;
    private Integer localUnlikeClick;
    private Integer netImp;
    private Integer noNetImp;
    private Integer netClick;
    private Integer noNetClick;
    private Integer netUnLikeClick;
    private Integer noNetUnLikeClick;
    /**
     * Kept as a String. LocalAdDataHelper.getDataByIsFinish matches it by exact equality, so the
     * value stored and the value queried must be spelled the same way.
     */
    private String isFinish;
    private String name;
    private String comment;
    /**
     * Persisted as epoch milliseconds from getTime() and rebuilt with new Date(long). A Date of
     * 1500 ms is stored as 1500 and read back as an equal Date.
     */
    private java.util.Date dateTime;

    public LocalAdDataEntry() {
    }

    /**
     * Sets only the key. Every other field stays null and is written as a NULL column.
     */
    public LocalAdDataEntry(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The parameter order equals the DAO property ordinals 0 to 19. readEntity calls this
     * constructor positionally, so reordering parameters of the same type would silently swap
     * columns.
     */
    public LocalAdDataEntry(String uniqueId, String placeId, String offerId, String adId, String appId, String cateId, Integer imp, Integer localImp, Integer localClick, Integer localUnlikeClick, Integer netImp, Integer noNetImp, Integer netClick, Integer noNetClick, Integer netUnLikeClick, Integer noNetUnLikeClick, String isFinish, String name, String comment, java.util.Date dateTime) {
        this.uniqueId = uniqueId;
        this.placeId = placeId;
        this.offerId = offerId;
        this.adId = adId;
        this.appId = appId;
        this.cateId = cateId;
        this.imp = imp;
        this.localImp = localImp;
        this.localClick = localClick;
        this.localUnlikeClick = localUnlikeClick;
        this.netImp = netImp;
        this.noNetImp = noNetImp;
        this.netClick = netClick;
        this.noNetClick = noNetClick;
        this.netUnLikeClick = netUnLikeClick;
        this.noNetUnLikeClick = noNetUnLikeClick;
        this.isFinish = isFinish;
        this.name = name;
        this.comment = comment;
        this.dateTime = dateTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Changing the key of an entity that is already stored makes later update or delete calls
     * target the row with the new key, not the old one.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public Integer getImp() {
        return imp;
    }

    public void setImp(Integer imp) {
        this.imp = imp;
    }

    public Integer getLocalImp() {
        return localImp;
    }

    public void setLocalImp(Integer localImp) {
        this.localImp = localImp;
    }

    public Integer getLocalClick() {
        return localClick;
    }

    public void setLocalClick(Integer localClick) {
        this.localClick = localClick;
    }

    public Integer getLocalUnlikeClick() {
        return localUnlikeClick;
    }

    public void setLocalUnlikeClick(Integer localUnlikeClick) {
        this.localUnlikeClick = localUnlikeClick;
    }

    public Integer getNetImp() {
        return netImp;
    }

    public void setNetImp(Integer netImp) {
        this.netImp = netImp;
    }

    public Integer getNoNetImp() {
        return noNetImp;
    }

    public void setNoNetImp(Integer noNetImp) {
        this.noNetImp = noNetImp;
    }

    public Integer getNetClick() {
        return netClick;
    }

    public void setNetClick(Integer netClick) {
        this.netClick = netClick;
    }

    public Integer getNoNetClick() {
        return noNetClick;
    }

    public void setNoNetClick(Integer noNetClick) {
        this.noNetClick = noNetClick;
    }

    public Integer getNetUnLikeClick() {
        return netUnLikeClick;
    }

    public void setNetUnLikeClick(Integer netUnLikeClick) {
        this.netUnLikeClick = netUnLikeClick;
    }

    public Integer getNoNetUnLikeClick() {
        return noNetUnLikeClick;
    }

    public void setNoNetUnLikeClick(Integer noNetUnLikeClick) {
        this.noNetUnLikeClick = noNetUnLikeClick;
    }

    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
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

    public java.util.Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(java.util.Date dateTime) {
        this.dateTime = dateTime;
    }

}
