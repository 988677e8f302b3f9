/*
 * Callbacks that report when a load starts, finishes or fails with a message.
 */
package com.lb.news.listener;

public interface LoadListener {

    void onStart();

    void onFinish();

    void onError(String msg);


}
