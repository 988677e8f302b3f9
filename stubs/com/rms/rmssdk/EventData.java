/*
 * Stand-in for the tracking SDK com.rms.rmssdk (not served by any registry): an event recorded
 * like EventRecorder's, with the context info added by init().
 */
package com.rms.rmssdk;

import android.content.Context;

public class EventData extends EventRecorder {
    public EventData(Context context) {
        super(context);
    }

    public void init(Context context) {
        addContextInfo(context);
    }
}
