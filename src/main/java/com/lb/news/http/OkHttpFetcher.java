/*
 * Glide data fetcher that downloads an image URL with OkHttp and hands Glide the response body as
 * a stream. loadData runs the call synchronously and keeps the call, body and stream in fields.
 * cleanup closes the stream and body afterwards, and cancel may abort the call from another
 * thread.
 */
package com.lb.news.http;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements DataFetcher<InputStream> {
  private final Call.Factory callFactory;
  private final GlideUrl glideUrl;
  private InputStream stream;
  private ResponseBody responseBody;
  /**
   * Volatile because cancel() can run on a different thread from loadData().
   */
  private volatile Call call;

  public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
      this.callFactory = callFactory;
      this.glideUrl = glideUrl;
  }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        call = callFactory.newCall(request);

        Response response = call.execute();
        // The body is stored before the status check so cleanup() can close it even when the
        // request fails.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // The length is -1 when unknown; Glide's wrapper uses it to check that the stream delivers
        // the advertised byte count.
        long contentLength = responseBody.contentLength();
        stream =
                ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
      // Copied to a local so the null check and the cancel use the same reference.
      Call call = this.call;
      if (call != null) {
        call.cancel();
      }
    }
}
