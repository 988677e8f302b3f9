/*
 * Stand-in for the repackaged okhttputils library (not served by any registry): the answer of a
 * request as text.
 */
package com.obvitix.ua.okhttp.okhttputils.callback;

public abstract class StringCallback {
    public abstract void onSuccess(String body);

    public abstract void onError(Exception e);
}
