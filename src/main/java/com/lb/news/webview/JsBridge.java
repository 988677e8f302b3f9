/*
 * Exposes methods to page JavaScript that open native screens: an image viewer for image URLs and
 * an in-app browser for a source link, the latter after sending a tracking event. The Activity is
 * held through a WeakReference so the bridge does not keep it from being collected.
 */
package com.lb.news.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.a.track.EventBuilder;
import com.lb.news.app.App;
import com.lb.news.module.ui.PhotoShowActivity;
import com.lb.news.module.ui.adapter.WebViewActivity;

import java.lang.ref.WeakReference;

public class JsBridge {

    WeakReference<Activity> activityRef;

    public JsBridge(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }


    @JavascriptInterface
    public void displayImage(String imageUrls) {
        Intent intent = new Intent(activityRef.get(), PhotoShowActivity.class);
        intent.putExtra("single_image_url", imageUrls);
        activityRef.get().startActivity(intent);
    }

    /**
     * Records a news.detail.source event carrying the URL before opening it in WebViewActivity.
     */
    @JavascriptInterface
    public void callAndroidFuc_ViewSource(String source) {
        new EventBuilder(App.getAppContext(), "V").setAction("news.detail.source")
                .setTimestamp()
                .put("url", source)
                .send();
        Intent intent = new Intent(activityRef.get(), WebViewActivity.class);
        intent.putExtra("site_url", source);
        activityRef.get().startActivity(intent);
    }

}
