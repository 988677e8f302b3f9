/*
 * Pages a news feed for one category through NewsPageLoader, twenty items per request, using the
 * number of items received so far as the offset. loadCategory starts over from offset 0, loadMore
 * asks for the next slice, and results reach onFeedLoaded through onSuccess.
 */
package com.lb.news.module.presenter;

import android.content.Context;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.NewsPageLoader;
import com.lb.news.module.view.NewsPageView;

import java.util.List;

public class NewsFeedPresenter extends BasePresenter {
    private NewsPageLoader model;
    private int offset ;
    /**
     * True only for a loadCategory request and false after loadMore. It selects codes 1 and 2
     * rather than 3 and 4, and decides whether onStart shows loading.
     */
    private boolean hasMore;
    private final int pageSize = 20;
    private String category = "";

    @Override
    public void onSuccess(Object  data) {
        onFeedLoaded((List<NewsList>) data);
    }
    public NewsFeedPresenter(NewsPageView view) {
        super(view);
        offset = 0;
        hasMore = true;
        model = new NewsPageLoader();
    }
    public void searchNews(String channel, String category) {
        subscription = model.requestNewsSearch(this, channel, category);
    }
    public void loadCategory(String category) {
        this.category = category;
        offset = 0;
        hasMore =true;
        subscription = model.requestNewsPage(this, category, pageSize,offset);
    }

    public void markNewsRead(Context context, String id) {
        NewsDao.markNewsRead(context, id);
    }

    @Override
    public void onStart() {
        if (hasMore && view != null) {
            ((NewsPageView) view).showLoading();
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (view != null) {
            ((NewsPageView) view).showNewsPage(null, hasMore ? 2 : 4);
        }
    }

    public void onFeedLoaded(List<NewsList> data) {
        if (view != null) {
            // The offset grows only while a view is attached. Example: 20 items move it from 0 to
            // 20, so loadMore asks for offset 20; 15 more items make it 35.
            offset += data.size();
            NewsDao.markListReadStatus(App.getAppContext(), data, true);
            ((NewsPageView) view).showNewsPage(data, hasMore ? 1 : 3);
        }
    }
    public void loadMore() {
        hasMore = false;
        subscription = model.requestNewsPage (this, category, pageSize,offset);
    }
}
