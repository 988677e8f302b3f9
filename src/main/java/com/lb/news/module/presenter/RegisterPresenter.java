/*
 * Makes sure a token exists for the device's language before the main container is shown. If a
 * "token_" preference for the current language is present, the view's container is initialised at
 * once. Otherwise a token is requested through TokenLoader with App.deviceId and the channel
 * string given to the constructor. A successful response leads to the same initContainer call.
 */
package com.lb.news.module.presenter;

import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.Register;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.TokenLoader;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;

public class RegisterPresenter extends BasePresenter<ChannelEditView, Register> {
    private TokenLoader model;
    private String deviceId = null;

    public RegisterPresenter(ChannelEditView view, String channel, boolean registered) {
        super(view);
        deviceId = channel;
        model = new TokenLoader();
        /**
         *在这里进行判断是否进行了注册，已注册本地存储为token,则直接进入界面
         *        （有使用网络返回一个Register类，取值为token）
         *未注册进行注册，并将结果存储为token,
         */
        if (!registered) {
            // Reached only when registered is false; when it is true, the constructor does nothing
            // beyond its setup.
            if (PrefUtils.getString2("token_" + DeviceInfo.getLanguage()).equals("")) {
                Log.d("AcmeNews", "request login....");
                subscription = model.loadToken(this, App.deviceId, deviceId);
            } else {
                if (this.view != null) {
                    this.view.initContainer();
                }
            }
        }
    }

    public void checkRegister() {
        // Cached news is cleared on both paths, whether the token is reused or a new one is
        // requested.
        NewsDao.clearCachedNews(App.getAppContext());
        if (!PrefUtils.getString2("token_" + DeviceInfo.getLanguage()).equals("")) {
            // Copies the language-specific token into the plain "token_" key before entering the
            // container.
            PrefUtils.putString2("token_", PrefUtils.getString2("token_" + DeviceInfo.getLanguage()));
            if (view != null) {
                view.initContainer();
            }
        } else {
            Log.d("devuser", "request register .....");
            NewsDao.clearCachedNews(App.getAppContext());
            subscription = model.loadToken(this, App.deviceId, deviceId);
        }
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String msg) {
        if (view != null) {
            view.onEditEnd();
        }
    }

    @Override
    public void onSuccess(Register register) {
        Log.e("AcmeLog","请求成功");
        if (view != null) {
            view.initContainer();
        }
    }
}
