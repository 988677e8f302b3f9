/*
 * Holds the result of one ad request as Java objects whose fields are filled from JSON keys
 * through Gson's @SerializedName mapping. The outer AdViewDataEntry keeps placement-level fields
 * plus two lists: ad items as DataEntry and apps as AppInfoEntry. Each DataEntry describes one ad
 * and carries its own lists of TextViewEntry, ImageViewEntry and VideoViewEntry, one per text,
 * image or video element. Almost every value is kept as the raw JSON string with no parsing or
 * checking; only DataEntry.levelImp and DataEntry.localImp are ints. List getters hand out the
 * stored list itself, and list setters replace it with the caller's reference.
 */
package com.obvitix.advert.sdk.entry;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Neither constructor fills adaptive or the two lists. Because the class has no no-argument
 * constructor, Gson creates parsed instances without running field initializers, so after parsing
 * a response that lacks adInfos or appInfos, that list can be null rather than empty.
 */
public final class AdViewDataEntry {
    //广告请求的返回结果
    @SerializedName("result")
    private String result;
    //返回码对应的描述信息
    @SerializedName("msg")
    private String message;
    //广告状态
    @SerializedName("status")
    private String status;
    //广告位ID
    @SerializedName("placeId")
    private String placeId;
    //广告位类型
    @SerializedName("placeType")
    private String placeType;
    //自适应模式
    @SerializedName("adaptive")
    private String adaptive;
    //是否含有原生native广告
    @SerializedName("nativeFlag")
    private String nativeFlag;
    //广告优先级
    @SerializedName("adPriority")
    private String adPriority;
    /**
     * Kept as the raw JSON text like the other top-level fields; any numeric or boolean meaning is
     * left to callers.
     */
    @SerializedName("skip")
    private String skip;
    //广告显示的时间
    @SerializedName("showSeconds")
    private String showSeconds;
    //广告数据列表
    @SerializedName("adInfos")
    private List<DataEntry> localDataEntryList = new ArrayList<DataEntry>();

    /**
     * Apps from the appInfos array; for objects built with new it starts as an empty list, so
     * iterating right after construction yields zero items.
     */
    @SerializedName("appInfos")
    private List<AppInfoEntry> appInfoList = new ArrayList<AppInfoEntry>();

    /**
     * Only the placement ID is set; every other string stays null until a setter is called.
     */
    public AdViewDataEntry(String placeId) {
        this.placeId = placeId;
    }


    /**
     * Parameter order is result, message, status, placeId, placeType, nativeFlag, adPriority,
     * skip, showSeconds, not the field order; adaptive is not a parameter and stays null.
     */
    public AdViewDataEntry(String result, String message, String status, String placeId, String placeType,  String nativeFlag, String adPriority, String skip, String showSeconds) {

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
     * Returns the stored list, not a copy, so adding or removing items changes this entry.
     */
    public List<DataEntry> getLocalDataEntryList() {
        return localDataEntryList;
    }

    /**
     * Keeps the given reference as is; passing null makes getLocalDataEntryList return null.
     */
    public void setLocalDataEntries(List<DataEntry> localDataEntryList) {
        this.localDataEntryList = localDataEntryList;
    }

    /**
     * Same sharing rule as getLocalDataEntryList: the caller gets the live list.
     */
    public List<AppInfoEntry> getAppInfoList() {
        return appInfoList;
    }

    /**
     * Replaces the list reference without copying; later changes to the passed list show through
     * getAppInfoList.
     */
    public void setAppinfoList(List<AppInfoEntry> appInfoList) {
        this.appInfoList = appInfoList;
    }

    /**
     * One ad item from the adInfos array. It has a public no-argument constructor, which Gson
     * calls, so its four lists start empty even when the JSON omits them.
     */
    public static final class DataEntry {

        //广告id
        @SerializedName("adId")
        private String adId;

        @SerializedName("offerId")
        private String offerId;

        //应用id
        @SerializedName("appId")
        private String appId;

        /**
         * Each ad carries its own placement ID from its own key; nothing here compares it with the
         * enclosing AdViewDataEntry.placeId.
         */
        @SerializedName("placeId")
        private String placeId;

        //广告位类型
        @SerializedName("placeType")
        private String placeType;
        // 背景宽度和高度
        @SerializedName("bgWidth")
        private String layout_w;
        /**
         * Width and height come from bgWidth and bgHeight as strings; no unit or number parsing
         * happens here.
         */
        @SerializedName("bgHeight")
        private String layout_h;
        // 背景跳转目标URL
        @SerializedName("targetUrl")
        private String clickUrl;
        //背景颜色
        @SerializedName("layoutColor")
        private String layoutColor;
        //跳转目标名称(目标地址名称）
        @SerializedName("targetAppName")
        private String targetName;
        //广告优先级
        @SerializedName("priority")
        private String level;
        //点击量
        @SerializedName("click")
        private String clickNum;
        //是否显示该广告内容
        @SerializedName("isShow")
        private String isShow;
        /**
         * Read from isInstallShow next to isShow; both stay plain strings with no flag parsing.
         */
        @SerializedName("isInstallShow")
        private String isInstallShow;
        //广告设置的时间
        @SerializedName("timeSet")
        private String timeSet;
        //广告展现时上报
        @SerializedName("imp")
        private String showImp;
        //impUrl的集合
        @SerializedName("impUrl")
        private List<String> impUrlList = new ArrayList<String>();
        //clickUrl的集合
        @SerializedName("clickUrl")
        private List<String> clickUrlList = new ArrayList<String>();
        /**
         * A separate JSON key from adId; it is the first argument of the full constructor.
         */
        @SerializedName("uniqueId")
        private String uniqueId;
        /**
         * Kept as a string, unlike levelImp and localImp below, which are ints.
         */
        @SerializedName("pixelImp")
        private String pixelImp;
        /**
         * One of only two int fields in this class; when the key is absent it keeps the default 0.
         */
        @SerializedName("levelImp")
        private int levelImp;
        /**
         * An int here, while AppInfoEntry stores its localImp as a String.
         */
        @SerializedName("localImp")
        private int localImp;
        /**
         * The Java name isThirdAd reads the JSON key adNetWork; the string is not interpreted
         * here.
         */
        @SerializedName("adNetWork")
        private String isThirdAd;
        /**
         * Text elements come from titleList; image elements come from imgList and video elements
         * from videoList below.
         */
        @SerializedName("titleList")
        private List<TextViewEntry> textViewEntryList = new ArrayList<TextViewEntry>();
        @SerializedName("imgList")
        private List<ImageViewEntry> imageViewEntryList = new ArrayList<ImageViewEntry>();
        @SerializedName("videoList")
        private List<VideoViewEntry> videoViewEntryList = new ArrayList<VideoViewEntry>();


        /**
         * Leaves every string null and the lists empty; setters or Gson fill the values
         * afterwards.
         */
        public DataEntry() {

        }

        /**
         * Takes 21 values in this positional order, with uniqueId first and offerId after adId;
         * the four lists are not parameters and stay empty.
         */
        public DataEntry(String uniqueId, String adId, String offerId, String appId, String placeId, String placeType, String layout_w, String layout_h, String clickUrl, String layoutColor, String targetName, String level, String clickNum, String isShow, String isInstallShow, String timeSet, String showImp, String pixelImp, int levelImp, int localImp, String isThirdAd) {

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

        /**
         * Returns the single URL read from the targetUrl key; the JSON key clickUrl fills
         * getClickUrlList instead.
         */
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

        /**
         * Returns the value of the JSON key priority under the name level; it is separate from the
         * top-level adPriority.
         */
        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        /**
         * Value of the click key, held as a string, not a counter.
         */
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

        /**
         * Returns 0 when the parsed JSON had no levelImp key.
         */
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
         * Returns the live list, so callers that add elements change this ad.
         */
        public List<TextViewEntry> getTextViewEntries() {
            return textViewEntryList;
        }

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
         * No setter exists for this list or for the click URL list, so they change only through
         * parsing or by editing the returned list.
         */
        public List<String> getImpUrlList() {
            return impUrlList;
        }

        /**
         * URLs from the JSON key clickUrl, distinct from the single getClickUrl value.
         */
        public List<String> getClickUrlList() {
            return clickUrlList;
        }


        /**
         * One video element; all eight values are strings, width and height included.
         */
        public static final class VideoViewEntry {


            //宽度
            @SerializedName("width")
            private String width;
            //高度
            @SerializedName("height")
            private String height;
            //视频播放网址
            @SerializedName("videoUrl")
            private String videoUrl;
            //视频缩略图
            @SerializedName("thumbnail")
            private String thumbnail;
            //视频标题
            @SerializedName("textTitle")
            private String textTitle;
            //视频名称
            @SerializedName("name")
            private String name;
            //视频显示布局的view类型
            @SerializedName("viewType")
            private String viewType;
            //视频显示的创意
            @SerializedName("creativeId")
            private String creativeId;

            public VideoViewEntry() {

            }

            /**
             * creativeId is the fifth argument here, but the sixth in ImageViewEntry and the last
             * in TextViewEntry, so check positions when calling.
             */
            public VideoViewEntry(String width, String height, String videoUrl, String thumbnail, String creativeId,
                                  String textTitle, String name, String viewType) {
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

            /**
             * Returns the videoUrl string as received; no URL checking happens here.
             */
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
         * Image element placed by the imageX and imageY keys, stored as the layout_x and layout_y
         * strings.
         */
        public static final class ImageViewEntry {


            //宽度
            @SerializedName("width")
            private String width;
            //图片高度
            @SerializedName("height")
            private String height;
            //图片布局x坐标位置
            @SerializedName("imageX")
            private String layout_x;
            //图片布局y坐标位置
            @SerializedName("imageY")
            private String layout_y;
            //图片的url
            @SerializedName("imgUrl")
            private String imageUrl;
            //图片标题
            @SerializedName("textTitle")
            private String textTitle;
            //图片名称
            @SerializedName("name")
            private String name;
            //图片显示布局的view类型
            @SerializedName("viewType")
            private String viewType;
            //图片显示的创意
            @SerializedName("creativeId")
            private String creativeId;

            public ImageViewEntry() {

            }

            /**
             * Nine strings; creativeId comes sixth, right after imageUrl.
             */
            public ImageViewEntry(String width, String height, String layout_x, String layout_y, String imageUrl,
                                  String creativeId, String textTitle, String name, String viewType) {
                this.width = width;
                this.height = height;
                this.layout_x = layout_x;
                this.layout_y = layout_y;
                this.imageUrl = imageUrl;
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

            /**
             * Returns the value of the imgUrl key.
             */
            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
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
         * Text element; its size and position keys carry a title prefix, and the displayed text
         * comes from the key value, not from a textTitle key.
         */
        public static final class TextViewEntry {


            //宽度
            @SerializedName("titleWidth")
            private String width;
            //文字布局高度
            @SerializedName("titleHeight")
            private String height;
            //文字布局x坐标位置
            @SerializedName("titleX")
            private String layout_x;
            //文字布局y坐标位置
            @SerializedName("titleY")
            private String layout_y;
            //文字大小
            @SerializedName("fontSize")
            private String textSize;
            //字体颜色
            @SerializedName("fontColor")
            private String textColor;
            //文字显示的内容
            @SerializedName("value")
            private String textTitle;
            //文字名称
            @SerializedName("name")
            private String name;
            //文字显示布局的view类型
            @SerializedName("viewType")
            private String viewType;
            //文字显示的创意
            @SerializedName("creativeId")
            private String creativeId;

            public TextViewEntry() {

            }

            /**
             * Ten strings with creativeId last; the text to show is the seventh argument,
             * textTitle.
             */
            public TextViewEntry(String width, String height, String layout_x, String layout_y, String textSize, String textColor,
                                 String textTitle, String name, String viewType, String creativeId) {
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

            /**
             * Raw fontSize string; no unit conversion happens here.
             */
            public String getTextSize() {
                return textSize;
            }

            public void setTextSize(String textSize) {
                this.textSize = textSize;
            }

            /**
             * Raw fontColor string; it is not parsed into a color value here.
             */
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

            /**
             * Returns the text read from the JSON key value.
             */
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
