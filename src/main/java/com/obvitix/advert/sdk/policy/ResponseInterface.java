/*
 * Producer-side entry points for reporting request outcomes; BaseAdLoadListener implements each
 * one by wrapping its arguments in a Message for its callbacks.
 */
package com.obvitix.advert.sdk.policy;

public interface ResponseInterface {
	public abstract void sendSuccessMessage(int statusCode, String responseStr);
	public abstract void sendFailureMessage(int statusCode, String failureStr, String responseStr);
	public abstract void sendRetryMessage(int retryTime);
	public abstract void sendResponseMessage(String RequestName, String responseString);
	public abstract void sendCancelMessage();
}
