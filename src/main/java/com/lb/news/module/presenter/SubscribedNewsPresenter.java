/*
 * Shows news for a tag and sends subscribe or unsubscribe actions. The constructor requests news
 * for the given channel title through NewsListLoader, and loadNews and loadNewsPage start further
 * requests. Lists arriving in onSuccess go to onNewsLoaded, which marks their read state and shows
 * them with status 1. The subscribing flag, set before each action, chooses the failure text in
 * showToast and the value passed to setRefreshing in hideLoading.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.NewsListLoader;
import com.lb.news.module.news.SubscriptionLoader;
import com.lb.news.module.view.NewsPageView;
import com.zhy.changeskin.c;

import java.util.List;

public class SubscribedNewsPresenter extends BasePresenter {
    private NewsListLoader model = null;
    /**
     * true after subscribeNews and false after unsubscribeNews; it keeps its last value until the
     * next action.
     */
    private boolean subscribing = false;

    @Override
    public void onSuccess(Object data) {
        onNewsLoaded((List<NewsList>) data);
    }

    public SubscribedNewsPresenter(NewsPageView view, String channelTitle) {
        super(view);
        model = new NewsListLoader();
        subscription = model.requestNewsByTag(this, channelTitle);
    }

    public void loadNews(String channelId) {
        subscription = model.requestNewsByTag(this, channelId);
    }

    public void loadNewsPage(String channel,String category) {
        subscription = model.requestNewsExtra(this, channel, category);
    }

    @Override
    public void onStart() {
        ((NewsPageView) view).showLoading();
    }

    public void onNewsLoaded(List<NewsList> data) {
        NewsDao.markListReadStatus(App.getAppContext(), data, true);
        ((NewsPageView) view).showNewsPage(data, 1);
    }

    public void unsubscribeNews(String newsId) {
        subscribing = false;
        subscription = new SubscriptionLoader().requestSubscriptionAction(this, newsId, false);
    }

    public void subscribeNews(String newsId) {
        subscribing = true;
        subscription = new SubscriptionLoader().requestSubscriptionAction(this, newsId, true);
    }

    @Override
    public void showToast(String msg, int code) {
        // A 404 takes precedence over the direction. Otherwise the failure text follows the last
        // action, and msg itself is never shown.
        if (code == 404) {
            super.showToast(App.getAppContext().getString(c.a().a("source_not_found")), code);
        } else if (subscribing) {
            super.showToast(App.getAppContext().getString(c.a().a("subscrible_fail")), code);
        } else {
            super.showToast(App.getAppContext().getString(c.a().a("unsubscrible_fail")), code);
        }
    }

    @Override
    public void hideLoading() {
        if (view != null) {
            ((NewsPageView) view).setRefreshing(subscribing);
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        // Failures report status 2 with no list, whichever request failed.
        if (view != null) {
            ((NewsPageView) view).showNewsPage(null, 2);
        }
    }
}
