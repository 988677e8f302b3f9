/*
 * Extends LoadingView with one callback delivering news items; BookmarkActivity implements it.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.NewsList;

import java.util.List;

public interface NewsListView extends LoadingView {
    void showNewsList(List<NewsList> newsList);
}
