/*
 * Callback with a single no-argument onFinish method.
 */
package com.lb.lbpushcommon;

public interface OnFinishListener {
	public void onFinish();
}
