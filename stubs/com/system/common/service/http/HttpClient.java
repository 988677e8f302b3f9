/*
 * Stand-in for the repackaged HTTP helper library (not served by any registry): text and file
 * posts and gets built step by step and handed on to OkHttp 3, answered on the main thread or,
 * with execute(), in the caller's thread.
 */
package com.system.common.service.http;

import android.os.Handler;
import android.os.Looper;

import com.system.common.service.http.callback.ResponseCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {
    private static OkHttpClient client = new OkHttpClient();

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static Builder postString() {
        return new Builder("string");
    }

    public static Builder postFile() {
        return new Builder("file");
    }

    public static Builder get() {
        return new Builder("get");
    }

    public static class Builder {
        private final String kind;
        private final Request.Builder request = new Request.Builder();
        private String content = "";
        private File file;

        Builder(String kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            request.url(url);
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (value != null) {
                request.addHeader(name, value);
            }
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public RequestCall build() {
            if (kind.equals("string")) {
                request.post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content));
            } else if (kind.equals("file")) {
                request.post(RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            return new RequestCall(client.newCall(request.build()));
        }
    }

    public static class RequestCall {
        private final Call call;

        RequestCall(Call call) {
            this.call = call;
        }

        /** Sends the request and waits for the reply, whose body nobody reads. */
        public void execute() throws IOException {
            call.execute().close();
        }

        /** The body of a 2xx reply goes to onResponse, anything else to onError. */
        public void execute(final ResponseCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    final int code = response.code();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(body, 0);
                            } else {
                                callback.onError(call, new IOException("HTTP " + code), 0);
                            }
                        }
                    });
                }
            });
        }
    }
}
