/*
 * Fluent builder that files key-value pairs under one fixed category into a recorder, then sends
 * them. Each setter returns this, so calls chain before send.
 */
package com.a.track;

import android.content.Context;

import com.rms.rmssdk.EventRecorder;

public class EventBuilder {
	private Context context;
	private EventRecorder tracker;
	private final String category;
	
	public EventBuilder(Context context, String category) {
		this.context = context;
		this.tracker = new EventRecorder(context);
		this.category = category;
		// Context info is added once, at construction, before any pair.
		this.tracker.addContextInfo(context);
	}
	
	public EventBuilder setAction(String action) {
		tracker.put("act", category, action);
		return this;
	}
	
	public EventBuilder setTimestamp() {
		tracker.put("ts", category, System.currentTimeMillis());
		return this;
	}
	
	public EventBuilder put(String key, Object value) {
		tracker.put(key, category, value);
		return this;
	}
	
	public void send() {
		tracker.send();
	}
	
	/**
	 * Helper function for no-op
	 */
	public static void noOp() {
		// NO-OP
	}
}
