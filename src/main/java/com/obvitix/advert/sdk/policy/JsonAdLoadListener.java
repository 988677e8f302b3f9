/*
 * Parses the success body as JSON before handing it on. The final onSuccess runs parseResponse and
 * routes the result to the JSONObject or JSONArray overload. It goes to the four-argument
 * onFailure instead when the body does not parse or is neither an object nor an array. The
 * overloads only log by default, so subclasses override the ones they need and still supply
 * onFailure(int, String, String) and onResponse.
 */
package com.obvitix.advert.sdk.policy;

import android.os.Looper;

import com.obvitix.advert.sdk.util.Console;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonAdLoadListener extends BaseAdLoadListener{
	private static final String TAG = JsonAdLoadListener.class.getSimpleName();
	
	public JsonAdLoadListener() {
		super();
	}

	public JsonAdLoadListener(Looper looper) {
		super(looper);
	}
	
	public void onSuccess(int statusCode, String ResponseStr, JSONObject response) {
		Console.log.d(TAG, "onSuccess(int, String, JSONObject) was not overriden, but callback was received");
	}
	
	public void onSuccess(int statusCode, String ResponseStr, JSONArray response) {
		Console.log.d(TAG, "onSuccess(int, String, JSONArray) was not overriden, but callback was received");
	}
	
	public void onFailure(int statusCode, String failureStr, Throwable e, JSONObject errorResponse) {
		Console.log.d(TAG, "onFailure(int, String, Throwable, JSONObject) was not overriden, but callback was received" + e);
	}
	
	public final void onSuccess(int statusCode, String ResponseStr) {
		try {
			Object jsonResponse = parseResponse(ResponseStr);
			// A null body reaches the JSONObject overload with a null object rather than failing.
			if (jsonResponse == null) {
				onSuccess(statusCode, ResponseStr, (JSONObject) null);
			} else if (jsonResponse instanceof JSONObject) {
				onSuccess(statusCode, ResponseStr, (JSONObject) jsonResponse);
			} else if (jsonResponse instanceof JSONArray) {
				onSuccess(statusCode, ResponseStr, (JSONArray) jsonResponse);
			} else {
				onFailure(statusCode, ResponseStr, new JSONException("Unexpected response type " + jsonResponse.getClass().getName()), (JSONObject)null);
			}
		} catch (JSONException e) {
			onFailure(statusCode, ResponseStr, e, (JSONObject)null);
		}
	}
	
	public final void onFailure(int statusCode, String failureStr, Throwable e) {
		onFailure(statusCode, failureStr, e, (JSONObject)null);
	}
	
	protected Object parseResponse(String responseBody) throws JSONException {
        Object result = null;
        if (responseBody == null) {
            return null;
        }
        responseBody = responseBody.trim();
        // Only a trimmed body wrapped in braces or brackets goes to JSONTokener. For example,
        // [1,2] with surrounding spaces becomes a JSONArray, while plain text such as ok is
        // returned unchanged as a String.
        if (responseBody.startsWith("{") && responseBody.endsWith("}") || responseBody.startsWith("[") && responseBody.endsWith("]")) {
            result = new JSONTokener(responseBody).nextValue();
        } else if (responseBody.startsWith("\"") && responseBody.endsWith("\"")) {
            result = responseBody.substring(1, responseBody.length() - 1);
        }
        return (result == null) ? responseBody : result;
    }
}
