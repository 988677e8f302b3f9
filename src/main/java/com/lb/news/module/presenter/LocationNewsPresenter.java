/*
 * Loads and pages news for one location string. The constructor reads the cached list for a
 * non-empty location, and later pages come from NewsListLoader requests in the "next" or "prev"
 * direction. First results arrive in onSuccess and are cached under the location before display;
 * onSuccessMore results are shown without caching. The hasNext flag picks the status code sent
 * with each showNewsPage call. A city lookup through CityLoader ends in showChannels, which can
 * pass a search result to the view.
 */
package com.lb.news.module.presenter;

import android.content.Context;
import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.CityLoader;
import com.lb.news.module.news.NewsListLoader;
import com.lb.news.module.view.NewsPageView;
import com.lb.news.util.PrefUtils;

import java.util.List;

public class LocationNewsPresenter extends BasePresenter {

    private NewsListLoader newsModel;
    private CityLoader channelModel;
    private int page;
    private String location;
    /**
     * True after loadNextPage and false after loadPrevPage. It picks 1 or 3 for a first load, 5 or
     * 3 for a further page, and 2 or 4 on error.
     */
    private boolean hasNext = true;
    /**
     * Set by the first successful load; from then on onStart no longer shows the loading
     * indicator.
     */
    private boolean hasLoaded;

    @Override
    public void onSuccess(Object  data) {
        onNewsLoaded((List<NewsList>) data);
    }

    @Override
    public void onSuccessMore(Object  data) {
       onNextNewsLoaded((List<NewsList>) data);
    }
    public LocationNewsPresenter(NewsPageView view, String location) {
        super(view);
        this.location = location;
        page = 0;
        newsModel = new NewsListLoader();
        channelModel = new CityLoader();
        if (location != null && !location.equals("")) {
            subscription = newsModel.loadNewsFromCache(this,location);
        }
    }
    @Override
    public void showChannels(List cityList) {
        // Element 0 is the city to match and is read before any check, so the list must not be
        // empty. Nothing is shown if it equals the stored "location" preference or the text
        // "null", ignoring case. Example: ["Rome", "Milan", "rome"] with a different stored
        // location calls showSearchResults once, with "rome"; each further match makes another
        // call.
        String localCity = (String) cityList.get(0);
        if (PrefUtils.getString2("location").equalsIgnoreCase(localCity)) {
            return;
        }
        if (((String) cityList.get(0)).equalsIgnoreCase("null")) {
            return;
        }
        for (int i = 1; i < cityList.size(); i++) {
            if (localCity.equalsIgnoreCase((String) cityList.get(i))) {
                if (view == null) {
                    return;
                }
                ((NewsPageView) view).showSearchResults(cityList , (String) cityList.get(i));
            }
        }
    }
    public void loadChannels() {
        subscription = channelModel.loadCities(this);
    }

    public void markNewsRead(Context context, String id) {
        NewsDao.markNewsRead(context, id);
    }

    public void loadExtraNews(String channel, String category) {
        subscription = newsModel.requestNewsExtra(this, channel, category);
    }

    /**
     * Unlike loadNextPage, this neither checks the location for emptiness nor resets hasNext.
     */
    public void loadNextLocation(String location) {
        subscription = newsModel.requestNewsList(this, location,"next", "");
    }

    @Override
    public void onStart() {
        if (!hasLoaded && view != null) {
            ((NewsPageView) view).showLoading();
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (view != null) {
            ((NewsPageView) view).showNewsPage(null, hasNext ? 2 : 4);
        }
    }


    public void onNewsLoaded(List<NewsList> newslist) {
        Log.e("AcmeLog","请求成功");
        hasLoaded = true;
        // Read state is marked with false here but with true for later pages. An empty or null
        // list is not written to the cache.
        NewsDao.markListReadStatus(App.getAppContext(), newslist, false);
        if (newslist!= null&& newslist.size()>0){
            NewsDao.saveCachedNews(App.getAppContext(), newslist, location);
        }
        if (view != null) {
            ((NewsPageView) view).showNewsPage(newslist, hasNext ? 1 : 3);
        }
    }
    public void onNextNewsLoaded(List<NewsList> data) {
        // An empty or null page starts another "next" request for the same location instead of
        // updating the view, and hasLoaded stays unchanged.
        if (data == null||data.size() == 0){
            loadNextLocation(location);
            return;
        }
        hasLoaded = true;
        List<NewsList> newsList = data;
        NewsDao.markListReadStatus(App.getAppContext(), newsList, true);
        if (view != null) {
            ((NewsPageView) view).showNewsPage(newsList, hasNext ? 5 : 3);
        }
    }
    public void loadNextPage() {
        if (location != null && !location.equals("")) {
            hasNext = true;
            subscription = newsModel.requestNewsList(this, location,"next", "");
        }
    }

    public void loadPrevPage(String pageToken) {
        if (location != null && !location.equals("")) {
            hasNext = false;
            subscription = newsModel.requestNewsList(this, location, "prev", pageToken);
        }
    }

    /**
     * Only changes the key used by later requests and caching; nothing is reloaded.
     */
    public void setLocation(String location) {
        this.location = location;
    }
}
