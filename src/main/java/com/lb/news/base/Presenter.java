/*
 * Lifecycle hooks that BaseActivity and BaseFragment forward to their presenter on resume and
 * destroy.
 */
package com.lb.news.base;

public interface Presenter {
    void onResume();

    void onDestroy();
}
