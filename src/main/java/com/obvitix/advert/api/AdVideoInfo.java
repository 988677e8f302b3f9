/*
 * Read-only holder for one video creative's thumbnail, URL and name, built by
 * AdLoadManager.getAdData only for entries with a non-empty video URL.
 */
package com.obvitix.advert.api;

public class AdVideoInfo {
    private String thumbnail;
    private String videoUrl;
    private String name;

    public AdVideoInfo(String thumbnail, String videoUrl, String name) {
        this.thumbnail = thumbnail;
        this.videoUrl = videoUrl;
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getName() {
        return name;
    }
}
