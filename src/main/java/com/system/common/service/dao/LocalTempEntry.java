/*
 * Plain mutable holder for a String key, three Integer counters, a String comment and a timestamp
 * kept as a String rather than a Date. It does nothing beyond its constructors and accessors.
 * Every field may be null, and the counters are boxed so that an unset value stays null instead of
 * defaulting to 0.
 */
package com.system.common.service.dao;

public class LocalTempEntry {

    private String uniqueId;
    private Integer tempNonetImp;
    private Integer tempNonetClick;
    private Integer tempNonetUnlike;
    private String tempNonetComment;
    /**
     * Kept as text, so whatever format callers write is stored as given and never parsed.
     */
    private String tempDateTime;

    public LocalTempEntry() {
    }

    public LocalTempEntry(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Arguments are assigned in declaration order, and any field the shorter constructors leave
     * out stays null.
     */
    public LocalTempEntry(String uniqueId, Integer tempNonetImp, Integer tempNonetClick, Integer tempNonetUnlike, String tempNonetComment, String tempDateTime) {
        this.uniqueId = uniqueId;
        this.tempNonetImp = tempNonetImp;
        this.tempNonetClick = tempNonetClick;
        this.tempNonetUnlike = tempNonetUnlike;
        this.tempNonetComment = tempNonetComment;
        this.tempDateTime = tempDateTime;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public Integer getTempNonetImp() {
        return tempNonetImp;
    }

    public void setTempNonetImp(Integer tempNonetImp) {
        this.tempNonetImp = tempNonetImp;
    }

    public Integer getTempNonetClick() {
        return tempNonetClick;
    }

    public void setTempNonetClick(Integer tempNonetClick) {
        this.tempNonetClick = tempNonetClick;
    }

    public Integer getTempNonetUnlike() {
        return tempNonetUnlike;
    }

    public void setTempNonetUnlike(Integer tempNonetUnlike) {
        this.tempNonetUnlike = tempNonetUnlike;
    }

    public String getTempNonetComment() {
        return tempNonetComment;
    }

    public void setTempNonetComment(String tempNonetComment) {
        this.tempNonetComment = tempNonetComment;
    }

    public String getTempDateTime() {
        return tempDateTime;
    }

    public void setTempDateTime(String tempDateTime) {
        this.tempDateTime = tempDateTime;
    }

}
