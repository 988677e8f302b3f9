/*
 * Load states stored by LbPushWebView, which starts at LOAD_STATUS_INIT.
 */
package com.lb.lbpushcommon.richmedia;

public enum LoadStatus {
    LOAD_STATUS_INIT,
    LOAD_STATUS_DONE,
    LOAD_STATUS_RELOAD,
    LOAD_STATUS_EXIT;

}
