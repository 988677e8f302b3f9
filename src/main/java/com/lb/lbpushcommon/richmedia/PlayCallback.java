/*
 * Receives numbered play events, with optional data, from LbPushWebView's handler.
 */
package com.lb.lbpushcommon.richmedia;

public interface PlayCallback {

    void onPlayEvent(int event, Object data);
}
