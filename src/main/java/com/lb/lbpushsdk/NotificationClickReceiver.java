/*
 * Logs the action of every broadcast it receives and does nothing else.
 */
package com.lb.lbpushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lb.lbpushcommon.PushUtils;

public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PushUtils.logDebug("NotificationClickReceiver","intent="+intent.getAction().toString());

	}

}
