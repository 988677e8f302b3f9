/*
 * Binds to the permission service when constructed and relays binding events to a
 * ConnectionCallback. The ServiceConnection stores the interface in a shared field and posts
 * message 1 on connect or 2 on disconnect. The handler then reads that field and calls the
 * matching callback method.
 */
package com.lb.rmstools;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lb.rmstools.services.IPermissionService;

public class PermissionClient {

	private IPermissionService service;
	ConnectionCallback callback;

	private final ServiceHandler handler = new ServiceHandler();

	private final class ServiceHandler extends Handler {

		public ServiceHandler() {
			// The main looper makes the callback methods run on the main thread, whichever thread
			// delivered the connection event.
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 1:
					callback.onConnected(service);
					break;
				case 2:
					callback.onDisconnected();
					break;
			}
		}
	}
	
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = IPermissionService.Stub.asInterface(binder);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			service = null;
			handler.sendEmptyMessage(2);
		}
	};
	
	public PermissionClient(Context context, ConnectionCallback callback) {
		
		ServiceBinder.bindPermissionService(context, connection);
		
		this.callback = callback;
	}
}
