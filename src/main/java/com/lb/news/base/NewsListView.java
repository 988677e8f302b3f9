package com.lb.news.base;

import com.lb.news.bean.NewsList;
import com.lb.news.listener.LoadListener;

import java.util.List;

/**
 * View contract for news list screens. T is the item type passed to showDetail and updateItem.
 */
public interface NewsListView<T> extends LoadListener {

    void showNewsList(NewsList list);

    void showChannels(List<String> channels);

    void showDetail(T t);

    void showError(String msg);

    void updateItem(T t);

    void showPageNumber(int max);

    void showToast(String msg,int type);

    void hideLoading();
}
