/*
 * Runs the play script once the push template page finishes loading, and on the next finish of
 * that same page asks ReloadHandler to reload it. While the web view has history, Back key events
 * become in-page back navigation. Load errors are logged. setMediaInfo must be called before any
 * page finishes, because onPageFinished reads mediaInfo.webViewBaseUrl.
 */
package com.lb.lbpushcommon.richmedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lb.lbpushcommon.PushUtils;

public class PushWebViewClient extends WebViewClient {

    private LbPushWebView webView;
    private String packageName;
    private String pushRoot;
    private MediaInfo mediaInfo;
    private String pushKey;

    /**
     * Alternates on each finish of the template URL. When false, the next finish starts playback;
     * when true, the next finish schedules a reload and resets the flag.
     */
    private boolean pageLoaded = false;
    private Handler reloadHandler = null;

    public PushWebViewClient(Context context, LbPushWebView webView, String baseName, Handler reloadHandle) {

        packageName = context.getPackageName();
        pushRoot = RichMediaUtils.getPushRoot(context);
        this.webView = webView;
        this.pushKey = baseName;
        this.reloadHandler = reloadHandle;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        PushUtils.logDebug("LbPushWebViewClient", "shouldOverrideKeyEvent event=" + event.toString());
        // Both key-down and key-up of Back are consumed while going back is possible, but goBack
        // runs only on key-up, so one press moves back exactly one page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                webView.goBack();
            }
            return true;
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // JavaScript is switched on before the play script below is loaded as a javascript: URL.
        view.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(view, url);
        RichMediaUtils.logDebug("LbPushWebViewClient", "onPageFinished start url=" + url + ",mWebLoaded=" + pageLoaded);
        String checkUrl;
        if (mediaInfo.webViewBaseUrl.startsWith("file:///android_asset/template")) {
            checkUrl = "file:///android_asset/template";
        } else {
            checkUrl = "file://" + pushRoot + "/template" + "/" + pushKey;
        }
        if (url.equals(checkUrl)) {
            if (!pageLoaded) {
                pageLoaded = true;
                // The video and audio click times recorded by the web view become the seek
                // positions in the script; a value of 0 means no seek for that element.
                String strJs = RichMediaUtils.buildPlayScript(mediaInfo, webView.getVideoClickTime(), webView.getAudioClickTime());
                RichMediaUtils.logDebug("LbPushWebViewClient", "strJs = " + strJs);
                view.loadUrl(strJs);
            } else {
                pageLoaded = false;
                // The reload runs later from the handler's message queue, 10 ms after this
                // callback, and not inside onPageFinished itself.
                reloadHandler.sendEmptyMessageDelayed(ReloadHandler.MSG_LOAD, 10);
            }
        }

        RichMediaUtils.logDebug("LbPushWebViewClient", "onPageFinished end url=" + url + ",mWebLoaded=" + pageLoaded);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        RichMediaUtils.logDebug("LbPushWebViewClient", "onPageStarted url =" + url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // WebResourceError.getDescription and getErrorCode exist from API 23 (M) on, so older
        // devices skip this logging.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("LbPushWebViewClient", "error=" + error.getDescription() + ",code=" + error.getErrorCode());
            Log.e("LbPushWebViewClient", "error url=" + request.getUrl());
        }
    }
}
