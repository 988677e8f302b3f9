package com.obvitix.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.obvitix.ua.UpgradeService;
import com.obvitix.ua.remote.DownloadClient;
import com.obvitix.ua.remote.InstallClient;
import com.obvitix.ua.remote.UpgradeQueryClient;
import com.obvitix.ua.service.UpgradeTaskService;

import java.util.HashMap;

public class UpdateManager {
	private static HashMap<Context, ConnectionProxy> instances = new HashMap<Context, ConnectionProxy>();
	private UpgradeService service;
	private DownloadClient updater;
	private UpgradeQueryClient downloader;
	private InstallClient reporter;
	private ConnectionProxy proxy;
	private Handler handler = null;

	private UpdateManager() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static UpdateManager getInstance() {
		return SingletonHolder.instance;
	}

	public UpgradeQueryClient getDownloader() {
		return downloader;
	}

	public DownloadClient getUpdater() {
		return updater;
	}

	public InstallClient getReporter() {
		return reporter;
	}


	public ServiceHandle bindUpdateService(Activity activity,
			ServiceConnection connection) {
		ContextWrapper contextWrapper = new ContextWrapper(activity);
		Log.d("UpdateAgent", "startService");
		Intent intent = new Intent(activity, UpgradeTaskService.class);
		contextWrapper.startService(intent);
		proxy = new ConnectionProxy(connection);
		if (contextWrapper.bindService(intent, proxy, 0)) {
			instances.put(contextWrapper, proxy);
			return new ServiceHandle(contextWrapper);
		}
		return null;
	}

	public void unbindService(ServiceHandle handle) {
		ConnectionProxy connection = instances.remove(handle.context);
		if (connection != null) {
			handle.context.unbindService(connection);
		}
	}

	public class ServiceHandle {

		ContextWrapper context;

		ServiceHandle(ContextWrapper context) {
			this.context = context;
		}
	}

	private class ConnectionProxy implements ServiceConnection {
		private ServiceConnection delegate;

		ConnectionProxy(ServiceConnection connection) {

			delegate = connection;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			UpdateManager.this.service = UpgradeService.Stub
					.asInterface(service);
			if (updater == null) {
				updater = new DownloadClient(UpdateManager.this.service,
						handler);
			}
			if (downloader == null) {
				downloader = new UpgradeQueryClient(
						UpdateManager.this.service, handler);
			}
			if (reporter == null) {
				reporter = new InstallClient(UpdateManager.this.service);
			}
			if (delegate != null)
				delegate.onServiceConnected(name, service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (delegate != null)
				delegate.onServiceDisconnected(name);
			if(updater != null){
				updater = null;
			}
			if(downloader != null){
				downloader = null;
			}
			reporter = null;
			service = null;
		}

	}

	static class SingletonHolder {
		private static UpdateManager instance = new UpdateManager();
	}
}
