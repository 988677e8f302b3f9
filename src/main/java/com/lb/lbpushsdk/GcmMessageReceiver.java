package com.lb.lbpushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The GCM receive path: GCM delivers a message to the app as a RECEIVE broadcast whose extras are
 * the message's data ("message", "forbid" or "pushconfig").
 */
public class GcmMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageReceivingService.handlePushMessage(context, intent.getExtras());
	}
}
