/*
 * A WebView with JavaScript on, cache-first loading and a thin horizontal progress bar overlaid at
 * its top. Every link navigates inside the same view, and a nested chrome client drives the bar
 * from page load progress.
 */
package com.lb.news.webview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView  {

	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Full width, 12 pixels tall, placed at x 0, y 0 within the WebView.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 12, 0, 0));
		addView(progressBar);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Cached content is used when available, even if expired; the network is used only
		// otherwise.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		setWebChromeClient(new ProgressWebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation in this view instead of
				// handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
	}

	public class ProgressWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, final  int progress) {
			// The bar change runs later through a Handler bound to the current thread's Looper
			// rather than inline.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					// From 85 the bar is hidden; below that, the bar is shown again and progress
					// is applied.
					if (progress >= 85) {
						if (progressBar.getVisibility() == VISIBLE) {
							progressBar.setVisibility(GONE);
						}
					} else {
						if (progressBar.getVisibility() == GONE) {
							progressBar.setVisibility(VISIBLE);
						}
						progressBar.setProgress(progress);
					}
				}
			});
			super.onProgressChanged(view, progress);
		}
	}

}
