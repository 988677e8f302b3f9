/*
 * Base chrome client for the push web view; RichMediaManager subclasses it to follow page
 * progress.
 */
package com.lb.lbpushcommon.richmedia;

import android.webkit.WebChromeClient;

public class PushChromeClient extends WebChromeClient {

    private LbPushWebView webView;

    public PushChromeClient(LbPushWebView webView) {

        this.webView = webView;
    }

    /**
     * Returns false, so RichMediaManager.onBackPressed goes on to its own history handling.
     */
    public boolean handleBackPress() {

        RichMediaUtils.logDebug("LbPushWebChromeClient", "onBackPressed");
        return false;
    }


}
