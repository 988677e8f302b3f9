/*
 * Stand-in for the tracking SDK com.rms.rmssdk (not served by any registry): answers a client id
 * request.
 */
package com.rms.rmssdk;

public interface ResponseCallback {
    void onResponse(String clientId);
}
