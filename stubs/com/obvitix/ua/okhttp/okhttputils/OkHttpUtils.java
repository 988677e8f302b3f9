/*
 * Stand-in for the repackaged okhttputils library (not served by any registry): a shared OkHttp 3
 * client with the timeouts set through it, and JSON posts answered to a StringCallback.
 */
package com.obvitix.ua.okhttp.okhttputils;

import android.app.Application;
import android.util.Log;

import com.obvitix.ua.okhttp.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    private OkHttpClient client;
    private String tag;

    public static void init(Application application) {
        INSTANCE.client = null;
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpUtils debug(String tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpUtils setConnectTimeout(int ms) {
        builder.connectTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkHttpUtils setReadTimeOut(int ms) {
        builder.readTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkHttpUtils setWriteTimeOut(int ms) {
        builder.writeTimeout(ms, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            client = builder.build();
        }
        return client;
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        private String json = "";

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest postJson(String json) {
            this.json = json;
            return this;
        }

        /** Answers on OkHttp's thread: the body of a 2xx reply, or the failure. */
        public void execute(final StringCallback callback) {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
            INSTANCE.client().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onError(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    if (INSTANCE.tag != null) {
                        Log.d(INSTANCE.tag, url + " -> " + response.code() + " " + body);
                    }
                    if (response.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        callback.onError(new IOException("HTTP " + response.code()));
                    }
                }
            });
        }
    }
}
