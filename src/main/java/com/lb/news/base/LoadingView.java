/*
 * Callbacks for showing and hiding a loading state and showing a message.
 */
package com.lb.news.base;

public interface LoadingView {

    void showLoading();

    void showMessage(String msg);

    void hideLoading();
}
