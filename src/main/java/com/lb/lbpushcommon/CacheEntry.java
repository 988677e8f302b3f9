/*
 * Mutable record of state, last access time, path, retry count and error code; reset() clears them
 * and sets errorCode to -1.
 */
package com.lb.lbpushcommon;

public class CacheEntry {
    public int state;
    public long lastAccess;
    public String path;
    public int retry;
    public int errorCode;

    public void reset() {
        state = 0;
        lastAccess = 0;
        path = "";
        retry = 0;
        errorCode = -1;
    }
}
