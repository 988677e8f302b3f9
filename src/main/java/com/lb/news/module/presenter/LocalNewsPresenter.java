/*
 * Shows news saved in NewsDao for the device's current language, read synchronously while the
 * presenter is built. It can also start a remote extra-news request through NewsListLoader with
 * searchNews. This class adds no result handling for that request.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.NewsListLoader;
import com.lb.news.module.view.NewsListView;
import com.lb.news.util.DeviceInfo;

import java.util.List;

public class LocalNewsPresenter extends BasePresenter<NewsListView,List<NewsList>> {
    private NewsListLoader model = null;
    public LocalNewsPresenter(NewsListView view) {
        super(view);
        model = new NewsListLoader();
        loadLocalNews();
    }

    public void searchNews(String channel, String category) {
        subscription = model.requestNewsExtra(this, channel, category);
    }
    private void loadLocalNews() {
        List<NewsList> news = NewsDao.getSavedNews(App.getAppContext(), DeviceInfo.getLanguage());
        if (view != null) {
            view.showNewsList(news);
        }
    }
}
