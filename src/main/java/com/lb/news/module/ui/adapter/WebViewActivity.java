/*
 * Shows the page given in the "site_url" extra in a ProgressWebView. Links that are not http or
 * https are handed to another app with ACTION_VIEW, and this screen then closes; downloads are
 * also handed off with ACTION_VIEW. Back and home first step back through the WebView history.
 * After that they pause the WebView and, when the "backToMain" extra is true, open NewsActivity.
 * The close button and onDestroy both detach and destroy the WebView.
 */
package com.lb.news.module.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.lb.news.annotation.InitParams;
import com.lb.news.module.ui.NewsActivity;
import com.lb.news.webview.ProgressWebView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;

@InitParams(layoutRes = R.layout.activity_webview)
public class WebViewActivity extends SwipeBackActivity {

    ProgressWebView webView;
    /**
     * Read from the intent in initViews. When true, leaving the page opens NewsActivity through
     * returnToMain.
     */
    private boolean backToMain = false;

    private ImageView closeButton;

    @Override
    protected void initViews() {
        closeButton = (ImageView) findViewById(R.id.action_bar_close);
        closeButton.setVisibility(View.VISIBLE);
        // The WebView is removed from its parent before it is destroyed. Setting it to null makes
        // onDestroy skip a second destroy.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                    webView.destroy();
                    webView = null;
                }
                finish();
            }
        });

        backToMain = getIntent().getBooleanExtra("backToMain", false);

        webView = (ProgressWebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("weburl", "url:" + url);
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        // If no app can handle the link, startActivity throws before finish, so
                        // the screen stays open; true is still returned, so the WebView does not
                        // try to load the link.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });

        // The file is not downloaded inside the app: its URL is handed to whatever activity
        // handles ACTION_VIEW, and a failure is only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.d("LewaLog", "start onDownloadstart() trigered...");
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("site_url"));

    }


    /**
     * Home with history goes back one page and reports the event as handled. Otherwise it pauses
     * the WebView, on API levels above 19, and then either opens NewsActivity or falls through to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    break;
                }
                if (webView != null && Build.VERSION.SDK_INT > 19) {
                    webView.cancelPendingInputEvents();
                    webView.onPause();
                }
                if (backToMain) {
                    returnToMain();
                    break;
                }
                // Otherwise fall through to the default handling

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }


    /**
     * Opens NewsActivity with "isRegistered" set to true, then closes this screen.
     */
    private void returnToMain() {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("isRegistered", true);
        startActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with history goes back one page and consumes the event. Otherwise it pauses
        // the WebView, calls returnToMain if backToMain is set, and still passes the key to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (webView != null) {
                    webView.onPause();
                }
                if (backToMain) {
                    returnToMain();
                }
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Detaches the WebView from its parent before destroying it. This is skipped when the close
     * button already destroyed it and set the field to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}
