/*
 * Declares the Retrofit endpoints for the news backend, each returning an RxJava 1 Observable that
 * emits the parsed ResponseObject wrapper. The wrapper's type argument is the payload type; a raw
 * ResponseObject is used where only the status matters. Paths are relative and resolve against the
 * Retrofit base URL. All endpoints except sendFeedback send the same device headers (ntype, did),
 * a Cache-Control header and a language query parameter. The request shape comes from a
 * NewsRequesBody nested class passed as the JSON body.
 */
package com.lb.news.http.service;

import com.lb.news.bean.AllDataBean;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.Register;
import com.lb.news.bean.ResponseObject;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.http.NewsRequesBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface NewsApiService {
    /**
     * Shares the feedback path with sendFeedback, but it carries an UnLikeReason body plus the
     * device headers and language. The server has to tell the two apart by body content alone.
     */
    @POST("feedback")
    Observable<ResponseObject> sendUnlikeReason(@Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.UnLikeReason body, @Query("language") String lan);

    /**
     * The only endpoint without the ntype and did headers or the language query, so the server
     * gets no device identity here.
     */
    @POST("feedback")
    Observable<ResponseObject> sendFeedback(@Header("Cache-Control") String refresh, @Body NewsRequesBody.FeedBack body);

    /**
     * A GET with no body; its channels arrive in the wrapper typed by NewsChannel.
     */
    @GET("catagory")
    Observable<ResponseObject<NewsChannel>> fetchChannels(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Query("language") String lan);

    @POST("register")
    Observable<ResponseObject<Register>> registerUser(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.RegisterBody body, @Query("language") String lan);

    /**
     * likeNews and unlikeNews take the same FavoriteBody and differ only in path.
     */
    @POST("unlike")
    Observable<ResponseObject> unlikeNews(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.FavoriteBody body, @Query("language") String lan);

    @POST("like")
    Observable<ResponseObject> likeNews(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.FavoriteBody body, @Query("language") String lan);

    @POST("articles")
    Observable<ResponseObject<NewsDetails>> fetchNewsDetails(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.NewsDetailsBody body, @Query("language") String lan);

    @POST("102")
    Observable<ResponseObject<NewsList>> fetchNewsList(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.NewsListBody body, @Query("language") String lan);

    /**
     * The payload type is plain String, so each city entry is whatever the server serialises as
     * text.
     */
    @GET("city")
    Observable<ResponseObject<String>> fetchCities(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Query("language") String lan);

    @POST("medialist")
    Observable<ResponseObject<NewsList>> fetchNewsListBySubscription(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.NewsListBySubscriptionId body, @Query("language") String lan);

    @POST("medias")
    Observable<ResponseObject<SubscriptionBean>> fetchAllSubscriptions(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.AllSubscriptionList body, @Query("language") String lan);

    /**
     * Despite the subscribe path, this call reads data and returns the same SubscriptionBean
     * wrapper as fetchAllSubscriptions. Actual subscribing goes through putsubscribe.
     */
    @POST("subscribe")
    Observable<ResponseObject<SubscriptionBean>> fetchMySubscriptions(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.MySubscriptionList body, @Query("language") String lan);

    @POST("putsubscribe")
    Observable<ResponseObject> subscribeMedia(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.SubscribleMedia body, @Query("language") String lan);

    @POST("delsubscribe")
    Observable<ResponseObject> unsubscribeMedia(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.SubscribleMedia body, @Query("language") String lan);

    @POST("search")
    Observable<ResponseObject<NewsList>> searchNews(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.SearchNews body, @Query("language") String lan);

    /**
     * Reuses the article-details body but expects a NewsList payload back, not NewsDetails.
     */
    @POST("collection")
    Observable<ResponseObject<NewsList>> collectNews(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.NewsDetailsBody body, @Query("language") String lan);

    @POST("log")
    Observable<ResponseObject<AllDataBean>> uploadLog(
            @Header("ntype") String version, @Header("did") String id, @Header("Cache-Control") String refresh, @Body NewsRequesBody.AllData body, @Query("language") String lan);

}
