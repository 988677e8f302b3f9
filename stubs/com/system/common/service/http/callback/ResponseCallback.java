/*
 * Stand-in for the repackaged HTTP helper library (not served by any registry): the answer of a
 * request, as text with the request's id, or its failure.
 */
package com.system.common.service.http.callback;

import okhttp3.Call;

public abstract class ResponseCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
