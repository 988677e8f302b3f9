/*
 * Sends the SDK's debug and error lines to logcat, keeping each caller's tag unchanged.
 */
package com.obvitix.advert.sdk.util;

import android.util.Log;

/**
 * 日志输出到 logcat
 */
public class AdvertLog implements LogInterface {

	@Override
	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	@Override
	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
