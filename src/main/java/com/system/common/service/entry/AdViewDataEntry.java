/*
 * Models one ad placement response parsed by Gson. The top level holds status, result, message and
 * placement settings for a placeId, plus a list of ads and a list of AppInfoEntry records. Each ad
 * (DataEntry) holds identifiers, background size, a target link, display flags, impression
 * counters and three lists of creative components, for text, image and video, that describe what
 * to draw and where. Every value except two impression counters is kept as the raw JSON string, so
 * callers must parse numbers, flags and colours themselves. The constructors and setters let the
 * same objects be built without JSON.
 */
package com.system.common.service.entry;

import com.google.gson.annotations.SerializedName;
import com.system.common.service.dao.AppInfoEntry;

import java.util.ArrayList;
import java.util.List;

//广告信息实体
public final class AdViewDataEntry {

    @SerializedName("status")
    private String status;
    @SerializedName("result")
    private String result;
    @SerializedName("msg")
    private String message;//消息
    @SerializedName("placeId")
    private String placeId;//标识ID
    @SerializedName("adInfos")
    private List<DataEntry> localDataEntryList = new ArrayList<DataEntry>();
    @SerializedName("appInfos")
    private List<AppInfoEntry> appInfoList = new ArrayList<>();

    @SerializedName("placeType")
    private String placeType;
    @SerializedName("skip")
    private String skip;//是否跳过广告
    /**
     * The number of seconds is kept as text. Callers parse it, and a missing key leaves it null
     * rather than 0.
     */
    @SerializedName("showSeconds")
    private String showSeconds;
    @SerializedName("nativeFlag")
    private String nativeFlag;//是否原生广告
    /**
     * Neither constructor sets this field, so it stays null until JSON or setAdaptive supplies it.
     */
    @SerializedName("adaptive")
    private String adaptive;
    /**
     * The priority is kept as a string; comparing two values as strings orders "10" before "9".
     */
    @SerializedName("adPriority")
    private String adPriority;

    /**
     * Builds a placeholder that holds only the placement id. Every other string stays null and
     * both lists stay empty.
     */
    public AdViewDataEntry(String placeId) {
        this.placeId = placeId;
    }

    /**
     * The arguments come in a different order from the fields: nativeFlag and adPriority come
     * before skip and showSeconds. Because every parameter is a String, a call with swapped
     * arguments still compiles. adaptive is not set here, and both lists stay empty.
     */
    public AdViewDataEntry(String result, String message, String status, String placeId, String placeType, String nativeFlag, String adPriority, String skip, String showSeconds) {
        this.result = result;
        this.message = message;
        this.status = status;
        this.placeId = placeId;
        this.placeType = placeType;
        this.skip = skip;
        this.adPriority = adPriority;
        this.showSeconds = showSeconds;
        this.nativeFlag = nativeFlag;
    }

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public String getPlaceType() {
        return placeType;
    }

    public String getAdaptive() {
        return adaptive;
    }

    public void setAdaptive(String adaptive) {
        this.adaptive = adaptive;
    }

    public String getNativeFlag() {
        return nativeFlag;
    }

    public void setNativeFlag(String nativeFlag) {
        this.nativeFlag = nativeFlag;
    }

    public String getAdPriority() {
        return adPriority;
    }

    public void setAdPriority(String adPriority) {
        this.adPriority = adPriority;
    }

    public void setSkip(String skip) {
        this.skip = skip;
    }

    public String getSkip() {
        return skip;
    }

    public void setShowSeconds(String showSeconds) {
        this.showSeconds = showSeconds;
    }

    public String getShowSeconds() {
        return showSeconds;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing ads through it changes
     * this entry.
     */
    public List<DataEntry> getLocalDataEntryList() {
        return localDataEntryList;
    }

    /**
     * Stores the reference it is given without copying it. Later changes to the caller's list
     * therefore show through getLocalDataEntryList, and passing null makes that getter return
     * null.
     */
    public void setLocalDataEntries(List<DataEntry> localDataEntryList) {
        this.localDataEntryList = localDataEntryList;
    }

    public List<AppInfoEntry> getAppInfoList() {
        return appInfoList;
    }

    /**
     * Works like setLocalDataEntries: the list reference is kept as given, with no copy and no
     * null check.
     */
    public void setAppinfoList(List<AppInfoEntry> appInfoList) {
        this.appInfoList = appInfoList;
    }

    /**
     * One ad from the "adInfos" array. It carries identity fields, background size and colour, the
     * tap target, show flags, impression counters, and the component and URL lists used to draw
     * and track it.
     */
    public static final class DataEntry{
        @SerializedName("adId")
        private String adId;//广告id
        @SerializedName("offerId")
        private String offerId;//返利id
        @SerializedName("appId")
        private String appId;
        @SerializedName("placeId")
        private String placeId;//标识ID
        @SerializedName("placeType")
        private String placeType;
        /**
         * The JSON keys "bgWidth" and "bgHeight" are stored as text under layout_w and layout_h.
         * Callers must parse them before using them as sizes.
         */
        @SerializedName("bgWidth")
        private String layout_w; //内容宽
        @SerializedName("bgHeight")
        private String layout_h;//内容高
        /**
         * Filled from the JSON key "targetUrl". The JSON key "clickUrl" goes to clickUrlList
         * instead, so getClickUrl returns this single link and never that list.
         */
        @SerializedName("targetUrl")
        private String clickUrl;//跳转地址
        @SerializedName("layoutColor")
        private String layoutColor;//背景颜色
        @SerializedName("targetAppName")
        private String targetName;//app名称
        /**
         * The JSON key "priority" is kept as a string under the name level.
         */
        @SerializedName("priority")
        private String level; // 优先级
        @SerializedName("uniqueId")
        private String uniqueId;//请求uniqueId
        /**
         * The JSON key "click" is stored as a string under clickNum.
         */
        @SerializedName("click")
        private String clickNum;
        @SerializedName("isShow")
        private String isShow;
        @SerializedName("isInstallShow")
        private String isInstallShow;
        @SerializedName("timeSet")
        private String timeSet;//时间限制
        /**
         * The JSON key "imp" is stored as text under showImp.
         */
        @SerializedName("imp")
        private String showImp;
        @SerializedName("pixelImp")
        private String pixelImp;
        /**
         * levelImp and localImp are the only ints here. A missing key, or the no-argument
         * constructor, leaves them at 0 rather than null.
         */
        @SerializedName("levelImp")
        private int levelImp;
        @SerializedName("localImp")
        private int localImp;
        /**
         * The JSON key "adNetWork" is read into isThirdAd as a raw string, and callers decide
         * which values count.
         */
        @SerializedName("adNetWork")
        private String isThirdAd;//是否是第三方广告


        /**
         * Each component list starts empty, so a DataEntry made by either constructor returns an
         * empty list, not null, until a setter replaces it.
         */
        @SerializedName("titleList")
        private List<TextViewEntry> textViewEntryList = new ArrayList<>();
        @SerializedName("imgList")
        private List<ImageViewEntry> imageViewEntryList = new ArrayList<>();
        @SerializedName("videoList")
        private List<VideoViewEntry> videoViewEntryList = new ArrayList<>();
        /**
         * The JSON arrays "impUrl" and "clickUrl" fill these two lists of URL strings. This class
         * declares no getter or setter for either one.
         */
        @SerializedName("impUrl")
        private List<String> impUrlList = new ArrayList<>();
        @SerializedName("clickUrl")
        private List<String> clickUrlList = new ArrayList<>();


        /**
         * Leaves every String null, both ints at 0 and all five lists empty.
         */
        public DataEntry() {
        }

        /**
         * Sets all twenty-one scalar fields. uniqueId comes first even though it is declared
         * later, then come adId, offerId and appId, with levelImp and localImp as the only int
         * arguments. Every other parameter is a String, so misplaced arguments are not caught. The
         * component and URL lists are not parameters and stay empty.
         */
        public DataEntry(String uniqueId, String adId, String offerId, String appId, String placeId, String placeType,
                         String layout_w, String layout_h, String clickUrl, String layoutColor, String targetName, String level,
                         String clickNum, String isShow, String isInstallShow, String timeSet, String showImp, String pixelImp, int levelImp, int localImp, String isThirdAd) {
            this.uniqueId = uniqueId;
            this.placeType = placeType;
            this.adId = adId;
            this.appId = appId;
            this.offerId = offerId;
            this.placeId = placeId;
            this.layout_w = layout_w;
            this.layout_h = layout_h;
            this.clickUrl = clickUrl;
            this.layoutColor = layoutColor;
            this.targetName = targetName;
            this.level = level;
            this.clickNum = clickNum;
            this.isShow = isShow;
            this.isInstallShow = isInstallShow;
            this.timeSet = timeSet;
            this.showImp = showImp;
            this.pixelImp = pixelImp;
            this.levelImp = levelImp;
            this.localImp = localImp;
            this.isThirdAd = isThirdAd;

        }


        public String getUniqueId() {
            return uniqueId;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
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

        public String getPlaceId() {
            return placeId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public void setPlaceType(String placeType) {
            this.placeType = placeType;
        }

        public String getPlaceType() {
            return placeType;
        }

        /**
         * Returns the raw "bgWidth" text, or null if the JSON had no such key.
         */
        public String getLayout_w() {
            return layout_w;
        }

        public void setLayout_w(String layout_w) {
            this.layout_w = layout_w;
        }

        public String getLayout_h() {
            return layout_h;
        }

        public void setLayout_h(String layout_h) {
            this.layout_h = layout_h;
        }


        public String getClickUrl() {
            return clickUrl;
        }

        public void setClickUrl(String clickUrl) {
            this.clickUrl = clickUrl;
        }

        public String getLayoutColor() {
            return layoutColor;
        }

        public void setLayoutColor(String layoutColor) {
            this.layoutColor = layoutColor;
        }

        public String getTargetName() {
            return targetName;
        }

        public void setTargetName(String targetName) {
            this.targetName = targetName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getClickNum() {
            return clickNum;
        }

        public void setClickNum(String clickNum) {
            this.clickNum = clickNum;
        }

        public String getIsShow() {
            return isShow;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getIsInstallShow() {
            return isInstallShow;
        }

        public void setIsInstallShow(String isInstallShow) {
            this.isInstallShow = isInstallShow;
        }

        public String getTimeSet() {
            return timeSet;
        }

        public void setTimeSet(String timeSet) {
            this.timeSet = timeSet;
        }

        public String getShowImp() {
            return showImp;
        }

        public void setShowImp(String showImp) {
            this.showImp = showImp;
        }

        public String getPixelImp() {
            return pixelImp;
        }

        public void setPixelImp(String pixelImp) {
            this.pixelImp = pixelImp;
        }

        public int getLevelImp() {
            return levelImp;
        }

        public void setLevelImp(int levelImp) {
            this.levelImp = levelImp;
        }

        public int getLocalImp() {
            return localImp;
        }

        public void setLocalImp(int localImp) {
            this.localImp = localImp;
        }

        public String getIsThirdAd() {
            return isThirdAd;
        }

        public void setIsThirdAd(String isThirdAd) {
            this.isThirdAd = isThirdAd;
        }

        /**
         * Each component-list getter returns the stored list itself, so a caller that modifies it
         * modifies this ad.
         */
        public List<TextViewEntry> getTextViewEntries() {
            return textViewEntryList;
        }

        /**
         * Keeps the given reference as it is. A null here makes getTextViewEntries return null,
         * unlike the empty list a new DataEntry starts with.
         */
        public void setTextViewEntries(List<TextViewEntry> textViewEntryList) {
            this.textViewEntryList = textViewEntryList;
        }

        public List<ImageViewEntry> getImageViewEntries() {
            return imageViewEntryList;
        }

        public void setImageViewEntries(List<ImageViewEntry> imageViewEntryList) {
            this.imageViewEntryList = imageViewEntryList;
        }

        public List<VideoViewEntry> getVideoViewEntries() {
            return videoViewEntryList;
        }

        public void setVideoViewEntries(List<VideoViewEntry> videoViewEntryList) {
            this.videoViewEntryList = videoViewEntryList;
        }



        /**
         * A video component from "videoList". It holds its size, the video and thumbnail
         * addresses, a caption, and name, viewType and creativeId labels, all as strings.
         */
        public static final class VideoViewEntry {//视频组件
            @SerializedName("width")
            private String width;
            @SerializedName("height")
            private String height;
            @SerializedName("name")
            private String name;
            @SerializedName("viewType")
            private String viewType;
            @SerializedName("textTitle")
            private String textTitle;
            @SerializedName("videoUrl")
            private String videoUrl;
            @SerializedName("thumbnail")
            private String thumbnail;
            @SerializedName("creativeId")
            private String creativeId;

            public VideoViewEntry() {
            }

            /**
             * The parameter order is width, height, videoUrl, thumbnail, creativeId, textTitle,
             * name, viewType. The image and text constructors put creativeId in a different place,
             * and since every argument is a String, a misordered call compiles.
             */
            public VideoViewEntry(String width, String height, String videoUrl, String thumbnail, String creativeId, String textTitle, String name, String viewType) {
                this.width = width;
                this.height = height;
                this.videoUrl = videoUrl;
                this.thumbnail = thumbnail;
                this.textTitle = textTitle;
                this.name = name;
                this.viewType = viewType;
                this.creativeId = creativeId;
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

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }

            public String getTextTitle() {
                return textTitle;
            }

            public void setTextTitle(String textTitle) {
                this.textTitle = textTitle;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getViewType() {
                return viewType;
            }

            public void setViewType(String viewType) {
                this.viewType = viewType;
            }

            public void setCreativeId(String creativeId) {
                this.creativeId = creativeId;
            }

            public String getCreativeId() {
                return creativeId;
            }


            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public String getThumbnail() {
                return thumbnail;
            }
        }

        /**
         * An image component from "imgList". It holds its size, its x and y placement, the picture
         * address, a caption and labels, all as strings.
         */
        public static final class ImageViewEntry{//图片组件
            @SerializedName("width")
            private String width;
            @SerializedName("height")
            private String height;
            /**
             * The JSON keys "imageX" and "imageY" are kept as text under layout_x and layout_y.
             */
            @SerializedName("imageX")
            private String layout_x;
            @SerializedName("imageY")
            private String layout_y;
            @SerializedName("textTitle")
            private String textTitle;
            /**
             * The JSON key "imgUrl" fills imageUrl, which both the constructor and the setter
             * receive under the parameter name textImage.
             */
            @SerializedName("imgUrl")
            private String imageUrl;
            @SerializedName("name")
            private String name;
            @SerializedName("viewType")
            private String viewType;
            @SerializedName("creativeId")
            private String creativeId;

            public ImageViewEntry() {
            }

            /**
             * The textImage argument is stored in imageUrl. creativeId comes sixth, before
             * textTitle, while the text component's constructor takes it last.
             */
            public ImageViewEntry(String width, String height, String layout_x, String layout_y, String textImage, String creativeId, String textTitle, String name, String viewType) {
                this.width = width;
                this.height = height;
                this.layout_x = layout_x;
                this.layout_y = layout_y;
                this.imageUrl = textImage;
                this.textTitle = textTitle;
                this.name = name;
                this.viewType = viewType;
                this.creativeId = creativeId;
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

            public String getImageUrl() {
                return imageUrl;
            }

            /**
             * Stores the given value as imageUrl, despite the parameter's name.
             */
            public void setImageUrl(String textImage) {
                this.imageUrl = textImage;
            }

            public String getTextTitle() {
                return textTitle;
            }

            public void setTextTitle(String textTitle) {
                this.textTitle = textTitle;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getViewType() {
                return viewType;
            }

            public void setViewType(String viewType) {
                this.viewType = viewType;
            }

            public void setCreativeId(String creativeId) {
                this.creativeId = creativeId;
            }

            public String getCreativeId() {
                return creativeId;
            }
        }

        /**
         * A text component from "titleList". Its box size and position come from titleWidth,
         * titleHeight, titleX and titleY, along with a font colour and size, and its text comes
         * from the JSON key "value".
         */
        public static final class TextViewEntry {//文字组件
            @SerializedName("titleWidth")
            private String width;
            @SerializedName("titleHeight")
            private String height;
            @SerializedName("titleX")
            private String layout_x;
            @SerializedName("titleY")
            private String layout_y;
            @SerializedName("fontColor")
            private String textColor;
            @SerializedName("fontSize")
            private String textSize;
            /**
             * The displayed text is read from the JSON key "value" but exposed as textTitle, the
             * same name the image and video components use for their captions.
             */
            @SerializedName("value")
            private String textTitle;
            @SerializedName("name")
            private String name;
            @SerializedName("viewType")
            private String viewType;
            @SerializedName("creativeId")
            private String creativeId;

            public TextViewEntry() {
            }

            /**
             * textSize comes before textColor, and creativeId is the last argument. Every
             * parameter is a String, so mixing up positions still compiles.
             */
            public TextViewEntry(String width, String height, String layout_x, String layout_y, String textSize, String textColor, String textTitle, String name, String viewType, String creativeId) {
                this.width = width;
                this.height = height;
                this.layout_x = layout_x;
                this.layout_y = layout_y;
                this.textSize = textSize;
                this.textColor = textColor;
                this.textTitle = textTitle;
                this.name = name;
                this.viewType = viewType;
                this.creativeId = creativeId;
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

            public String getTextSize() {
                return textSize;
            }

            public void setTextSize(String textSize) {
                this.textSize = textSize;
            }

            public String getTextColor() {
                return textColor;
            }

            public void setTextColor(String textColor) {
                this.textColor = textColor;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTextTitle() {
                return textTitle;
            }

            public void setTextTitle(String textTitle) {
                this.textTitle = textTitle;
            }

            public String getViewType() {
                return viewType;
            }

            public void setViewType(String viewType) {
                this.viewType = viewType;
            }

            public void setCreativeId(String creativeId) {
                this.creativeId = creativeId;
            }

            public String getCreativeId() {
                return creativeId;
            }


        }

    }
}
