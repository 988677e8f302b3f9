/*
 * Loads article details and news lists, toggles favourites, and manages the offline copy of lists.
 * The three network methods share one pattern. The response's body code is checked, and on 403 a
 * silent flag is set, a new token is requested through the inherited requestToken, and the same
 * method is called again with its original arguments. Any other code goes to the view. The silent
 * flag lets completion skip view updates for the response that triggered the refresh. The last
 * three methods call NewsDao directly with the app context and do no network work.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.base.NewsListView;
import com.lb.news.base.SilentSubscriber;
import com.lb.news.base.TokenManager;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.ResponseObject;
import com.lb.news.database.NewsDao;
import com.lb.news.http.api.NewsApi;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class NewsLoader extends TokenManager {
    public Subscription loadNewsDetails(final NewsListView<NewsDetails> view, final String newsId, final String cityId) {
        return NewsApi.getInstance(1)
                .getNewsDetails(newsId, cityId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // loadNewsDetails and loadNewsList show loading on subscribe;
                        // toggleFavorite does not.
                        view.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        Log.e("AcmeLog", "\u9519\u8bef\u65f6\u5904\u7406\uff1a" + throwable + " --- " + throwable.getLocalizedMessage());
                    }
                })
                .subscribe(new SilentSubscriber<ResponseObject<NewsDetails>>() {
                    @Override
                    public void onNext(ResponseObject<NewsDetails> responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        // Unlike loadNewsList, completion here never calls onLoadComplete; it only
                        // clears the silent flag.
                        if (isSilent()) {
                            setSilent(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            view.showError(throwable.getLocalizedMessage() + "\n" + throwable);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject<NewsDetails> response) {
                        // 403: refresh the token, then retry the request
                        if (response.code == 403) {
                            setSilent(true);
                            requestToken(view, new TokenCallback() {
                                @Override
                                public void onTokenSuccess() {
                                    // The captured final parameters let the retry repeat exactly
                                    // the same request after the token refresh.
                                    loadNewsDetails(view, newsId, cityId);
                                }

                                @Override
                                public void onTokenError(Throwable e) {
                                    onError(e);
                                }
                            });
                        } else {
                            // The details endpoint fills result_object, not result_array.
                            view.onSuccess(response.result_object);
                        }
                    }
                });
    }

    public Subscription loadNewsList(final NewsListView view, final String channelId, final String languageId) {

        return NewsApi.getInstance(1)
                .getNewsListByDetails(channelId, languageId)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        Log.e("AcmeLog", "\u9519\u8bef\u65f6\u5904\u7406\uff1a" + throwable + " --- " + throwable.getLocalizedMessage());
                    }
                })
                .subscribe(new SilentSubscriber<ResponseObject<NewsList>>() {
                    @Override
                    public void onNext(ResponseObject<NewsList> responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        if (isSilent()) {
                            setSilent(false);
                        } else {
                            view.onLoadComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            // Errors go to showNewsListError here, while the details and channel
                            // loaders use showError.
                            view.showNewsListError(throwable.getLocalizedMessage() + "\n" + throwable);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject<NewsList> response) {
                        // 403: refresh the token, then retry the request
                        if (response.code == 403) {
                            setSilent(true);
                            requestToken(view, new TokenCallback() {
                                @Override
                                public void onTokenSuccess() {
                                    loadNewsList(view, channelId, languageId);
                                }

                                @Override
                                public void onTokenError(Throwable e) {
                                    onError(e);
                                }
                            });
                        } else {
                            // The whole NewsList object is handed to the view, not only its array.
                            view.showNewsList(response.result_object);
                        }
                    }
                });
    }

    /**
     * isFavorite picks the request sent by NewsApi.setFavorite. The outcome reaches the view only
     * as a showPageNumber call: 6 for a non-403 response and 7 for a failure, including a failed
     * token refresh.
     */
    public Subscription toggleFavorite(final NewsListView view, final String newsId, final boolean isFavorite) {
        return NewsApi.getInstance(1)
                .setFavorite(newsId, isFavorite)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        logError(throwable);
                    }

                    public void logError(Throwable throwable) {
                        Log.e("AcmeLog", "\u9519\u8bef\u65f6\u5904\u7406\uff1a" + throwable + " --- " + throwable.getLocalizedMessage());
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new SilentSubscriber<ResponseObject>() {
                    @Override
                    public void onNext(ResponseObject responseObject) {
                        handleResponse(responseObject);
                    }

                    @Override
                    public void onCompleted() {
                        if (isSilent()) {
                            setSilent(false);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            view.showPageNumber(7);
                        } catch (Exception ignored) {
                        }
                    }

                    public void handleResponse(ResponseObject response) {
                        // 403: refresh the token, then retry the request
                        if (response.code == 403) {
                            setSilent(true);
                            requestToken(view, new TokenCallback() {
                                @Override
                                public void onTokenSuccess() {
                                    toggleFavorite(view, newsId, isFavorite);
                                }

                                @Override
                                public void onTokenError(Throwable e) {
                                    onError(e);
                                }
                            });
                        } else {
                            view.showPageNumber(6);
                        }
                    }
                });
    }

    public boolean saveNewsList(NewsList list) {
        // Returns whatever NewsDao reports for the save; no network request is involved.
        return NewsDao.saveNews(App.getAppContext(), list);
    }

    public boolean deleteCache(String newsId) {
        // Removes the stored copy keyed by newsId, and the DAO's boolean result is returned
        // unchanged.
        return NewsDao.deleteSavedNews(App.getAppContext(), newsId);
    }

    public boolean hasCache(String newsId) {
        // A lookup only; it does not load the saved news.
        return NewsDao.isNewsSaved(App.getAppContext(), newsId);
    }
}
