package com.lb.news.module.ui;

import android.content.Intent;

import com.lb.news.annotation.InitParams;
import com.lb.news.base.BaseActivity;
import com.lb.news.module.presenter.RegisterPresenter;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.util.DeviceInfo;
import com.xender.news.R;

/**
 * The launcher: registers the device with the news server (or finds its token stored), then
 * opens the home screen, telling it whether registration succeeded.
 */
@InitParams(layoutRes = R.layout.activity_splash, containerId = R.id.progressBar)
public class SplashActivity extends BaseActivity<RegisterPresenter> implements ChannelEditView {

    @Override
    protected void initView() {
        showLoading();
        presenter = new RegisterPresenter(this, DeviceInfo.getScreenResolution(this), false);
    }

    private void openHome(boolean registered) {
        startActivity(new Intent(this, NewsActivity.class).putExtra("isRegistered", registered));
        finish();
    }

    @Override
    public void initContainer() {
        openHome(true);
    }

    @Override
    public void onEditEnd() {
        openHome(false);
    }
}
