/*
 * Holds one ad ready for display: image, text and video creatives in three lists that start empty
 * and are filled in place through the getters, plus the target app name, click URL and display
 * time. AdLoadManager.getAdData builds one for each delivered response and hands it to the
 * loader's listeners.
 */
package com.obvitix.advert.api;

import java.util.ArrayList;

public class AdData {

    public static final String PACKAGENAME = "packageName";
    public static final String NAME = "name";
    public static final String ICON = "icon";
    public static final String IMAGE = "image";
    public static final String CATEGORY = "category";
    public static final String RATE = "rate";
    public static final String NUMDOWNLOADS = "numDownloads";
    public static final String FILESIZE = "fileSize";
    public static final String SCORE = "score";
    public static final String DESCRIPTION = "description";
    public static final String BANNER = "banner";

    private ArrayList<AdImageInfo> adImageInfos;
    private ArrayList<AdTextInfo> adTextInfos;
    private ArrayList<AdVideoInfo> adVideoInfos;
    private String targerUrl;
    private String appName;
    private int showSeconds;

    /**
     * The lists are created here so getAdData can add to them through the getters without null
     * checks.
     */
    public AdData() {
        adImageInfos = new ArrayList<>();
        adTextInfos = new ArrayList<>();
        adVideoInfos = new ArrayList<>();
    }

    public ArrayList<AdImageInfo> getAdImageInfos() {
        return adImageInfos;
    }

    public ArrayList<AdTextInfo> getAdTextInfos() {
        return adTextInfos;
    }

    public ArrayList<AdVideoInfo> getAdVideoInfos() {
        return adVideoInfos;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setTargerUrl(String targerUrl) {
        this.targerUrl = targerUrl;
    }

    /**
     * @return 展示时间
     */
    public int getShowSeconds() {
        // Set by AdLoadManager to the server value, or to 5 when the value is missing or above 20.
        return showSeconds;
    }

    public void setShowSeconds(int showSeconds) {
        this.showSeconds = showSeconds;
    }
}
