/*
 * Records page entry and exit events under category C. The context's class name is the page id,
 * and the current time in milliseconds is written as a string.
 */
package com.a.track;

import android.content.Context;

import com.rms.rmssdk.EventRecorder;

public class PageTracker {
	public static void trackPageIn(final Context context) {
		EventRecorder tracker = new EventRecorder(context);
		String pageClass = context.getClass().getName();
		tracker.put("act", "C", "pagein");
		tracker.put("ts", "C", String.valueOf(System.currentTimeMillis()));
		tracker.put("pageid", "C", pageClass);
		tracker.send();
	}
	
	public static void trackPageOut(final Context context) {
		EventRecorder tracker = new EventRecorder(context);
		String pageClass = context.getClass().getName();
		// Only the page-out event adds context info to the recorder.
		tracker.addContextInfo(context);
		tracker.put("act", "C", "pageout");
		tracker.put("ts", "C", String.valueOf(System.currentTimeMillis()));
		tracker.put("pageid", "C", pageClass);
		tracker.send();
	}
}
