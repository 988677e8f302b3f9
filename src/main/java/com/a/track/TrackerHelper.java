/*
 * Static wrappers over stored string values; the client ID is just the value under key clientId.
 */
package com.a.track;

import android.content.Context;

import com.rms.rmssdk.TrackerCore;

public class TrackerHelper {
	public static String getClientId(Context context) {
		return TrackerCore.getString(context, "clientId");
	}
	public static void saveValue(Context context, String key, String value) {
		TrackerCore.putString(context, key, value);
	}
	public static void noOp(String who) {
		// NO-OP
	}
}
