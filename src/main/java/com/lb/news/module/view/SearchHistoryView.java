/*
 * Extends LoadingView with callbacks that deliver search history and report it cleared.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;

import java.util.List;

public interface SearchHistoryView extends LoadingView {
    void showHistory(List<String> history);

    void onHistoryCleared();
}
