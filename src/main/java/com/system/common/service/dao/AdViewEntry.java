/*
 * Plain data holder for one row of AD_VIEW_ENTRY. Each row gives a view's place, size and content
 * (image URL, video URL or styled text) and the time it was stored. Positions, sizes and the text
 * size are all kept as strings, so callers parse them before use. AdViewEntryDao reads and writes
 * every field through these getters and setters.
 */
package com.system.common.service.dao;

import java.util.Date;

/**
 * One view (text, image or video) of an ad's layout; an ad has several, found by adId.
 */
public class AdViewEntry {

    /**
     * Null until the row is inserted; AdViewEntryDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    /**
     * Shared by all views of the same ad, so a query on this column returns an ad's whole set of
     * views.
     */
    private String adId;
    private String creativeId;
    private String layout_x;
    private String layout_y;
    private String viewType;
    private String imageUrl;
    private String videoUrl;
    private String textColor;
    private String textTitle;
    private String textSize;
    private String width;
    private String height;
    private String name;
    /**
     * Kept as a Date here but stored as epoch milliseconds by the DAO.
     */
    private Date dateTime;

    public AdViewEntry() {
    }

    /**
     * For an entry whose row id is already known, for example to update or delete that row.
     */
    public AdViewEntry(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public String getLayout_x() {
        return layout_x;
    }

    public void setLayout_x(String layout_x) {
        this.layout_x = layout_x;
    }

    public String getLayout_y() {
        return layout_y;
    }

    public void setLayout_y(String layout_y) {
        this.layout_y = layout_y;
    }

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getTextTitle() {
        return textTitle;
    }

    public void setTextTitle(String textTitle) {
        this.textTitle = textTitle;
    }

    public String getTextSize() {
        return textSize;
    }

    public void setTextSize(String textSize) {
        this.textSize = textSize;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }
}
