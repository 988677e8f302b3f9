/*
 * Default presenter that holds a LoadingView and an optional Rx subscription and turns
 * NewsListView callbacks into loading and message calls on that view. Start shows loading; error,
 * finish and toast hide it. onDestroy unsubscribes and drops the view, after which every view call
 * here is skipped by its null check.
 */
package com.lb.news.base;

import android.util.Log;

import com.lb.news.bean.NewsList;

import java.util.List;

import rx.Subscription;

public class BasePresenter<T extends LoadingView, V> implements Presenter, NewsListView<V> {

    protected T view;

    /**
     * Set by subclasses; onDestroy unsubscribes it only if it is still active.
     */
    protected Subscription subscription;

    public BasePresenter(T view) {
        this.view = view;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        view = null;
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.showLoading();
        }
    }

    @Override
    public void onSuccess(V o) {
    }

    @Override
    public void onError(String msg) {
        Log.e("AcmeLog", msg);
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void onFinish() {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Empty: this is the NewsListView callback, not the view's hideLoading, which onError,
     * onFinish and showToast call.
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg, int flag) {
        if (view != null) {
            view.showMessage(msg);
            view.hideLoading();
        }
    }

    @Override
    public void onSuccessMore(V newsList) {
    }

    @Override
    public void showPageNumber(int i) {

    }

    @Override
    public void showNewsList(NewsList newsList) {

    }

    /**
     * showError, showLoading, onLoadComplete and showNewsListError only forward to onError,
     * onStart and onFinish, so both sets of callbacks behave the same.
     */
    @Override
    public void showError(String msg) {
        onError(msg);
    }

    @Override
    public void showLoading() {
        onStart();
    }

    @Override
    public void onLoadComplete() {
        onFinish();
    }

    @Override
    public void showNewsListError(String msg) {
        onError(msg);
    }

    public void onRefresh(boolean isLoaded) {

    }

    @Override
    public void showChannels(List<String> channelList) {

    }
}
