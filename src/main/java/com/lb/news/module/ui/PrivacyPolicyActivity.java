/*
 * Shows the bundled privacy policy page in a WebView, loading the night variant when the
 * "night_mode" preference is set, and tears the WebView down when the activity is destroyed.
 */
package com.lb.news.module.ui;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lb.news.annotation.InitParams;
import com.lb.news.util.PrefUtils;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

@InitParams(layoutRes = R.layout.activity_privacy_policy)
public class PrivacyPolicyActivity extends SwipeBackActivity {

	WebView webView = null;

	@Override
	protected void initViews() {
		setTitle(getString(c.a().a("more_item_policy")));

		webView = (WebView) findViewById(R.id.wv_privacy_policy);
		if (PrefUtils.getBoolean2("night_mode")) {
			webView.loadUrl("file:///android_asset/privacy_policy_night.html");
		} else {
			webView.loadUrl("file:///android_asset/privacy_policy.html");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from its parent before destroy(), then the field is cleared so
		// this block is skipped on any later call.
		if (webView != null) {
			ViewGroup parent = (ViewGroup) webView.getParent();
			parent.removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

}
