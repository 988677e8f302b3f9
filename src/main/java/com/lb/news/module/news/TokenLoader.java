/*
 * Registers the device for a token and stores the token in preferences, then reports success to a
 * NewsListView. It follows the same loading, completion and error-forwarding pattern as the other
 * loaders. It does not extend TokenManager and has no 403 retry.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.base.NewsListView;
import com.lb.news.bean.Register;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class TokenLoader {
    public Subscription loadToken(final NewsListView<Register> view, String ntype, String did) {
        return NewsApi.getInstance(1)
                .register(ntype, did)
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
                .subscribe(new Subscriber<ResponseObject<Register>>() {

                    @Override
                    public void onNext(ResponseObject<Register> responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        view.onLoadComplete();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            Log.d("NewsToken", "request get token error!!!");
                            view.showError(throwable.getLocalizedMessage() + "\n" + throwable);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject<Register> response) {
                        Log.d("NewsToken", "request get token :" + response.result_object.token);
                        // The language is initialised before getLanguage is read to build the
                        // second key.
                        DeviceInfo.initLanguage();
                        PrefUtils.putString2("token_", response.result_object.token);
                        // The token is written twice, under the plain key and under a per-language
                        // key. If the language were "en", the keys would be "token_" and
                        // "token_en".
                        PrefUtils.putString2("token_" + DeviceInfo.getLanguage(), response.result_object.token);
                        // The view receives null, so callers must read the token from preferences
                        // rather than from this callback.
                        view.onSuccess(null);
                    }
                });
    }
}
