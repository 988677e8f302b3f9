/*
 * Converts between pixels, dp and sp using the device display metrics, loads a drawable resource
 * out of another installed package, and reads the default display's width in pixels. The drawable
 * loader keeps its result in a static field shared by all callers.
 */
package com.obvitix.advert.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
    private static Drawable mIconDrawable;

    /**
     * 根据手机分辨率从px(像素)转成dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Divides by the density and truncates rather than rounds: with density 2.0, 30 px gives
        // 15 and 29 px gives 14.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale);
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    public static int dip2px(Context context, float dpValue) {
        // Scales against a 360-unit screen width rather than the density: a 1080 px wide screen
        // gives scale 3.0, so 10 gives 30.
        final float scale = context.getResources().getDisplayMetrics().widthPixels / 360f;
        Log.d("display", "scale:" + scale);
        return (int) (scale * dpValue);
    }

    /**
     * 根据手机分辨率从px(像素)转成sp
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font size setting, so results change when that setting
        // changes.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale);
    }

    /**
     * 根据手机分辨率从sp转成px(像素)
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (fontScale * spValue);
    }

    public static Drawable getIdFromPackage(Context context, String packageName, String name) {

        try {
            PackageManager pm = context.getPackageManager();
            Resources res = pm.getResourcesForApplication(packageName);
            int id = res.getIdentifier(name, "drawable", packageName);
            Bitmap bmp = BitmapFactory.decodeResource(res, id);
            Log.d("ID", "indentify:" + name + id);
            mIconDrawable = new BitmapDrawable(res, bmp);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return mIconDrawable;

    }

    // 获取屏幕宽度
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        return dm.widthPixels;
    }
}
