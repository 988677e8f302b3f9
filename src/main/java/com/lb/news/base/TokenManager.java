/*
 * Requests a token via NewsApi.getInstance(1).register with the device id and screen resolution,
 * stores it in preferences and reports to a TokenCallback. Success saves the token under two keys
 * before calling onTokenSuccess. Errors go to onTokenError, and any exception the callback throws
 * is swallowed. The returned Subscription lets the caller cancel the request.
 */
package com.lb.news.base;

import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.bean.Register;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;

import rx.Subscriber;
import rx.Subscription;

public class TokenManager {
    public interface TokenCallback{
        void onTokenSuccess();
        void onTokenError(Throwable e);
    }

    protected Subscription requestToken(NewsListView newsListView, final TokenCallback callback){
        String deviceId = App.deviceId;
        String screen = DeviceInfo.getScreenResolution(App.getAppContext());

        return NewsApi.getInstance(1)
                .register(deviceId, screen)
                .subscribe(new Subscriber<ResponseObject<Register>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            Log.d("AcmeNews","request get token error!!!");
                            callback.onTokenError(e);
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onNext(ResponseObject<Register> responseObject) {
                        // Runs for each emitted response; a null result_object makes the save
                        // throw inside onNext.
                        saveToken(responseObject);
                    }

                    public void saveToken(ResponseObject<Register> tokenResult) {
                        Log.d("AcmeNews","request get token");
                        DeviceInfo.initLanguage();
                        // The token is stored both generally and per language.
                        PrefUtils.putString2("token_", tokenResult.result_object.token);
                        // With language "en", for example, the same token is also stored under
                        // "token_en".
                        PrefUtils.putString2("token_" + DeviceInfo.getLanguage(), tokenResult.result_object.token);
                        callback.onTokenSuccess();
                    }
                });
    }
}
