/*
 * Builds an explicit intent for the permission service, then starts it and binds to it. Both calls
 * go through the caller's application context, or through the given context when that is null.
 */
package com.lb.rmstools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

public class ServiceBinder {
	
	private static void bindAndStart(Intent intent, Context clientContext, ServiceConnection conn) {
		
		Context packageContext = clientContext.getApplicationContext();
		packageContext = packageContext == null ? clientContext : packageContext;
		
		ContextWrapper wrapper = new ContextWrapper(packageContext);
		// Starting the service before binding keeps it running after this connection unbinds;
		// BIND_AUTO_CREATE alone would tie its life to the binding.
		wrapper.startService(intent);
		wrapper.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	
	public static void bindPermissionService(Context callerContext, ServiceConnection conn) {
		Intent intent = new Intent("com.lb.rmstools.IPermissionService");
		intent.setPackage("com.lb.rmstools");
		ServiceBinder.bindAndStart(intent, callerContext, conn);
	}
}
