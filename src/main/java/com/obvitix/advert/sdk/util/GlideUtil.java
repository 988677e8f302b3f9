/*
 * Wraps Glide image loading for LoadImageView targets, with three ways to pick the placeholder,
 * and preloads every image URL of a list of ad entries into Glide's cache at full screen size.
 * Requests go through the application context, so they follow the app's lifetime rather than an
 * activity's. It also offers a memory purge and two fade-in animations for callers to reuse.
 */
package com.obvitix.advert.sdk.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.PreloadTarget;
import com.obvitix.advert.sdk.entry.AdViewDataEntry;
import com.obvitix.advert.sdk.views.LoadImageView;

import java.util.List;

public class GlideUtil {

    private static final String LOADING_NAME = "ad_default_icon";
    private static final String PACKAGE_NAME = "com.system.common.service";

    public static void setGlideLoadImage(Context mContext, String url, LoadImageView target) {

        // The placeholder is a drawable looked up in another package through DisplayUtil; if that
        // lookup fails it may be null or a drawable left from an earlier lookup.
        Drawable mLoadingIcon = DisplayUtil.getIdFromPackage(mContext, PACKAGE_NAME, LOADING_NAME);
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .placeholder(mLoadingIcon)
                .crossFade()
                .priority(Priority.HIGH)
                .into(target);
    }

    /**
     * Unlike the other two overloads, this one does not call crossFade.
     */
    public static void setGlideLoadImage(Context mContext, String url, LoadImageView target, Drawable placeDrawable) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .placeholder(placeDrawable)
                .priority(Priority.HIGH)
                .into(target);
    }

    public static void setGlideLoadImage(Context mContext, String url, LoadImageView target, int placeResId) {
        Glide.with(mContext.getApplicationContext())
                .load(url)
                .placeholder(placeResId)
                .crossFade()
                .priority(Priority.HIGH)
                .into(target);
    }

    public static void setLoadAllFullImage(Context context, List<AdViewDataEntry.DataEntry> entries) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (entries != null) {
            for (int index = 0; index < entries.size(); index++) {
                List<AdViewDataEntry.DataEntry.ImageViewEntry> imageViewEntries = entries.get(index).getImageViewEntries();
                if (imageViewEntries != null) {
                    for (int j = 0; j < imageViewEntries.size(); j++) {
                        String iconUrl = imageViewEntries.get(j).getImageUrl();
                        // Each image gets its own preload target sized to the screen's width and
                        // height, so Glide caches a bitmap decoded for full-screen display; null
                        // entry lists or image lists are skipped.
                        PreloadTarget preloadTarget = PreloadTarget.obtain(dm.widthPixels, dm.heightPixels);
                        Glide.with(context.getApplicationContext())
                                .load(iconUrl)
                                .asBitmap()
                                .into(preloadTarget);
                    }
                }
            }
        }
    }

    public static void clearMemory(Context context) {
        // Glide requires this call to run on the main thread.
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    public static Animation getAnimation(long duration) {
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(duration);
        return aa;
    }

    public static ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator() {
        @Override
        public void animate(View view) {
            // Alpha is set to 0 first so the view starts hidden instead of showing at full opacity
            // before the 5000 ms fade begins.
            view.setAlpha(0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(5000);
            fadeAnim.start();
        }
    };
}
