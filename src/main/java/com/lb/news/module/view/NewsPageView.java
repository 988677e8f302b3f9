/*
 * Extends LoadingView with callbacks for a news page at an offset, search results for a key, and
 * the refreshing state.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.NewsList;

import java.util.List;

public interface NewsPageView extends LoadingView {
    void showNewsPage(List<NewsList> newsList, int offset);

    void showSearchResults(List<String> message, String key);

    void setRefreshing(boolean refresh);
}
