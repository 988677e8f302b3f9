/*
 * Fetches a list of strings and hands it to the view with showChannels, refreshing the token once
 * the server answers with code 403. The 403 path sets a silent flag, requests a token through the
 * inherited requestToken, and on success calls loadCities again. The flag stops the first
 * response's completion from reaching onLoadComplete while the retry runs. Token failures go
 * through the same error handler as network failures.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.base.NewsListView;
import com.lb.news.base.SilentSubscriber;
import com.lb.news.base.TokenManager;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class CityLoader extends TokenManager {
    public Subscription loadCities(final NewsListView view) {
        return NewsApi.getInstance(2)
                .getNewsChannelIds()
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
                .subscribe(new SilentSubscriber<ResponseObject<String>>() {
                    @Override
                    public void onNext(ResponseObject<String> responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        // Completion after a 403 only clears the flag, so the view is told loading
                        // finished only by a request that delivered data.
                        if (isSilent()) {
                            setSilent(false);
                        } else {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            view.showError(throwable.getLocalizedMessage() + "\n" + throwable);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject<String> response) {
                        // 403: refresh the token, then retry the request
                        if (response.code == 403) {
                            setSilent(true);
                            requestToken(view, new TokenCallback() {
                                @Override
                                public void onTokenSuccess() {
                                    // The retry is a new subscription whose Subscription is not
                                    // returned from this call.
                                    loadCities(view);
                                }

                                @Override
                                public void onTokenError(Throwable e) {
                                    onError(e);
                                }
                            });
                        } else {
                            // Any code other than 403, including other error codes, is passed to
                            // the view as data.
                            view.showChannels(response.result_array);
                        }
                    }
                });
    }
}
