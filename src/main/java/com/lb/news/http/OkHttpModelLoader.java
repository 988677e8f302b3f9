/*
 * Glide model loader that turns each GlideUrl into an OkHttpFetcher backed by one OkHttp call
 * factory. The Factory either receives a call factory or falls back to a single lazily created
 * OkHttpClient. Every Factory built with the no-argument constructor shares that client.
 */
package com.lb.news.http;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader<GlideUrl, InputStream> {
    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Created lazily in getInternalCallFactory and reused afterwards; volatile so the
         * double-checked locking there publishes it safely across threads.
         */
        private static volatile Call.Factory internalCallFactory;
        private Call.Factory callFactory;

        public Factory() {
            this(getInternalCallFactory());
        }

        public Factory(Call.Factory client) {
            this.callFactory = client;
        }

        /**
         * Double-checked locking: the second null check inside the lock stops two threads from
         * each creating a client.
         */
        private static Call.Factory getInternalCallFactory() {
            if (internalCallFactory == null) {
                synchronized (Factory.class) {
                    if (internalCallFactory == null) {
                        internalCallFactory = new OkHttpClient();
                    }
                }
            }
            return internalCallFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new OkHttpModelLoader(callFactory);
        }

        /**
         * Nothing is released here; the call factory stays alive.
         */
        @Override
        public void teardown() {
        }
    }

    private final Call.Factory callFactory;

    public OkHttpModelLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // width and height are ignored because the fetcher needs only the URL.
        return buildFetcher(model, width, height);
    }

    public DataFetcher<InputStream> buildFetcher(GlideUrl url,
                                                 int width,
                                                 int height) {
        return new OkHttpFetcher(callFactory, url);
    }
}
