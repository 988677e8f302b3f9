/*
 * Lets subclasses decode the success body into their own type: the final onSuccess logs the body,
 * passes it to parseResponse with isFailure false, and forwards the result.
 */
package com.obvitix.advert.sdk.policy;

import com.obvitix.advert.sdk.util.Console;

public abstract class ObjectAdLoadListener<JSON_TYPE> extends BaseAdLoadListener{
	private static final String TAG = "AdLoaderListener";
	
	public abstract void onSuccess(int statusCode, String failureStr, JSON_TYPE jsonObj);
	
	public abstract void onFailure(int statusCode, String failureStr, String errorMsg, JSON_TYPE errorResponse);

	protected abstract JSON_TYPE parseResponse(String failureStr, boolean isFailure);
	
	public final void onSuccess(int statusCode, String ResponseStr) {
		Console.log.d(TAG, "onSuccess responseString:" + ResponseStr);
		onSuccess(statusCode, ResponseStr, parseResponse(ResponseStr, false));
	}
	
	public final void onFailure(int statusCode, String failureStr, String errorMsg) {
		// The failure path never calls parseResponse, so errorResponse is always null here.
		onFailure(statusCode, failureStr, errorMsg, (JSON_TYPE)null);
	}
}
