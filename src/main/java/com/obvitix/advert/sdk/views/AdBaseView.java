/*
 * Builds an ad layout at runtime by adding absolutely positioned text and image children described
 * by entry lists. Callers may first set a font size, then call the add methods. Each child's size
 * and x/y offsets arrive as strings, are parsed as dp and converted to pixels, and any missing or
 * sub-pixel size falls back to wrap-content. The image variants differ mainly in how the picture
 * is loaded: GlideUtil alone, GlideUtil with a Drawable or a resource id, or AdRequest's
 * full-screen and lock-screen loaders. Each add method records the creative id of the last entry
 * it adds, and destoryContext belongs after all additions because children are built from the
 * stored context.
 */
package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.obvitix.advert.sdk.AdRequest;
import com.obvitix.advert.sdk.entry.AdViewDataEntry.DataEntry.ImageViewEntry;
import com.obvitix.advert.sdk.entry.AdViewDataEntry.DataEntry.TextViewEntry;
import com.obvitix.advert.sdk.util.ColorUtil;
import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.DisplayUtil;
import com.obvitix.advert.sdk.util.GlideUtil;

import java.util.List;

public class AdBaseView extends AbsoluteLayout {

    /**
     * Overwritten for each added entry, so it holds the creative id of the most recently added
     * child across all add calls, and stays null until one is added.
     */
    private String mCreativeId;
    private Context mContext;
    /**
     * Zero means no override; any positive value set through setTextViewSize replaces each entry's
     * own text size.
     */
    private float mFontSize = 0;

    private static final String TEXT_VIEW = "TextView";
    private static final String IMAGE_VIEW = "ImageView";

    private static final int DEF_TEXTVIEW_NUM = 2;
    private static final int DEF_IMAGEVIEW_NUM = 1;

    public AdBaseView(Context context) {
        this(context, null);
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Affects only text views added after this call; existing children keep their size.
     */
    public void setTextViewSize(float size) {
        mFontSize = size;
    }

    public void addADTextView(List<TextViewEntry> entries) {
        Console.log.d("mseven", "addTextView-----------start");
        // A null or empty list adds nothing and leaves mCreativeId unchanged.
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            TextViewEntry entry = entries.get(i);
            mCreativeId = entry.getCreativeId();
            MultilineTextView textView = new MultilineTextView(mContext);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(entry.getTextTitle());
            textView.setTextColor(ColorUtil.HextoColor(entry.getTextColor(), "#000000"));
            // The size comes from mFontSize when positive, otherwise from the entry, with -1
            // meaning none. A non-numeric entry value makes Float.parseFloat throw
            // NumberFormatException, which ends the loop with earlier children already added.
            float textSize = mFontSize > 0 ? mFontSize : (TextUtils.isEmpty(entry.getTextSize()) ? -1
                    : Float.parseFloat(entry.getTextSize()));
            // Sizes of 1 or less are ignored so the view keeps its default; the value is in sp, so
            // "14" gives setTextSize(14f).
            if (textSize > 1) {
                textView.setTextSize(textSize);
            }
            // -1 marks an absent width or height; present values are dp converted to pixels by
            // DisplayUtil.dip2px.
            int width = TextUtils.isEmpty(entry.getWidth()) ? -1 : DisplayUtil.dip2px(
                    mContext, Float.parseFloat(entry.getWidth()));
            int height = TextUtils.isEmpty(entry.getHeight()) ? -1 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getHeight()));
            // An entry named "title" becomes a single wrap-content line regardless of its width
            // and height.
            if (!TextUtils.isEmpty(entry.getName()) && entry.getName().equals("title")) {
                textView.setSingleLine();
                height = -2;
                width = -2;
            }
            // Width and height collapse to WRAP_CONTENT (-2) together: if either is below one
            // pixel, both become -2, because the height check then sees the width already at -2.
            // For example, width "100" with an empty height gives -2 by -2, not 100 dp by wrap.
            width = (width < 1 || height < 1) ? -2 : width;
            height = (width < 1 || height < 1) ? -2 : height;
            // Missing offsets place the child at the layout's left or top edge; present offsets
            // are dp converted to pixels.
            final int x = TextUtils.isEmpty(entry.getLayout_x()) ? 0 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getLayout_x()));
            final int y = TextUtils.isEmpty(entry.getLayout_y()) ? 0 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getLayout_y()));
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(width, height, x,
                    y);
            // Children are added in list order, so later entries draw over earlier ones where they
            // overlap.
            addView(textView, p);
        }
        Console.log.d("mseven", "addTextView-----------------end");
    }

    /**
     * Loads each image through GlideUtil with only the URL; sizing and positioning follow the same
     * rules as text views.
     */
    public void addADImageView(List<ImageViewEntry> entries) {
        Console.log.d("mseven", "addImageView-----------start");
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ImageViewEntry entry = entries.get(i);
            String imageUrl = entry.getImageUrl();
            // Entries without an image URL are skipped entirely, so they neither add a view nor
            // change mCreativeId.
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            mCreativeId = entry.getCreativeId();
            LoadImageView imageView = new LoadImageView(mContext);
            // FIT_XY stretches the picture to the computed bounds, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            GlideUtil.setGlideLoadImage(getContext(), imageUrl, imageView);
            Log.d("mseven", "imageUrl:"+entry.getImageUrl());
            int width = TextUtils.isEmpty(entry.getWidth()) ? -1 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getWidth()));
            int height = TextUtils.isEmpty(entry.getHeight()) ? -1 : DisplayUtil
                    .dip2px(mContext, Float.parseFloat(entry.getHeight()));
            width = (width < 1 || height < 1) ? -2 : width;
            height = (width < 1 || height < 1) ? -2 : height;
            int x = TextUtils.isEmpty(entry.getLayout_x()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_x()));
            int y = TextUtils.isEmpty(entry.getLayout_y()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_y()));
            Log.d("display", "image->width:" + width +"image->height:" + height);
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(width, height, x, y);
            addView(imageView, p);
        }
        Console.log.d("mseven", "addImageView-----------end");
    }

    /**
     * Same as the URL-only variant, but passes the given Drawable through to GlideUtil alongside
     * the URL.
     */
    public void addADImageView(List<ImageViewEntry> entries, Drawable drawable) {
        Log.d("mseven", "addImageView-----------start");
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ImageViewEntry entry = entries.get(i);
            String imageUrl = entry.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            mCreativeId = entry.getCreativeId();
            LoadImageView imageView = new LoadImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            GlideUtil.setGlideLoadImage(getContext(), imageUrl, imageView, drawable);
            Log.d("mseven", "imageUrl:"+entry.getImageUrl());
            int width = TextUtils.isEmpty(entry.getWidth()) ? -1 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getWidth()));
            int height = TextUtils.isEmpty(entry.getHeight()) ? -1 : DisplayUtil
                    .dip2px(mContext, Float.parseFloat(entry.getHeight()));
            width = (width < 1 || height < 1) ? -2 : width;
            height = (width < 1 || height < 1) ? -2 : height;
            int x = TextUtils.isEmpty(entry.getLayout_x()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_x()));
            int y = TextUtils.isEmpty(entry.getLayout_y()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_y()));
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(width, height, x, y);
            addView(imageView, p);
        }
        Console.log.d("mseven", "addImageView-----------end");
    }

    /**
     * Same again, but passes a drawable resource id to GlideUtil instead of a Drawable.
     */
    public void addADImageView(List<ImageViewEntry> entries, int defaultDrawableRes) {
        Log.d("mseven", "addImageView-----------start");
        if (entries == null || entries.size() == 0) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ImageViewEntry entry = entries.get(i);
            String imageUrl = entry.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            mCreativeId = entry.getCreativeId();
            LoadImageView imageView = new LoadImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            GlideUtil.setGlideLoadImage(getContext(), imageUrl, imageView, defaultDrawableRes);
            Log.d("mseven", "imageUrl:"+entry.getImageUrl());
            int width = TextUtils.isEmpty(entry.getWidth()) ? -1 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getWidth()));
            int height = TextUtils.isEmpty(entry.getHeight()) ? -1 : DisplayUtil
                    .dip2px(mContext, Float.parseFloat(entry.getHeight()));
            width = (width < 1 || height < 1) ? -2 : width;
            height = (width < 1 || height < 1) ? -2 : height;
            int x = TextUtils.isEmpty(entry.getLayout_x()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_x()));
            int y = TextUtils.isEmpty(entry.getLayout_y()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_y()));
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(width, height, x, y);
            addView(imageView, p);
        }
        Log.d("mseven", "addImageView-----------end");
    }

    /**
     * Needs a non-null AdRequest, which does the loading. Each image fills the whole layout at 0,0
     * and ignores the entry's size and position, so with several entries the last one covers the
     * rest.
     */
    public void addFullADImageView(List<ImageViewEntry> entries, AdRequest adRequest) {
        Console.log.d("mseven", "addFullADImageView-----------start");
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (adRequest == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ImageViewEntry entry = entries.get(i);
            String imageUrl = entry.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            mCreativeId = entry.getCreativeId();
            // A plain ImageView here, unlike the LoadImageView used by the other image methods.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adRequest.setFullScreenGlideLoadImage(getContext(), imageUrl, imageView);
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0);
            addView(imageView, p);
        }
        Console.log.d("mseven", "addFullADImageView-----------end");
    }

    /**
     * Sizes and positions images like the other image methods, but loading goes through
     * AdRequest's lock-screen loader, so a null AdRequest adds nothing.
     */
    public void addLockScreenADImageView(List<ImageViewEntry> entries, AdRequest adRequest) {
        Log.d("mseven", "addImageView-----------start");
        if (entries == null || entries.size() == 0) {
            return;
        }
        if (adRequest == null) {
            return;
        }
        for (int i = 0; i < entries.size(); i++) {
            ImageViewEntry entry = entries.get(i);
            String imageUrl = entry.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                continue;
            }
            mCreativeId = entry.getCreativeId();

            LoadImageView imageView = new LoadImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            adRequest.setLockScreenGlideLoadImage(getContext(), imageUrl, imageView);
            Log.d("mseven", "imageUrl:"+entry.getImageUrl());
            int width = TextUtils.isEmpty(entry.getWidth()) ? -1 : DisplayUtil.dip2px(mContext,
                    Float.parseFloat(entry.getWidth()));
            int height = TextUtils.isEmpty(entry.getHeight()) ? -1 : DisplayUtil
                    .dip2px(mContext, Float.parseFloat(entry.getHeight()));
            width = (width < 1 || height < 1) ? -2 : width;
            height = (width < 1 || height < 1) ? -2 : height;
            int x = TextUtils.isEmpty(entry.getLayout_x()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_x()));
            int y = TextUtils.isEmpty(entry.getLayout_y()) ? 0 : DisplayUtil.dip2px(mContext, Float.parseFloat(entry.getLayout_y()));
            AbsoluteLayout.LayoutParams p = new AbsoluteLayout.LayoutParams(width, height, x, y);
            addView(imageView, p);
        }
    }

    /**
     * Detaches the background drawable's callback so it stops referring to this view, then drops
     * the context. The add methods build children from that context, so call this only once adding
     * is finished.
     */
    public void destoryContext() {
        if (getBackground() != null) {
            getBackground().setCallback(null);
        }
        mContext = null;
    }

    /**
     * Creative id of the last child added by any add method, or null if none was added.
     */
    public String getCreativeId() {
        return mCreativeId;
    }
}
