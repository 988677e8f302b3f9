/*
 * When the instance ID token is refreshed, resets the stored registration state: first launch
 * true, token-success "false" and an empty token. MessageReceivingService will then fetch and
 * upload a new token. That service is started here only if a network is connected and push is not
 * forbidden.
 */
package com.lb.lbpushsdk;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.lb.lbpushcommon.PushUtils;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

	public GCMInstanceIDListenerService() {
		super();
	}


	@Override
	public void onTokenRefresh() {
		Log.d("IDListenerService", "onTokenRefresh");
		//activate register function
		PushUtils.setFirstLaunch(getApplicationContext(), true);
		PushUtils.saveTokenSuccess(getApplicationContext(), "false");
		PushUtils.saveDeviceToken(getApplicationContext(), "");
		if (PushUtils.isNetworkConnected(this) && !PushUtils.isPushForbidden(this)) {
			Intent intent = new Intent(this, MessageReceivingService.class);
			startService(intent);
		}
	}

}
