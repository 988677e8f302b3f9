/*
 * Plain data record for one row of ID_RELATION_ENTRY: eight string columns keyed by uniqueId.
 * IdRelationEntryDao fills it from cursors and reads its getters when binding statement values.
 */
package com.system.common.service.dao;

public class IdRelationEntry {

    /**
     * Primary key. The table declares it NOT NULL, and bindValues binds it without a null check,
     * so it must be set before the entry is stored.
     */
    private String uniqueId;
    private String placeId;
    private String adId;
    private String offerId;
    private String appId;
    private String groupId;
    private String cateId;
    private String tbdId;

    /**
     * Leaves every field null. uniqueId has to be set before the entry is saved.
     */
    public IdRelationEntry() {
    }

    /**
     * The other seven fields stay null and are stored as SQL NULL.
     */
    public IdRelationEntry(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * The argument order matches the cursor offsets that readEntity passes in, 0 through 7.
     */
    public IdRelationEntry(String uniqueId, String placeId, String adId, String offerId, String appId, String groupId, String cateId, String tbdId) {
        this.uniqueId = uniqueId;
        this.placeId = placeId;
        this.adId = adId;
        this.offerId = offerId;
        this.appId = appId;
        this.groupId = groupId;
        this.cateId = cateId;
        this.tbdId = tbdId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getTbdId() {
        return tbdId;
    }

    public void setTbdId(String tbdId) {
        this.tbdId = tbdId;
    }
}
