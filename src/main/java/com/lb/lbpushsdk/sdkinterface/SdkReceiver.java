/*
 * Receives the app-specific push broadcast and forwards its JSON payload to LbPushInterface. The
 * broadcast action must equal the app's own package name plus ".pushsdk". The payload is forwarded
 * only when it is non-empty and neither media extra is present.
 */
package com.lb.lbpushsdk.sdkinterface;

import app.push.LbPushInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SdkReceiver extends BroadcastReceiver {

	public SdkReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String strPkg = context.getPackageName();
		String action = intent.getAction();
		Log.d("SdkReceiver", "strPkg =" + strPkg);
		// For package com.example the only accepted action is com.example.pushsdk, so broadcasts
		// meant for other apps are ignored.
		if (action != null && action.equals(strPkg + ".pushsdk")) {
			String strMedia = intent.getStringExtra("DOWNLOADMEDIA");
			String strDelete = intent.getStringExtra("DELETEMEDIA");
			String strJson = intent.getStringExtra("push_json");
			Log.d("SdkReceiver", "strPkg =" + strPkg + ",strDelete="
					+ strDelete+",pushid="+intent.getLongExtra("pushid",-1));
			// Any DOWNLOADMEDIA or DELETEMEDIA extra keeps the JSON from being forwarded, even
			// when push_json is set.
			if (strMedia == null && strDelete == null && strJson != null && strJson.length() > 0) {
				LbPushInterface.getInstance().onPushMessage(context, strJson);
			}else if(strDelete!=null&&strDelete.length()>0){

			}
		}

	}
}
