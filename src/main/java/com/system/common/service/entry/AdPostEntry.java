/*
 * Plain holders for the adfinish post body: a place id plus a list of per-ad entries, each
 * carrying the ids of one finished ad and the device's android id. The entries expose setters
 * only, so outside code can fill them but not read them back.
 */
package com.system.common.service.entry;

import java.util.List;

/**
 * Bodies that the ad service posts to the ad server.
 */
public class AdPostEntry {

    /** The adfinish report: a place's ads that have finished here. */
    public static class AdFinishInfo {
        public String placeId;
        /**
         * Public fields, set directly by whoever builds the body.
         */
        public List<FinishInfoEntry> finishInfos;
    }

    public static class FinishInfoEntry {
        private String uniqueId;
        private String placeId;
        private String appId;
        private String adId;
        private String offerId;
        private String isFinish;
        private String androidId;

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setOfferId(String offerId) {
            this.offerId = offerId;
        }

        public void setIsFinish(String isFinish) {
            this.isFinish = isFinish;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }
    }
}
