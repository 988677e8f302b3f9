/*
 * Drives a news detail screen for one news id. It fetches details and list items through
 * NewsLoader, keeps a local favorite record for the id, and sends subscribe or unsubscribe actions
 * through a new SubscriptionLoader. Results return through the overridden callbacks, which update
 * the view only while it is attached. The loading and loadingFromCache flags tie each subscription
 * action to its completion, so hideLoading and showToast both end the pending action.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.module.news.NewsLoader;
import com.lb.news.module.news.SubscriptionLoader;
import com.lb.news.module.view.NewsDetailsView;
import com.lb.news.util.GsonUtils;
import com.zhy.changeskin.c;

public class NewsDetailsPresenter extends BasePresenter<NewsDetailsView, NewsDetails> {
    private NewsLoader model = null;
    private String newsId;
    /**
     * Set by loadNewsDetails or refreshNewsDetails and cleared only in showToast and onRefresh.
     * While it is set, further subscription actions are ignored.
     */
    private boolean loading = false;
    /**
     * Records which of the two actions is pending, so hideLoading can pass it on to onRefresh.
     */
    private boolean loadingFromCache = false;

    public NewsDetailsPresenter(NewsDetailsView view, String newsid,String data) {
        super(view);
        this.newsId = newsid;
        model = new NewsLoader();
    }

    public void fetchNewsDetails(String channel, String category) {
        subscription = model.loadNewsDetails(this, channel, category);
    }

    @Override
    public void onSuccess(NewsDetails results) {
        if (view != null) {
            view.hideLoading();
            view.showDetails(results);
        }
    }

    @Override
    public void showNewsList(NewsList results) {
        if (view != null) {
            view.showNewsItem(results);
        }
    }

    @Override
    public void showError(String msg) {
        if (view != null) {
            view.hideLoading();
            view.showMessage2(msg);
        }
    }
    public void fetchNewsList(String channel, String category) {
        subscription = model.loadNewsList(this, channel, category);
    }
    public void collectNews() {
        subscription = model.toggleFavorite(this, newsId, true);
    }

    public void uncollectNews() {
        subscription = model.toggleFavorite(this, newsId, false);
    }

    /**
     * Parses the JSON item and returns the result of saving it through the loader.
     */
    public boolean isCollected(String news){
        NewsList newslist = GsonUtils.fromJson2(news, NewsList.class);
     return  model.saveNewsList(newslist);
    }
    /**
     * Parses the JSON only to read its id, then returns the result of deleting the cached entry
     * for that id.
     */
    public boolean isCollectedNews(String news){
        NewsList newslist = GsonUtils.fromJson2(news, NewsList.class);
        return  model.deleteCache(newslist.id);
    }
    public boolean isFavoriteNewsId(){
        return  model.hasCache(newsId);
    }
    public void loadNewsDetails(String newsId){
        if (!loading) {
            loading = true;
            loadingFromCache = true;
            subscription = new SubscriptionLoader().requestSubscriptionAction(this, newsId, true);
        }
    }

    public void refreshNewsDetails(String newsId) {
        if (!loading) {
            loading = true;
            loadingFromCache = false;
            subscription = new SubscriptionLoader().requestSubscriptionAction(this, newsId, false);
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (view != null) {
            view.onRefresh();
        }
    }

    @Override
    public void showToast(String msg, int code) {
        // The pending action is ended first. The incoming msg is dropped: a 404 gets its own text,
        // and every other code gets a general network text.
        loading = false;
        if (code == 404) {
            super.showToast(App.getAppContext().getString(c.a().a("source_not_found")), code);
        } else {
            super.showToast(App.getAppContext().getString(c.a().a("network_hint")), code);
        }
    }

    @Override
    public void showPageNumber(int pNumber) { }

    @Override
    public void hideLoading() {
        // Calls onRefresh only when an action is pending, so a call with nothing pending leaves
        // the view alone.
        if (loading) {
            onRefresh(loadingFromCache);
        }
    }

    @Override
    public void onRefresh(boolean cache) {
        loading = false;
        if (view != null) {
            // true, set by loadNewsDetails, leads to showLoading2; false, set by
            // refreshNewsDetails, leads to hideLoading2.
            if (cache) {
                view.showLoading2();
            } else {
                view.hideLoading2();
            }
        }
    }
}
