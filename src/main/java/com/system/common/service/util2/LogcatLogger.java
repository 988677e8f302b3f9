/*
 * Sends messages to Android logcat. The four Logger methods each pick a fixed level and call
 * log(level, tag, msg, t), which drops the message when logging is disabled or the level is below
 * the threshold, and otherwise calls the matching android.util.Log method.
 */
package com.system.common.service.util2;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

public class LogcatLogger implements Logger {
	boolean enabled = true;
	/**
	 * Threshold; VERBOSE is the lowest standard level, so by default nothing is filtered out.
	 */
	int level = Log.VERBOSE;

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isLoggable(int level) {
		// Android levels rise with severity, so a message passes when its level is at least the
		// threshold.
		return level >= this.level;
	}

	public void log(int level, String tag, String msg) {
		log(level, tag, msg, null);
	}

	public void log(int level, String tag, String msg, Throwable t) {
		if (isEnabled() && isLoggable(level)) {
			switch (level) {
			case Log.VERBOSE:
				Log.v(tag, msg, t);
				break;
			case Log.DEBUG:
				Log.d(tag, msg, t);
				break;
			case Log.INFO:
				Log.i(tag, msg, t);
				break;
			case Log.WARN:
				Log.w(tag, msg, t);
				break;
			case Log.ERROR:
				Log.e(tag, msg, t);
				break;
			// Level 8 goes to Log.wtf when the SDK number is above 8 and to Log.e otherwise; any
			// other unlisted level is dropped.
			case 8:
				// Build.VERSION.SDK holds the API level as a string, so it is parsed before
				// comparing.
				if (Integer.valueOf(Build.VERSION.SDK) > 8) {
					logWtf(tag, msg, t);
				} else {
					Log.e(tag, msg, t);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * TargetApi tells lint that the Log.wtf call needs API 8 and sits behind the runtime check in
	 * log.
	 */
	@TargetApi(8)
	private void logWtf(String tag, String msg, Throwable t) {
		android.util.Log.wtf(tag, msg, t);
	}

	@Override
	public void verbose(String tag, String msg) {
		log(Log.VERBOSE, tag, msg);

	}

	@Override
	public void error(String tag, String msg) {
		log(Log.ERROR, tag, msg);

	}

	@Override
	public void debug(String tag, String msg) {
		log(Log.DEBUG, tag, msg);
	}

	@Override
	public void log(String tag, String msg) {
		log(Log.INFO, tag, msg);
	}
}
