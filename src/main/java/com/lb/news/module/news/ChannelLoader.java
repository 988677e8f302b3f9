/*
 * Loads the channel list from the API and forwards each phase to a NewsListView. Subscribing calls
 * showLoading, each response passes its result_array to onSuccess, completion calls
 * onLoadComplete, and errors become a text message. Unlike the token-aware loaders, a 403 code is
 * not handled here. The returned Subscription lets the caller cancel the request.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.base.NewsListView;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class ChannelLoader {

    public Subscription loadChannels(final NewsListView<List<NewsChannel>> view) {
        return NewsApi.getInstance(1)
                .getNewsChannels()
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        Log.e("AcmeLog", "\u9519\u8bef\u65f6\u5904\u7406\uff1a" + throwable + " --- " + throwable.getLocalizedMessage());
                    }
                })
                .subscribe(new Subscriber<ResponseObject<NewsChannel>>() {
                    @Override
                    public void onNext(ResponseObject<NewsChannel> responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        view.onLoadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            // The view gets the message followed by the throwable's own text. Any
                            // exception the view throws while showing it is swallowed.
                            view.showError(throwable.getLocalizedMessage() + "\n" + throwable);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject<NewsChannel> response) {
                        // Only the array field of the wrapper is used; result_object is ignored
                        // for channels.
                        view.onSuccess(response.result_array);
                    }
                });
    }
}
