/*
 * Layout whose whole area is clickable and turns a click into ad click reporting for the AdLoader
 * given to setAdLoader. On each click it reads the loader's delivered entry and reports the click
 * and its tracking URLs through the shared AdvertManager. It then builds the landing URL in the
 * same steps as AdLoadManager.reportAdOnClick and passes it to the click listener captured by
 * setAdLoader.
 */
package com.obvitix.advert.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obvitix.advert.sdk.AdvertManager;
import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.SecurityUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdNativeLayout extends RelativeLayout implements View.OnClickListener {

    private Map mEchoMap = new HashMap();
    private AdLoader.AdClickListener clickListener;
    private AdLoader adLoader;

    public AdNativeLayout(Context context) {
        super(context);
        init();
    }

    public AdNativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdNativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the view is its own click listener; calling
     * setOnClickListener from outside replaces it and stops click reporting.
     */
    private void init() {
        setOnClickListener(this);
    }

    /**
     * Throws when no loader has been set, and does nothing when the loader has not yet stored a
     * delivered entry.
     */
    @Override
    public void onClick(View v) {
        if (adLoader == null) {
            throw new NullPointerException("  **Must set AdLoader to AdNativeLayout**  ");
        }
        AdViewDataEntry.DataEntry dataEntry = adLoader.getDataEntry();
        if (dataEntry != null) {
            String mClickUrl = dataEntry.getClickUrl();
            String uniqueId = dataEntry.getUniqueId();
            List<String> clickUrlList = dataEntry.getClickUrlList();
            AdLoadManager instance = AdLoadManager.getInstance(getContext());
            if (instance != null) {
                AdvertManager advertManager = instance.getAdvertManager();
                // Reassigned on each click, so contentString adds its fields to this click's
                // device info.
                mEchoMap = advertManager.getDeviceInfo();
                if (mEchoMap == null)
                    mEchoMap = new HashMap();
                advertManager.reportAdOnClick(uniqueId);

                if (clickUrlList != null) {
                    for (String clickUrl : clickUrlList) {
                        String replace = clickUrl.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                        replace = SecurityUtil.replaceNetUrl(mEchoMap, replace);
                        Console.log.d("imp", "clickUrl:" + replace);
                        advertManager.reportPixelImp(replace);
                    }
                }
                //获取点击的url,跳转

                Console.log.d("click", "origin mClickUrl:" + mClickUrl);

                // The device-info map is also applied to the landing URL. Entries whose isThirdAd
                // is "1" also get $TS replaced and the URL encrypted with contentString's JSON and
                // the placement id.
                mClickUrl = SecurityUtil.replaceNetUrl(mEchoMap, mClickUrl);


                if ("1".equals(dataEntry.getIsThirdAd())) {
                    mClickUrl = mClickUrl.replaceAll("\\$TS", String.valueOf(System.currentTimeMillis()));
                    mClickUrl = SecurityUtil.encryptUrl(mClickUrl, contentString(dataEntry), dataEntry.getPlaceId());
                    Console.log.d("click", "encrypt mClickUrl:" + mClickUrl);
                }

                Console.log.d("click", "last mClickUrl:" + mClickUrl);
            }
            // Receives the final landing URL only when an entry was present.
            if (clickListener != null) {
                clickListener.onAdClick(mClickUrl);
            }
        }

    }

    /**
     * Adds the ad id, offer id, target name as offerName, the first creative id and the current
     * time to this view's mEchoMap in place, then returns the map as JSON.
     */
    private String contentString(AdViewDataEntry.DataEntry dataEntry) {
        String dateTime = String.valueOf(System.currentTimeMillis());
        mEchoMap.put("adId", dataEntry.getAdId());
        mEchoMap.put("offerId", dataEntry.getOfferId());
        mEchoMap.put("offerName", dataEntry.getTargetName());

        mEchoMap.put("creativeId", getCreativeId(dataEntry));
        mEchoMap.put("dateTime", dateTime);
        Gson gson = new Gson();
        String echoInfo = gson.toJson(mEchoMap);
        Console.log.d("click", "echo info:" + echoInfo);
        return echoInfo;
    }

    /**
     * Returns the first non-null creative id among the image entries, or null.
     */
    private String getCreativeId(AdViewDataEntry.DataEntry dataEntry) {

        final List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries = dataEntry.getImageViewEntries();
        for (AdViewDataEntry.DataEntry.ImageViewEntry next : imageViewEntries) {
            if (next.getCreativeId() != null) {
                return next.getCreativeId();
            }
        }
        return null;
    }

    /**
     * Copies the loader's click listener at call time, so a listener set on the loader later, for
     * example by a second build for the same placement, is used only after setAdLoader is called
     * again.
     */
    public void setAdLoader(AdLoader adLoader) {
        this.clickListener = adLoader.getAdClickListener();
        this.adLoader = adLoader;
    }
}
