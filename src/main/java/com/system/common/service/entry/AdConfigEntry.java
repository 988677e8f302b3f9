/*
 * Holds the ad configuration reply as read by Gson. It has a status string, a result string and a
 * nested StrategyInfo that carries three integer cache settings.
 */
package com.system.common.service.entry;

import com.google.gson.annotations.SerializedName;

//广告配置信息
public final class AdConfigEntry {

    @SerializedName("strategyInfo")
    private StrategyInfo strategyInfo;
    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * There is no setter for strategyInfo, so its value comes from the JSON key "strategyInfo". It
     * stays null when that key is absent.
     */
    public StrategyInfo getStrategyInfo() {
        return strategyInfo;
    }


    public static final class StrategyInfo {
        @SerializedName("imageCache")
        private int imageCache;
        @SerializedName("adsCache")
        private int adsCache;
        /**
         * The JSON key "syncCache" fills the field named syncTime. All three settings are ints, so
         * a missing key reads as 0.
         */
        @SerializedName("syncCache")
        private int syncTime;

        public void setImageCache(int imageCache) {
            this.imageCache = imageCache;
        }

        public int getImageCache() {
            return imageCache;
        }

        public void setAdsCache(int adsCache) {
            this.adsCache = adsCache;
        }

        public int getAdsCache() {
            return adsCache;
        }

        public void setSyncTime(int syncTime) {
            this.syncTime = syncTime;
        }

        public int getSyncTime() {
            return syncTime;
        }
    }
}
