/*
 * Listens for ad broadcasts on a caller-supplied Context and passes load results to a single
 * registered callback. The constructor registers the receiver at once. onReceive turns a matching
 * broadcast into a status code and a response string. Callers set the callback with
 * addStateChangedCallback and must call destory to unregister before the context goes away.
 */
package com.obvitix.advert.sdk.policy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AdLoaderController extends BroadcastReceiver {

	private static final String ACTION_LOAD_SUCCESS = "com.obvitix.action.AD_RESPONSE_SUCCESS";
	
    public static final String ACTION_SYNC_RETRY = "AD_SYNC_RETRY";
    public static final String ACTION_SYNC_CANCEL = "AD_SYNC_CANCEL";
    public static final String ACTION_SYNC_FINISH = "AD_SYNC_FINISH";
    public static final String ACTION_SYNC_SUCCESS  = "AD_SYNC_SUCCESS";
    public static final String ACTION_SYNC_FAILURE  = "AD_SYNC_FAILURE";

    public static final String ACTION_SYNC_START = "SYNC_START";
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_STATUS_CODE = "INTENT_STATUS_CODE";
    public static final String INTENT_AD_DATA = "INTENT_DATA";
	
    private Context mContext;
    /**
     * Tracks registration so that destory unregisters at most once, since unregisterReceiver
     * throws for a receiver that is not registered.
     */
    private boolean mIsRegister;
    
	public AdLoaderController(Context ctx) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SYNC_FAILURE);
		filter.addAction(ACTION_SYNC_SUCCESS);
		filter.addAction(ACTION_LOAD_SUCCESS);
		
		mContext = ctx;
		
		// Registration happens at construction time; the filter holds the two sync result
		// actions and the load success action added above.
		mContext.registerReceiver(this, filter);
		mIsRegister = true;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only the load-success action reaches the callback; the other registered actions arrive
		// here and are ignored.
		if (action.equals(ACTION_LOAD_SUCCESS)) {
			// A broadcast without a status extra reports 202.
			int stautsCode = intent.getIntExtra("status", 202);
			String response = intent.getStringExtra("response");
			fireAdLoadChanged(stautsCode, response);
		}
	}
	
	public void destory() {
		if(mContext != null && mIsRegister) {
	       mContext.unregisterReceiver(this);
	       mIsRegister = false;
		}
	}
	
	private void fireAdLoadChanged(int statusCode, String response) {
		if (callBack != null) {
			callBack.onLoadChanged(statusCode, response);
		}
	}
	
	private StateChangeCallback callBack;
	/**
	 * Holds one callback: a later call replaces the earlier one, and passing null stops delivery.
	 */
	public void addStateChangedCallback(StateChangeCallback callback) {
		callBack = callback;
	}
	
	public interface StateChangeCallback {
		void onLoadChanged(int statusCode, String response);
	}
	
}
