/*
 * Extends LoadingView with callbacks for a subscription page at an offset, subscription counts,
 * subscribe changes and load completion.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.SubscriptionBean;

import java.util.List;

public interface SubscriptionView extends LoadingView {
    void showSubscriptions(List<SubscriptionBean> list, int offset);

    void showSubscriptionCount(int count);

    void onSubscribeChanged(int count);

    void onSubscriptionsLoaded();
}
