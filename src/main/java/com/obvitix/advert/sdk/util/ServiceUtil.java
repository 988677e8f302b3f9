/*
 * Starts and binds an advert service, choosing whether its class lives in the calling app's own
 * package or in a separate fixed package, and unbinds it later. Both directions go through a
 * wrapper around the application context, so unBindAdService must get the same ServiceConnection
 * that was passed to bindAdService.
 */
package com.obvitix.advert.sdk.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public class ServiceUtil {

	public static final String SERVICE_PACKAGE = "com.system.common.service";
	public static final String SERVICE_CLASS = "com.system.common.service.AdvertIntentService";
	public static final String ACTION_SERVICE = "com.obvitix.advert.sdk.IAdvertIntentService";
	private static final String FLAG_ID = "ad_abs_name";

	/**
	 * 启动广告服务，并绑定
	 * 
	 * @param intent
	 * @param context
	 * @param conn
	 */
	private static void bindToService(Intent intent, Context context, ServiceConnection conn) {
		Context context2 = context.getApplicationContext();
		if (context2 == null) {
			context2 = context;
		}
		ContextWrapper cw = new ContextWrapper(context2);
		// The service is started before binding, so unbinding alone does not stop it; a failed
		// bind is retried once with the same arguments.
		cw.startService(intent);
		if (!cw.bindService((intent), conn, Context.BIND_AUTO_CREATE)) {
			cw.bindService((intent), conn, Context.BIND_AUTO_CREATE);
		}
	}

	public static void bindAdService(Context context, ServiceConnection conn) {
		if (null == context || null == conn)
			return;

		Intent intent = new Intent();
		// getIdentifier returns 0 when the caller's package has no string resource with that name,
		// which selects the separate service package.
		int id = context.getResources().getIdentifier(FLAG_ID, "string", context.getPackageName());
		Log.d("id", "id:" + id);
		if (id > 0) {
			intent.setClassName(context.getPackageName(), SERVICE_CLASS);
		} else {
			intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
		}

		bindToService(intent, context, conn);
	}

	/**
	 * 解绑定广告服务
	 * 
	 * @param conn
	 * @param context
	 */
	public static void unBindAdService(ServiceConnection conn, Context context) {
		Context context2 = context.getApplicationContext();
		if (context2 == null) {
			context2 = context;
		}
		ContextWrapper cw = new ContextWrapper(context2);
		// unbindService throws IllegalArgumentException if conn is not currently bound through
		// this context.
		cw.unbindService(conn);
	}
}
