/*
 * Loads the subscription list through SubscriptionLoader only when loadSubscriptionList is called,
 * since the constructor starts nothing. A successful list is shown with status 1. After a failure
 * the base error handling runs and onSubscriptionsLoaded is called on the view.
 */
package com.lb.news.module.presenter;

import com.lb.news.base.BasePresenter;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.module.news.SubscriptionLoader;
import com.lb.news.module.view.SubscriptionView;

import java.util.List;

public class SubscriptionListPresenter extends BasePresenter {
    private SubscriptionLoader model = null;

    @Override
    public void onSuccess(Object data) {
        onSubscriptionListLoaded((List<SubscriptionBean>) data);
    }

    public SubscriptionListPresenter(SubscriptionView view) {
        super(view);
        model = new SubscriptionLoader();
    }

    public void loadSubscriptionList() {
        subscription = model.requestSubscriptions(this);
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (view != null) {
            ((SubscriptionView) view).onSubscriptionsLoaded();
        }
    }

    public void onSubscriptionListLoaded(List<SubscriptionBean> data) {
        if (view != null) {
            ((SubscriptionView) view).showSubscriptions(data, 1);
        }
    }
}
