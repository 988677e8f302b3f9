/*
 * Shows one ad inside a RelativeLayout. startLoadAd asks the AdRequest for ads. The
 * ServiceController listener then receives a JSON string for the matching place id, and loadAdView
 * parses it and shows the first entry through AdBaseView, with the AD sign, download and install
 * overlays, while impressions and tracking pixels are reported. Clicks report the click, fire
 * third-party click tracking URLs and open the target through the request's URL listener or an
 * ACTION_VIEW intent. Fields set when an entry is shown (mUniqueId, mOfferId, mAdId, mOfferName,
 * mCreativeId, mEchoMap) are read later by the click handlers and contentString. setPlaceId and
 * startLoadAd must run before results can be matched; destory releases the service and images.
 */
package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvitix.advert.sdk.AdRequest;
import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.policy.AdvertInterface;
import com.obvitix.advert.sdk.policy.ServiceController;
import com.obvitix.advert.sdk.util.ColorUtil;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.ContentUtil;
import com.obvitix.advert.sdk.util.DisplayUtil;
import com.obvitix.advert.sdk.util.GlideUtil;
import com.obvitix.advert.sdk.util.GsonUtil;
import com.obvitix.advert.sdk.util.SecurityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告view
 */
public class AdView extends RelativeLayout {
    private final static String TAG = AdView.class.getSimpleName();
    private final static String AD_UNLIKE_NAME = "ad_unlike_click";
    /**
     * Package passed to DisplayUtil.getIdFromPackage together with AD_UNLIKE_NAME to get the
     * background of the icon in the AD sign.
     */
    private static final String PACKAGE_NAME = "com.system.common.service";

    private final static int NORMAL_COLOR = 0xFFFFFFFF;
    /**
     * Colour of the pressed state in the fallback background built by the constructor;
     * NORMAL_COLOR fills the other states.
     */
    private final static int HIGHLIGHT_COLOR = Color.parseColor("#F0F0F0");
    private final static int LINE_DIVIER = Color.parseColor("#FFE8E8E8");
    private AdBaseView mAdBaseView;
    private InstallButton mInstallButton;
    private String mPlaceId;
    /**
     * Gates addADSignLayout and, through it, the download and install views in addADAllViews; it
     * is set by setAdNext.
     */
    private boolean mADSignEnabled = true;
    /**
     * When true, addADAllViews adds an AdTextView at the bottom right through addStaticADSign; it
     * is set by setAdSignEnable.
     */
    private boolean mStaticADEnabled = false;
    /**
     * Only matters while mADSignEnabled is true: the download and install views also need the
     * entry's install flag to be "true".
     */
    private boolean mADDownloadEnabled = true;
    private Drawable mDefaultLoadDrawable;
    /*圆角弧度*/
    private int mRadius = 0;
    /**
     * Theme attribute looked up by rippleBackGround; if the theme yields no drawable, the
     * constructor builds its own pressed-state background.
     */
    public static int[] RIPPLE_BACKGROUND = {android.R.attr.selectableItemBackground};
    /*无边界的背景*/
    public static int[] RIPPLE_BACKGROUND_OUT = {android.R.attr.selectableItemBackgroundBorderless};
    private String mCreativeId;
    /**
     * Click target of the shown entry, read when a click happens, so it always reflects the last
     * entry passed to addADLayout; an empty value makes both click handlers do nothing.
     */
    private String mClickUrl;
    private int mAdIndex = 0;
    /**
     * Placeholder resource id for image views; only values above 0 are used, and a Drawable set
     * through setDefaultLoadIcon takes precedence.
     */
    private int mDefaultLoadResId = -1;
    /*服务控制类*/
    private ServiceController mServiceController;
    private Handler mHandler;
    private AdViewDataEntry mAdViewDataEntry;
    /**
     * Entries parsed in loadAdView; only index 0 is shown, and destory clears the list.
     */
    private List<AdViewDataEntry.DataEntry> mDataEntries;
    private AdRequest mAdRequest;
    /**
     * Parameters substituted into tracking and click URLs through SecurityUtil.replaceNetUrl;
     * updateAdViewData and contentString replace it with the map from AdRequest.getDeviceInfo, and
     * contentString also adds ad ids and a timestamp.
     */
    private boolean mStartLoad = false;
    //监测链接替换参数
    private Map mEchoMap = new HashMap();
    private String mUniqueId;
    private String mOfferId;
    private String mOfferName;
    private String mAdId;
    private List<AdViewDataEntry.DataEntry.ImageViewEntry> mImageViewEntries;
    private List<AdViewDataEntry.DataEntry.TextViewEntry> mTextViewEntries;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        // The mServiceListener field initializer has already run at this point, because instance
        // initializers run right after super(), so the listener registered below is not null.
        super(context, attrs, defStyle);
        mAdBaseView = new AdBaseView(context);
        mServiceController = new ServiceController(context);
        mServiceController.setServiceCallBackListener(mServiceListener);
        mHandler = new Handler(Looper.getMainLooper());
        setClickable(true);
        // obtainStyledAttributes resolves the attribute against the current theme, and a null
        // drawable means the theme does not define it.
        if (rippleBackGround(RIPPLE_BACKGROUND) == null) {
            //没有系统点击背景时，使用按压态背景
            float[] rids = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
            StateListDrawable drawable = new StateListDrawable();
            RoundRectShape roundRect = new RoundRectShape(rids, null, null);
            ShapeDrawable pressDrawable = new ShapeDrawable(roundRect);
            pressDrawable.getPaint().setColor(HIGHLIGHT_COLOR);
            // The pressed state must be added before the empty state: StateListDrawable picks the
            // first matching entry, and mNormalState, being empty, matches every state.
            // mPressState and mNormalState are static, so they are set at class load even though
            // they are declared at the end of the class.
            drawable.addState(mPressState, pressDrawable);
            ShapeDrawable normalDrawable = new ShapeDrawable(roundRect);
            normalDrawable.getPaint().setColor(NORMAL_COLOR);
            drawable.addState(mNormalState, normalDrawable);
            setBackground(drawable);
        } else {
            setBackground(rippleBackGround(RIPPLE_BACKGROUND));
        }
        // Called with the context's ContentResolver before any ad is loaded; its result is not
        // used.
        ContentUtil.checkContentResolver(context.getContentResolver());
    }

    /***
     * 开始加载广告数据
     */
    public void startLoadAd(AdRequest request) {
        Console.log.d(TAG, "startLoadAd---------");
        // The request is kept because click handlers, service callbacks and refreshLoadAd all call
        // it later; a null request fails with a NullPointerException on the next line.
        this.mAdRequest = request;

        // Uses whatever place id is current, so setPlaceId should be called first;
        // onCallBackSuccessed compares incoming place ids to this same field.
        this.mAdRequest.startLoadAd(mPlaceId, 10);
    }

    /***
     * 是否显示广告标识
     *
     * @param enable
     */
    public void setAdNext(boolean enable) {
        mADSignEnabled = enable;
    }

    /***
     * 设置字体大小
     *
     * @param textSize
     */
    public void setAdFontSize(float textSize) {
        if (mAdBaseView != null) {
            // Only forwards the size to AdBaseView, so it affects text views that AdBaseView
            // creates or holds.
            mAdBaseView.setTextViewSize(textSize);
        }
    }

    /**
     * 是否显示静态广告标识
     *
     * @param enable
     */
    public void setAdSignEnable(boolean enable) {
        mStaticADEnabled = enable;
    }

    public void setDefaultLoadIcon(Drawable placeholder) {
        // Takes precedence over a resource id in addADLayout for non-full-image ads; a null value
        // falls back to the resource id.
        mDefaultLoadDrawable = placeholder;
    }

    public void setDefaultLoadIcon(int id) {
        mDefaultLoadResId = id;
    }

    /***
     * 设置占位 id
     *
     * @param placeId
     */
    public void setPlaceId(String placeId) {
        mPlaceId = placeId;
    }

    /***
     * 设置下载按钮
     *
     * @param enable
     */
    public void setAdInstall(boolean enable) {
        mADDownloadEnabled = enable;
    }

    /**
     * 回收资源
     *
     * @param view
     */
    public void unbindDrawables(AdView view) {
        // Clears AdBaseView's own children first; AdBaseView itself is removed later as a child of
        // view.
        if (mAdBaseView != null) {
            mAdBaseView.removeAllViews();
        }
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View childview = view.getChildAt(i);
                // Detaching the background callback keeps each ImageView background drawable from
                // referencing the view once it is removed; only direct children are checked.
                if (childview instanceof ImageView) {
                    if (childview.getBackground() != null) {
                        childview.getBackground().setCallback(null);
                    }
                }
            }
            view.removeAllViews();
        }
    }

    private Drawable rippleBackGround(int[] attr) {
        // Loads the first attribute of attr from the theme; the TypedArray is recycled before
        // returning, and the drawable is kept.
        TypedArray typeArray = getContext().obtainStyledAttributes(attr);
        Drawable drawable = typeArray.getDrawable(0);
        typeArray.recycle();
        return drawable;
    }

    /**
     * 添加广告布局并设置点击事件
     */
    public void addADLayout(AdViewDataEntry.DataEntry dataEntry) {
        Console.log.d(TAG, "addADLayout------------------start");
        if (dataEntry != null) {
            // "0" marks a full-image ad, which fills the parent and loads its images through
            // addFullADImageView; any other value or null uses the regular image path.
            String type = dataEntry.getPlaceType();
            //文字信息
            mTextViewEntries = dataEntry.getTextViewEntries();
            //获取图片
            mImageViewEntries = dataEntry.getImageViewEntries();
            //记录图片地址
            if (mImageViewEntries != null) {
                String imgUrl;
                AdViewDataEntry.DataEntry.ImageViewEntry imageViewEntry = null;
                // Each non-empty image URL is added to the set from AdRequest.getUrlHashSet; empty
                // or null URLs are skipped.
                int size = mImageViewEntries.size();
                for (int i = 0; i < size; i++) {
                    imageViewEntry = mImageViewEntries.get(i);
                    imgUrl = imageViewEntry.getImageUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        AdRequest.getUrlHashSet().add(imgUrl);
                    }
                }
            }
            mAdBaseView.setBackgroundColor(ColorUtil.HextoColor(dataEntry.getLayoutColor(), "#ffffff"));
            mAdBaseView.addADTextView(mTextViewEntries);
            if ("0".equals(type)) {
                mAdBaseView.addFullADImageView(mImageViewEntries, mAdRequest);
            } else {
                // Placeholder order: a Drawable first, then a resource id above 0, otherwise no
                // placeholder.
                if (mDefaultLoadDrawable != null) {
                    mAdBaseView.addADImageView(mImageViewEntries, mDefaultLoadDrawable);
                } else if (mDefaultLoadResId > 0) {
                    mAdBaseView.addADImageView(mImageViewEntries, mDefaultLoadResId);
                } else {
                    mAdBaseView.addADImageView(mImageViewEntries);
                }
            }

            // Non-empty sizes are in dp and converted to pixels; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            int layoutWidth = TextUtils.isEmpty(dataEntry.getLayout_w()) ?
                    LayoutParams.MATCH_PARENT : DisplayUtil.dip2px(getContext(), Integer.parseInt(dataEntry.getLayout_w()));
            int layoutHeight = TextUtils.isEmpty(dataEntry.getLayout_h()) ?
                    LayoutParams.MATCH_PARENT : DisplayUtil.dip2px(getContext(), Integer.parseInt(dataEntry.getLayout_h()));
            // Sizes that are not above 0 are replaced here. Example: an empty height first becomes
            // MATCH_PARENT (-1), fails the > 0 test and ends as WRAP_CONTENT, while an empty width
            // stays MATCH_PARENT. A height of "0" converts to 0 px and also becomes WRAP_CONTENT.
            layoutWidth = layoutWidth > 0 ? layoutWidth : LayoutParams.MATCH_PARENT;
            layoutHeight = layoutHeight > 0 ? layoutHeight : LayoutParams.WRAP_CONTENT;
            //全图广告铺满父布局
            layoutWidth = "0".equals(type) ? LayoutParams.MATCH_PARENT : layoutWidth;
            layoutHeight = "0".equals(type) ? LayoutParams.MATCH_PARENT : layoutHeight;
            //判断是否是第三方广告展示
            String isThird = dataEntry.getIsThirdAd();
            String clickUrl = dataEntry.getClickUrl();
            // Declared final so the click listener below can capture it; the list is read at click
            // time.
            final List<String> clickUrlList = dataEntry.getClickUrlList();
            // Read from AdBaseView after the text and image views are added; contentString later
            // sends it as creativeId.
            mCreativeId = mAdBaseView.getCreativeId();
            mClickUrl = clickUrl;
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            addView(mAdBaseView, layoutParam);
            // Each call sets a new listener, replacing the previous one, so only the last entry's
            // tracking list and third-party flag apply.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty click URL makes the click do nothing. With no request set, nothing
                    // is reported and nothing is opened, because both steps depend on mAdRequest.
                    if (!TextUtils.isEmpty(mClickUrl)) {
                        String url = mClickUrl;
                        if (mAdRequest != null) {
                            mAdRequest.onReportAdClick(mUniqueId);
                            String tempUrl = null;
                            String tempEchoUrl = null;
                            //上报点击第三方检测链接
                            if (clickUrlList != null) {
                                for (String urls : clickUrlList) {
                                    //替换时间戳
                                    tempUrl = urls.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                                    tempEchoUrl = SecurityUtil.replaceNetUrl(mEchoMap, tempUrl);
                                    Console.log.d("imp", "clickUrl:" + tempEchoUrl);
                                    mAdRequest.onReportPixelImp(tempEchoUrl);
                                }
                            }
                            //第三方广告：替换参数并加密点击链接
                            if ("1".equals(isThird)) {
                                // The macros are substituted with mEchoMap as it stands before
                                // contentString runs, since contentString replaces and refills
                                // mEchoMap only when the encryption call below evaluates its
                                // arguments.
                                url = url.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                                //第三方检测链接替换
                                url = SecurityUtil.replaceNetUrl(mEchoMap, url);
                                // The encrypted URL takes the place of the raw one in both the
                                // listener call and the intent.
                                url = SecurityUtil.encryptUrl(url, contentString(), mPlaceId);
                            }
                            Console.log.d("click", "mClickUrl" + url);
                        }
                        try {
                            if (mAdRequest != null) {
                                // A URL click listener on the request takes over opening the link;
                                // without one an ACTION_VIEW intent is sent.
                                if (mAdRequest.getUrlClickListener() != null) {
                                    mAdRequest.onUrlClick(url);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    Console.log.d("click", " onClick:" + url);
                                    intent.setData(Uri.parse(url));
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context
                                    // that is not an Activity; a failure, such as having no app to
                                    // handle the URI, is caught below.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private String contentString() {
        // The timestamp is taken once, so all fields in the JSON share one dateTime value.
        String dateTime = String.valueOf(System.currentTimeMillis());
        if (mAdRequest != null) {
            // Clears the previous map, then points mEchoMap at the map from getDeviceInfo; the ad
            // fields below are then put into that returned map. With no request, the old map is
            // reused and only these five keys are updated.
            mEchoMap.clear();
            mEchoMap = mAdRequest.getDeviceInfo();
        }
        mEchoMap.put("adId", mAdId);
        mEchoMap.put("offerId", mOfferId);
        mEchoMap.put("offerName", mOfferName);
        mEchoMap.put("creativeId", mCreativeId);
        mEchoMap.put("dateTime", dateTime);
        // The JSON holds the device info entries plus adId, offerId, offerName, creativeId and
        // dateTime; it is the second argument of SecurityUtil.encryptUrl.
        String json = (new Gson()).toJson(mEchoMap);
        Console.log.d("click", "origin:" + json);
        return json;
    }

    /**
     * Each call runs contentString, so mEchoMap is rebuilt and dateTime changes on every call.
     */
    public String getAdUrl() {
        // The encrypted URL is returned; mClickUrl keeps the original link.
        return SecurityUtil.encryptUrl(mClickUrl, contentString(), mPlaceId);
    }

    public void addADSignLayout() {
        // Pins the AD sign to the top right, 11.7 dp from the top and 20 dp from the right.
        LayoutParams layoutParam = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam.topMargin = DisplayUtil.dip2px(getContext(), 11.7F);
        layoutParam.rightMargin = DisplayUtil.dip2px(getContext(), 20F);
        addView(addADSignView(), layoutParam);
    }

    private void addStaticADSign() {
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam.rightMargin = DisplayUtil.dip2px(getContext(), 18F);
        layoutParam.bottomMargin = DisplayUtil.dip2px(getContext(), 8F);
        // Added at the bottom right, 18 dp from the right and 8 dp from the bottom.
        addView(new AdTextView(getContext()), layoutParam);
    }

    public void addDownloadView() {
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Placed 65 dp from the top, under the install button, which addInstallView places 33 dp
        // from the top with the same right alignment.
        layoutParam.topMargin = DisplayUtil.dip2px(getContext(), 65F);
        layoutParam.rightMargin = DisplayUtil.dip2px(getContext(), 15F);
        TextView downloadText = new TextView(getContext());
        downloadText.setText("1280'Mil Download");
        downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        downloadText.setTextColor(Color.parseColor("#FF9E9E9E"));
        addView(downloadText, layoutParam);
    }

    private LinearLayout addADSignView() {
        // Each AD sign gets its own popup, holding the "Don't like it" layout built by
        // addDoNotLikeLayout.
        final UnlikeWindow mUlickWindow = new UnlikeWindow();
        mUlickWindow.setContentView(addDoNotLikeLayout(mUlickWindow));
        mUlickWindow.setWidth(LayoutParams.WRAP_CONTENT);
        mUlickWindow.setHeight(LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(DisplayUtil.dip2px(getContext(), 1.5F), 0,
                DisplayUtil.dip2px(getContext(), 1.5F), 0);
        TextView adText = new TextView(getContext());
        TextView adIcon = new TextView(getContext());
        // The icon's background comes from DisplayUtil.getIdFromPackage, using PACKAGE_NAME and
        // AD_UNLIKE_NAME.
        adIcon.setBackground(DisplayUtil.getIdFromPackage(getContext(), PACKAGE_NAME, AD_UNLIKE_NAME));
        adText.setTextColor(ColorUtil.HextoColor("#FF767676", "#FF767676"));
        adText.setText("AD");
        adText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicking the sign toggles the popup: an open popup is dismissed, otherwise it is
                // shown for the clicked view, offset 36 dp left and 3 dp down.
                if (mUlickWindow != null && mUlickWindow.isShowing()) {
                    mUlickWindow.dismiss();
                } else {
                    mUlickWindow.showUlikeView(view, -DisplayUtil.dip2px(getContext(), 36F), DisplayUtil.dip2px(getContext(), 3F));
                }
            }
        });
        int iconWidth = DisplayUtil.dip2px(getContext(), 15.6F);
        int iconHeight = DisplayUtil.dip2px(getContext(), 13.6F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconHeight);
        params.setMargins(DisplayUtil.dip2px(getContext(), 3.5F), 0, 0, 0);

        int textWidth = DisplayUtil.dip2px(getContext(), 8.2F);
        int textHeight = DisplayUtil.dip2px(getContext(), 5F);
        LinearLayout.LayoutParams textParams = new
                LinearLayout.LayoutParams(textWidth, textHeight);
        textParams.setMargins(0, DisplayUtil.dip2px(getContext(), 1F), 0, 0);
        // The icon view is added before the text, so it sits on the left in the horizontal
        // container.
        container.addView(adIcon, textParams);
        container.addView(adText, params);
        return container;
    }

    /**
     * 添加安装按钮
     */
    public void addInstallView() {
        LayoutParams layoutParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParam.rightMargin = DisplayUtil.dip2px(getContext(), 15F);
        layoutParam.topMargin = DisplayUtil.dip2px(getContext(), 33F);
        InstallButton installButton = new InstallButton(getContext());
        installButton.setWidth(DisplayUtil.dip2px(getContext(), 67.7F));
        installButton.setHeight(DisplayUtil.dip2px(getContext(), 26F));
        installButton.setText("Install");
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the layout click, this handler always opens the raw mClickUrl through an
                // intent; it never encrypts the URL or uses the request's URL listener, and it
                // reports the click only when a request is set.
                if (!TextUtils.isEmpty(mClickUrl)) {
                    if (mAdRequest != null) {
                        mAdRequest.onReportAdClick(mUniqueId);
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(mClickUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Kept in mInstallButton; a later call replaces the reference with the newest button.
        mInstallButton = installButton;
        addView(installButton, layoutParam);
    }

    private LinearLayout addDoNotLikeView(final UnlikeWindow ulikeWindow) {
        LineLinearLayout container = new LineLinearLayout(getContext());
        container.setGravity(Gravity.CENTER);
        NotLikeButton notLike = new NotLikeButton(getContext());
        notLike.setText("Don't like it");
        notLike.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        notLike.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // mAdRequest is used without a null check, so this button needs startLoadAd to
                // have been called. The ad is reported as unliked and a new load starts before the
                // popup closes.
                mAdRequest.onReportUnLikeAd(mUniqueId);
                refreshLoadAd();
                if (ulikeWindow != null && ulikeWindow.isShowing()) {
                    ulikeWindow.dismiss();
                }
            }
        });
        int btnWidth = DisplayUtil.dip2px(getContext(), 64F);
        int btnHeight = DisplayUtil.dip2px(getContext(), 20F);
        // The button is 64 by 20 dp inside the bordered container, which addDoNotLikeLayout sizes
        // to 78 by 50 dp.
        container.addView(notLike, new LinearLayout.LayoutParams(btnWidth, btnHeight));
        return container;
    }

    public LinearLayout addDoNotLikeLayout(UnlikeWindow ulikeWindow) {
        int parentWidth = DisplayUtil.dip2px(getContext(), 78F);
        int parentHeight = DisplayUtil.dip2px(getContext(), 50F);
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(parentWidth, parentHeight);
        container.addView(addDoNotLikeView(ulikeWindow), params);
        return container;
    }

    private void refreshLoadAd() {
        if (mServiceController != null) {
            // If the first registration returns false, registration is tried once more; after that
            // the load runs whatever the result.
            if (!mServiceController.registeAdCallBack()) {
                mServiceController.registeAdCallBack();
            }
        }
        // Repeats the load with the arguments startLoadAd uses; a null mAdRequest throws here.
        mAdRequest.startLoadAd(mPlaceId, 10);
    }

    public void addADAllViews(AdViewDataEntry.DataEntry dataEntry) {
        Console.log.d(TAG, "addADAllViews---------start:dataEntry" + dataEntry);
        // Old children are removed before any new views are added, so repeated loads do not stack
        // ads.
        unbindDrawables(this);
        if (dataEntry == null) {
            // A null entry only triggers imageLoadFail on the request; the view is left empty.
            if (mAdRequest != null) {
                //数据为空时通知加载失败
                mAdRequest.imageLoadFail();
            }
        } else {
            // The base view is added first and the overlays after it, so in this RelativeLayout
            // the sign and install views are drawn on top of the ad.
            addADLayout(dataEntry);
            String start = dataEntry.getIsInstallShow();
            if (mADSignEnabled) {
                addADSignLayout();
                // Download and install views appear only when the sign is enabled, downloads are
                // enabled and the install flag equals "true" exactly; "TRUE" or an empty value
                // shows neither.
                if (mADDownloadEnabled && !TextUtils.isEmpty(start) && start.equals("true")) {
                    addDownloadView();
                    addInstallView();
                }
            }
            if (mStaticADEnabled) {
                addStaticADSign();
            }
            invalidate();
            Console.log.d(TAG, "addADAllViews---------end");
        }

    }

    /**
     * 展示广告信息
     */
    public void loadAdView(String placeId, String dataEntry) {
        Console.log.d(TAG, "loadAdView-------placeId:" + placeId);
        unbindDrawables(this);
        // An empty string does nothing beyond clearing the views; the placeId argument is only
        // logged, and matching uses mPlaceId in onCallBackSuccessed.
        if (!TextUtils.isEmpty(dataEntry)) {
            mAdViewDataEntry = GsonUtil.getStringGson().fromJson(dataEntry, AdViewDataEntry.class);
            if (mAdViewDataEntry != null) {
                mDataEntries = mAdViewDataEntry.getLocalDataEntryList();
                if (mDataEntries != null && mDataEntries.size() > 0) {
                    if (mServiceController != null) {
                        // Unregisters the service callback before showing data, so further results
                        // are not delivered until refreshLoadAd registers again.
                        mServiceController.unRegisteAdCallBack();
                    }
                    //展示第一个广告元素
                    updateAdViewData(mDataEntries.get(0));
                }
            }
        }
    }

    /**
     * 回收资源
     */
    public void destory() {
        // Views are removed first; the service controller is then destroyed and dropped, so later
        // calls to refreshLoadAd skip registration.
        unbindDrawables(this);
        if (mServiceController != null) {
            mServiceController.destory();
            mServiceController = null;
            mServiceListener = null;
        }
        if (getBackground() != null) {
            getBackground().setCallback(null);
        }
        if (mAdBaseView != null) {
            mAdBaseView.destoryContext();
        }
        if (mImageViewEntries != null) {
            // Clears the lists the fields point to, which are the lists taken from the parsed
            // data.
            mImageViewEntries.clear();
        }
        if (mDataEntries != null) {
            mDataEntries.clear();
        }
        // Also clears Glide's memory cache through GlideUtil.
        GlideUtil.clearMemory(getContext());
    }

    private AdvertInterface.ServiceCallBackListener mServiceListener = new AdvertInterface.ServiceCallBackListener() {
        @Override
        public void onServiceConnected() {
            Console.log.d(TAG, "onServiceConnected------");
            if (mAdRequest != null) {
                // Starts a load as soon as the service connects, but only if startLoadAd has
                // already provided a request.
                mAdRequest.startLoadAd(mPlaceId, 10);
            }
        }

        @Override
        public void onServiceDisconnected() {
            if (mServiceController != null) {
                mServiceController.unRegisteAdCallBack();
            }
        }

        @Override
        public void onCallBackSuccessed(final String placeId, final String data) {
            Console.log.d(TAG, "onCallBackSuccessed------" + placeId);
            Console.log.d(TAG, "onCallBackSuccessed------" + data);
            if (!TextUtils.isEmpty(placeId)) {
                //占位Id相等时，重新加载
                if (placeId.equals(mPlaceId)) {
                    if (mServiceController != null) {
                        mServiceController.unRegisteAdCallBack();
                    }
                    // loadAdView changes the view tree, so it is posted to the main looper through
                    // mHandler rather than run on the calling thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAdView(mPlaceId, data);
                        }
                    });
                }
            }
        }

        @Override
        public void onCallBackFailed(String placeID, String msg) {
            Console.log.d(TAG, "onCallBackFailed------" + msg);
        }
    };

    private void updateAdViewData(AdViewDataEntry.DataEntry dataEntry) {
        //首先显示；
        addADAllViews(dataEntry);
        //解析数据、上报曝光数量
        String impCount = dataEntry.getShowImp();
        String uniqueId = dataEntry.getUniqueId();
        mUniqueId = uniqueId;
        mOfferId = dataEntry.getOfferId();
        mAdId = dataEntry.getAdId();
        mOfferName = dataEntry.getTargetName();
        // showImp counts the remaining impressions. An empty value gives 100. "1" gives 0, so the
        // ad is marked finished; "5" gives 4, which is sent through onUpdateAdImp. A non-numeric
        // value makes parseInt throw NumberFormatException.
        int impNumber = 100;
        if (!TextUtils.isEmpty(impCount)) {
            impNumber = Integer.parseInt(impCount) - 1;
        }
        if (mAdRequest != null) {
            //上报曝光并获取监测参数
            mAdRequest.onReportAdImp(uniqueId, impNumber);
            List<String> downloadUrl = dataEntry.getImpUrlList();
            // mEchoMap is replaced with the request's device info before the impression URLs are
            // substituted, so click URLs later use this same map until contentString rebuilds it.
            mEchoMap = mAdRequest.getDeviceInfo();
            if (downloadUrl != null) {
                String tempUrl = null;
                String tempEchoUrl = null;
                for (String urls : downloadUrl) {
                    // Each impression URL gets "$TS" replaced by the current time and its other
                    // macros filled from mEchoMap, then it is reported as a pixel impression.
                    tempUrl = urls.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                    tempEchoUrl = SecurityUtil.replaceNetUrl(mEchoMap, tempUrl);
                    Console.log.d("imp", "impUrl:" + tempEchoUrl);
                    mAdRequest.onReportPixelImp(tempEchoUrl);
                }
            }
            // With 0 or fewer impressions left the ad is marked finished; otherwise the new count
            // is stored.
            if (impNumber < 1) {
                mAdRequest.onMarkFinishAd(uniqueId);
            } else {
                mAdRequest.onUpdateAdImp(uniqueId, impNumber);
            }
        }
    }

    /**
     * The container for the "Don't like it" button: a white background with a one-pixel dark frame
     * drawn along its edges.
     */
    public final class LineLinearLayout extends LinearLayout {
        public LineLinearLayout(Context context) {
            this(context, null);
        }


        public LineLinearLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LineLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackgroundColor(0xFFFFFFFF);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The Paint is created on every draw with the default stroke width.
            Paint paint = new Paint();
            paint.setColor(0xFF242833);
            int width = getWidth();
            int height = getHeight();
            // The four lines follow the left, bottom, right and top edges; width - 1 and height -
            // 1 keep the right and bottom lines inside the view.
            canvas.drawLine(0, 0, 0, height, paint);
            canvas.drawLine(0, height - 1, width - 1, height - 1, paint);
            canvas.drawLine(width - 1, height - 1, width - 1, 0, paint);
            canvas.drawLine(width - 1, 0, 0, 0, paint);
            // super.onDraw runs after the frame, so the layout's own drawing is painted over it.
            super.onDraw(canvas);
        }
    }

    /**
     * Matches a view that is both pressed and enabled; used for the fallback background in the
     * constructor.
     */
    public static int[] mPressState = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    /**
     * An empty state set matches every state, so it must stay the last entry in the
     * StateListDrawable.
     */
    public static int[] mNormalState = {};
}
