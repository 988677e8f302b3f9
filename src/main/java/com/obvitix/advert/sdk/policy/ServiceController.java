/*
 * Binds to the advert service on construction and keeps its interface in a static field that
 * getService exposes. When the connection comes up, it converts the binder, registers the
 * AdCallBack stub, then tells the optional ServiceCallBackListener. Remote success and failure
 * callbacks are passed straight through to that listener. destory unregisters and unbinds before
 * clearing the fields it used.
 */
package com.obvitix.advert.sdk.policy;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.obvitix.advert.sdk.util.Console;
import com.obvitix.advert.sdk.util.ServiceUtil;
import com.system.common.service.advert.AdCallBack;
import com.system.common.service.advert.AdvertService;

public class ServiceController {
	/**
	 * Shared by all instances: it is null until a connection succeeds and is cleared by a
	 * disconnect or by any instance's destory.
	 */
	private static AdvertService mAdService;
	private Context mContext;
	private AdvertInterface.ServiceCallBackListener mServiceListener;

	private AdCallBack mAdCallBack = new AdCallBack.AdCallBackStub() {

		@Override
		public void onSuccessed(String name, String arg1) throws RemoteException {
			
			if (mServiceListener != null) {
				mServiceListener.onCallBackSuccessed(name, arg1);
			}

			Console.log.d("CallBack", "onSuccessed.......response:" + arg1);
		}

		@Override
		public void onFailed(String name, String mes) throws RemoteException {
			if (mServiceListener != null) {
				mServiceListener.onCallBackFailed(name, mes);
			}
		}
	};

	private ServiceConnection mSConnect = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Console.log.d("BindService", "onServiceConnected.....name:" + name);
			mAdService = AdvertService.AdvertServiceStub.asInterface(binder);
			if (mAdService != null) {
				try {
					// A RemoteException here is only printed, so the listener still hears
					// onServiceConnected even if the callback did not register.
					mAdService.registerCallback(mAdCallBack);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			if(mServiceListener != null) {
				mServiceListener.onServiceConnected();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Console.log.d("BindService", "onServiceDisconnected.....");
			if(mServiceListener != null) {
				mServiceListener.onServiceDisconnected();
			}
			if (mAdService != null) {
				mAdService = null;
			}
		}
	};

	public ServiceController(Context context) {
		mContext = context;
		ServiceUtil.bindAdService(mContext, mSConnect);
	}

	public static AdvertService getService() {
		return mAdService;
	}
	
	public void setServiceCallBackListener(AdvertInterface.ServiceCallBackListener listener) {
		mServiceListener = listener;
	}
	
	/**
	 * Returns false when no service is connected or the remote call throws; otherwise it returns
	 * the service's own result.
	 */
	public boolean unRegisteAdCallBack() {
		if (mAdService != null) {
			try {
				return mAdService.unregisterCallback(mAdCallBack);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

	private void unBindAdService() {
		unRegisteAdCallBack();
		ServiceUtil.unBindAdService(mSConnect, mContext);
	}

	public void destory() {
		// Unbinding must come first because it reads mAdCallBack, mSConnect and mContext, which
		// are nulled below.
		unBindAdService();
		mServiceListener = null;
		mAdCallBack = null;
		mAdService = null;
		mSConnect = null;
		mContext = null;
	}
	
	/**
	 * Same contract as unRegisteAdCallBack, used to register the callback again after it was
	 * removed.
	 */
	public boolean registeAdCallBack() {
		if (mAdService != null) {
			try {
				return mAdService.registerCallback(mAdCallBack);
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
		}
		return false;
	}

}
