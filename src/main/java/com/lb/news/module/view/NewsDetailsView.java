/*
 * Extends LoadingView for news details: delivers details or one news item, plus a second message
 * and loading pair, and a refresh callback.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;

public interface NewsDetailsView extends LoadingView {
    void showDetails(NewsDetails details);

    void showNewsItem(NewsList newsItem);

    void showMessage2(String message);

    void showLoading2();

    void hideLoading2();

    void onRefresh();
}
