/*
 * Builds a Retrofit client for the news service and wraps each endpoint as an RxJava Observable.
 * getInstance keeps one NewsApi per URL type. All instances share one OkHttpClient with a 100 MiB
 * disk cache and an interceptor that serves cached data when the device is offline. Each public
 * call builds a payload from NewsRequesBody and passes it, with device values and a Cache-Control
 * string, to NewsApiService. It returns an Observable that subscribes and unsubscribes on the io
 * scheduler and delivers results on the Android main thread.
 */
package com.lb.news.http.api;

import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;

import com.lb.news.app.App;
import com.lb.news.bean.AllDataBean;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.Register;
import com.lb.news.bean.ResponseObject;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.NetworkUtils2;
import com.lb.news.http.ApiUrls;
import com.lb.news.http.NewsRequesBody;
import com.lb.news.http.service.NewsApiService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsApi {
    /**
     * Keyed by the urlType passed to getInstance; the capacity of 1 only sizes the array at first,
     * and it grows as more types are requested.
     */
    private static SparseArray<NewsApi> instances = new SparseArray<>(1);
    /**
     * One client for the whole process, so every base URL shares the same cache, connection pool
     * and interceptors.
     */
    private static volatile OkHttpClient sharedClient = null;
    private NewsApiService newsService;

    private NewsApi(){}

    /**
     * Configures Retrofit with the base URL for urlType, the shared client, Gson for bodies and
     * results, and an RxJava adapter so service methods return Observables.
     */
    private NewsApi(int urlType) {
        newsService = new Retrofit.Builder()
                .baseUrl(ApiUrls.getBaseUrl(urlType))
                .client(createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(NewsApiService.class);
    }

    /**
     * Writes the request body into an in-memory buffer and logs it as UTF-8; a null body leaves
     * the buffer empty, so an empty string is logged.
     */
    private void logRequestBody(RequestBody requestBody) {
        String bodyString;
        try {
            Buffer buffer = new Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                bodyString = "";
            }
            bodyString = buffer.readUtf8();
        } catch (IOException e) {
            bodyString = null;
        }
        Log.d("AppRequestLog:", bodyString);
    }

    /**
     * Creates the instance for a URL type on first use and returns that same instance on later
     * calls with the same type.
     */
    public static NewsApi getInstance(int urlType) {
        NewsApi instance = instances.get(urlType);
        if (instance == null) {
            instance = new NewsApi(urlType);
            instances.put(urlType, instance);
        }

        return instance;
    }

    /**
     * Builds the client once, under double-checked locking on NewsApi.class. Later NewsApi
     * instances get the same object, which keeps the first instance's cacheInterceptor.
     */
    private OkHttpClient createHttpClient() {
        if (sharedClient == null) {
            synchronized (NewsApi.class) {
                if (sharedClient == null) {
                    // Cache of 100 * 1024 * 1024 = 104,857,600 bytes in the "HttpCache" folder
                    // under the app cache directory.
                    Cache httpCache = new Cache(new File(App.getAppContext().getCacheDir(), "HttpCache"), 100 * 1024 * 1024);
                    // The same interceptor is added as a network interceptor and as an application
                    // interceptor, so it runs both around the cache and on requests that reach the
                    // network. Failed connections are retried, and connecting times out after 6
                    // seconds.
                    sharedClient = new OkHttpClient.Builder()
                            .cache(httpCache)
                            .addNetworkInterceptor(cacheInterceptor)
                            .addInterceptor(cacheInterceptor)
                            .retryOnConnectionFailure(true)
                            .connectTimeout(6, TimeUnit.SECONDS)
                            .build();
                }
            }
        }

        return sharedClient;
    }

    // Forces cached responses while offline and rewrites the response cache headers.
    private Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Offline, FORCE_CACHE makes OkHttp answer only from the cache; if nothing is cached
            // it returns a 504 response instead of using the network.
            if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                Log.e("AppLog", "no network");
            }

            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the call, so a change during the request decides
            // which header is written.
            if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline, responses are marked usable from cache for up to 60 * 60 * 24 * 2 =
                // 172800 seconds, two days, past expiry.
                return originalResponse.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 2)
                    .removeHeader("Pragma")
                    .build();
            }
        }
    };

    /**
     * Value passed to each service call: "max-age=0" online and "only-if-cached, max-stale=172800"
     * offline, the same two-day window the interceptor uses.
     */
    @NonNull
    private String getCacheControl() {
        String cacheControl;
        if (NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            cacheControl = "max-age=0";
        } else {
            cacheControl = "only-if-cached, max-stale=" + 60 * 60 * 24 * 2;
        }

        return cacheControl;
    }

    /**
     * Returns DeviceInfo.getLanguage(), which is passed as the last argument of every call here
     * except sendFeedback.
     */
    @NonNull
    private String getDeviceId() {
        return DeviceInfo.getLanguage();
    }

    /**
     * Returns the network type from DeviceInfo; it is the first argument of every call except
     * sendFeedback.
     */
    private String getDeviceInfo() {
        return DeviceInfo.getNetworkType(App.getAppContext());
    }

    /**
     * Logs the request body, then reads the full response into OkHttp's buffer and logs it without
     * consuming it.
     */
    private Interceptor loggingInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            logRequestBody(request.body());

            Response originalResponse = chain.proceed(request);
            ResponseBody responseBody = originalResponse.body();
            String responseBodyString;
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Asks the source for up to Long.MAX_VALUE bytes, which loads the whole body into
            // memory before it is logged.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = Charset.forName("UTF-8");
            MediaType contentType = responseBody.contentType();
            if (null != contentType) {
                try {
                    // Uses the charset named in Content-Type and falls back to UTF-8 when none is
                    // given; an unknown charset name returns the response without logging it.
                    charset = contentType.charset(charset);
                } catch (UnsupportedCharsetException e) {
                    Log.e("AppLog", "");
                    Log.e("AppLog", "Couldn't decode the response body; charset is likely malformed.");
                    return originalResponse;
                }
            }

            // Skips only bodies known to be empty; a body of unknown length (-1) is still logged.
            if (0 != contentLength) {
                // Reads from a clone so the buffered bytes stay in place for whoever reads the
                // body later.
                responseBodyString = buffer.clone().readString(charset);
                Log.v("AppLog", "--------------------------------------------开始打印返回数据----------------------------------------------------");
                Log.d("AppLog", responseBodyString);
                Log.v("AppLog", "--------------------------------------------结束打印返回数据----------------------------------------------------");
            }

            return originalResponse;
        }
    };

    /**
     * Each endpoint method follows this shape: network type, App.deviceId, cache control, a fresh
     * request body, then language. The request runs on the io scheduler and results arrive on the
     * main thread.
     */
    public Observable<ResponseObject<NewsList>> getNewsList(String categories, String action, String readTag) {
        return newsService.fetchNewsList(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.NewsListBody(categories, action, readTag), getDeviceId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<NewsChannel>> getNewsChannels() {
        return newsService.fetchChannels(getDeviceInfo(), App.deviceId, getCacheControl(), getDeviceId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<Register>> register(String sourceId, String resolution) {
        return newsService
                .registerUser(getDeviceInfo(), App.deviceId, getCacheControl(),
                        new NewsRequesBody.RegisterBody(sourceId, resolution), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<NewsDetails>> getNewsDetails(String id, String type) {
        return newsService.fetchNewsDetails(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.NewsDetailsBody(id, type), getDeviceId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<NewsList>> getNewsListByDetails(String id, String type) {
        return newsService.collectNews(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.NewsDetailsBody(id, type), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * When isCollected is true this calls likeNews, and when false it calls unlikeNews; both send
     * the same FavoriteBody.
     */
    public Observable<ResponseObject> setFavorite(String id, boolean isCollected) {
        return isCollected ?
        newsService.likeNews(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.FavoriteBody(id), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io()) :
        newsService.unlikeNews(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.FavoriteBody(id), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Sends the reason for disliking an item through sendUnlikeReason; this is a different call
     * from the unlike branch of setFavorite.
     */
    public Observable<ResponseObject> unlikeNews(String id, String reason) {
        return newsService.sendUnlikeReason(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.UnLikeReason(id, reason), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Fetches through fetchCities, and the result carries a single String payload.
     */
    public Observable<ResponseObject<String>> getNewsChannelIds() {
        return newsService.fetchCities(getDeviceInfo(), App.deviceId, getCacheControl(), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<NewsList>> searchNews(String keyword, int size, int from) {
        return newsService
                .searchNews(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.SearchNews(keyword, size, from), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * The body holds only the token read from preferences.
     */
    public Observable<ResponseObject<SubscriptionBean>> getMySubscriptions() {
        return newsService
                .fetchMySubscriptions(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.MySubscriptionList(), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<SubscriptionBean>> getAllSubscriptions(String readTag) {
        return newsService
                .fetchAllSubscriptions(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.AllSubscriptionList(readTag), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject<NewsList>> getNewsBySubscription(String id) {
        return newsService
                .fetchNewsListBySubscription(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.NewsListBySubscriptionId(id), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Subscribing and unsubscribing send the same SubscribleMedia payload and differ only in the
     * service method called.
     */
    public Observable<ResponseObject> subscribeMedia(String siteUrl) {
        return newsService
                .subscribeMedia(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.SubscribleMedia(siteUrl), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject> unsubscribeMedia(String siteUrl) {
        return newsService
                .unsubscribeMedia(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.SubscribleMedia(siteUrl), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    /**
     * Sends the caller's list inside an AllData wrapper through uploadLog.
     */
    public Observable<ResponseObject<AllDataBean>> uploadAllData(List<AllDataBean> mAllDataBean) {
        return newsService.uploadLog(getDeviceInfo(), App.deviceId, getCacheControl(), new NewsRequesBody.AllData(mAllDataBean), getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }

    public Observable<ResponseObject> sendFeedback(String email, String question, String type) {
        // Unlike the other calls, sends only the cache control string and the body, with no
        // network type, device id or language.
        return newsService.sendFeedback(getCacheControl(), new NewsRequesBody.FeedBack(email, question, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
