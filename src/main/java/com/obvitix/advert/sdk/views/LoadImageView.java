package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.widget.ImageView;

/**
 * 广告图片控件, the target that Glide loads an ad image into.
 */
public class LoadImageView extends ImageView {

    public LoadImageView(Context context) {
        super(context);
    }
}
