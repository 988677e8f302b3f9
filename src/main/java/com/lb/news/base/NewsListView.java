/*
 * Callbacks a news list screen implements to receive lists, channels, errors, toasts and page
 * counts; T is the result type passed to onSuccess and onSuccessMore.
 */
package com.lb.news.base;

import com.lb.news.bean.NewsList;
import com.lb.news.listener.LoadListener;

import java.util.List;

public interface NewsListView<T> extends LoadListener {

    void showNewsList(NewsList list);

    void showChannels(List<String> channels);

    void onSuccess(T t);

    void showError(String msg);

    void onSuccessMore(T t);

    void showLoading();

    void onLoadComplete();

    void showNewsListError(String msg);

    void showPageNumber(int max);

    void showToast(String msg,int type);

    void hideLoading();
}
