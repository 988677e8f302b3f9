/*
 * Lists subscriptions, optionally filtered by a name string, and subscribes or unsubscribes one
 * item at a list position. The initialLoad flag separates the unfiltered load from a filtered one
 * and picks the status codes sent to showSubscriptions. Only one action may be pending: busy is
 * set when an action starts and cleared in hideLoading or showToast. Those two methods use
 * subscribing and pendingPosition to tell the view which row changed or which failure text to
 * show.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.module.news.SubscriptionLoader;
import com.lb.news.module.view.SubscriptionView;
import com.zhy.changeskin.c;

import java.util.List;

public class SubscriptionPresenter extends BasePresenter {
    private SubscriptionLoader model = null;
    private boolean subscribing = false;
    /**
     * Position of the row whose action is pending; it is -1 until the first action.
     */
    private int pendingPosition = -1;
    private boolean busy = false;
    private boolean initialLoad = true;

    @Override
    public void onSuccess(Object data) {
        onSubscriptionsLoaded((List<SubscriptionBean>) data);
    }

    public SubscriptionPresenter(SubscriptionView view) {
        super(view);
        model = new SubscriptionLoader();
    }

    public void loadSubscriptions() {
        initialLoad = true;
        subscription = model.requestSubscriptionsByName(this, "");
    }

    public void subscribe(String newsId, int position) {
        // Calls made while busy are dropped. Example: subscribe at 3, then unsubscribe at 5 before
        // completion, leaves pendingPosition at 3 and sends only one request.
        if (!busy) {
            busy = true;
            subscribing = true;
            pendingPosition = position;
            subscription = model.requestSubscriptionAction(this, newsId, true);
        }
    }

    public void unsubscribe(String newsId, int position) {
        if (!busy) {
            busy = true;
            subscribing = false;
            pendingPosition = position;
            subscription = model.requestSubscriptionAction(this, newsId, false);
        }
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        // Status 2 for the unfiltered load and 4 for a filtered one.
        if (view != null) {
            ((SubscriptionView) view).showSubscriptions(null, initialLoad ? 2 : 4);
        }
    }

    @Override
    public void hideLoading() {
        busy = false;
        if (view != null) {
            // A finished subscribe reports the row through showSubscriptionCount, and a finished
            // unsubscribe through onSubscribeChanged.
            if (subscribing) {
                ((SubscriptionView) view).showSubscriptionCount(pendingPosition);
            } else {
                ((SubscriptionView) view).onSubscribeChanged(pendingPosition);
            }
        }
    }

    @Override
    public void showToast(String msg, int code) {
        busy = false;
        if (code == 404) {
            super.showToast(App.getAppContext().getString(c.a().a("source_not_found")), code);
        } else if (subscribing) {
            super.showToast(App.getAppContext().getString(c.a().a("subscrible_fail")), code);
        } else {
            super.showToast(App.getAppContext().getString(c.a().a("unsubscrible_fail")), code);
        }
    }

    @Override
    public void onStart() {
        if (view != null) {
            ((SubscriptionView) view).showLoading();
        }
    }

    public void loadSubscriptionsFor(String token) {
        initialLoad = false;
        subscription = model.requestSubscriptionsByName(this, token);
    }



    public void onSubscriptionsLoaded(List<SubscriptionBean> newslist) {
        if (view != null) {
            ((SubscriptionView) view).showSubscriptions(newslist, initialLoad ? 1 : 3);
        }
    }
}
