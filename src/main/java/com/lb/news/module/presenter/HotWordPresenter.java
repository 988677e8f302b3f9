/*
 * Fetches a list of strings through CityLoader as soon as it is built and hands it to the search
 * history view. Results arrive in the showChannels callback; on failure the base error handling
 * runs, then the view is told its history is cleared.
 */
package com.lb.news.module.presenter;

import com.lb.news.base.BasePresenter;
import com.lb.news.module.news.CityLoader;
import com.lb.news.module.view.SearchHistoryView;

import java.util.List;

public class HotWordPresenter extends BasePresenter<SearchHistoryView, List<String>> {
    private CityLoader model = new CityLoader();

    public HotWordPresenter(SearchHistoryView view) {
        super(view);
        loadHotWords();
    }

    public void loadHotWords() {
        subscription = model.loadCities(this);
    }

    @Override
    public void showChannels(List<String> cityList) {
        if (view != null) {
            view.showHistory(cityList);
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (view != null) {
            view.onHistoryCleared();
        }
    }
}
