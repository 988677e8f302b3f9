/*
 * Shows the terms page from a bundled HTML file in a WebView, using the night or day file
 * according to the "night_mode" preference, and removes and destroys the WebView when the activity
 * is destroyed.
 */
package com.lb.news.module.ui;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.lb.news.annotation.InitParams;
import com.lb.news.util.PrefUtils;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

@InitParams(layoutRes = R.layout.activity_user_agreement)
public class UserAgreementActivity extends SwipeBackActivity
{
	WebView webView = null;

	@Override
	protected void initViews()
	{
		setTitle(getString(c.a().a("more_item_terms")));
		webView = (WebView) findViewById(R.id.wv_user_agreement);

		if (PrefUtils.getBoolean2("night_mode")) 
		{
			webView.loadUrl("file:///android_asset/user_agreement_night.html");
		} 
		else
		{
			webView.loadUrl("file:///android_asset/user_agreement.html");
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(webView != null)
		{
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}
	}
	

}
