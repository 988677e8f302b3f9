/*
 * Shows the subscriptions of one news channel in a pull-to-refresh list, loaded through
 * SubscriptionListPresenter, which reports back through showSubscriptions on success or
 * onSubscriptionsLoaded, which puts up the network error hint. loadData creates the presenter and
 * subscribes to the "change_load_image_type" RxBus event; initViews calls it at once only if the
 * fragment is visible. onResume asks the same presenter to reload, and onDestroy drops the RxBus
 * registrations. Each result rebuilds the adapter, divider and refresh listener in setupAdapter,
 * and tapping a row opens SubscriptionNewsListActivity for that subscription.
 */
package com.lb.news.module.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lb.news.annotation.InitParams;
import com.lb.news.base.BaseFragment;
import com.lb.news.base.BaseRecyclerAdapter;
import com.lb.news.base.BaseViewHolder;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.SubscriptionListPresenter;
import com.lb.news.module.view.SubscriptionView;
import com.lb.news.util.NetworkUtils;
import com.lb.news.util.RxBus;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.ListDividerDecoration;
import com.lb.news.widget.refresh.RefreshLayout;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

@InitParams(layoutRes = R.layout.fragment_subscription, containerId = R.id.progressBar)
public class SubscriptionFragment extends BaseFragment<SubscriptionListPresenter> implements SubscriptionView {

    /**
     * Reads back the channel that newInstance stored; when the fragment has no arguments,
     * newsChannel stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            newsChannel = getArguments().getString("newsChannel");
        }
    }

    /**
     * Filled in onCreate from the "newsChannel" argument.
     */
    protected String newsChannel;
    private RefreshLayout refreshLayout;
    private AutoLoadMoreRecyclerView recyclerView;
    /**
     * Stays null until the first result arrives while a Context is available; after that,
     * setupAdapter replaces it with each new result.
     */
    private BaseRecyclerAdapter<SubscriptionBean> adapter = null;
    private View noSubscriptionLayout;
    private FrameLayout netErrorHint = null;
    private Observable<Boolean> imageTypeObservable;
    /**
     * Kept so setupAdapter can remove the previous decoration before adding a new one, and so
     * releaseData can recolour it.
     */
    private ListDividerDecoration divider = null;


    /**
     * Putting the channel in the arguments Bundle, rather than in a field, lets Android restore it
     * when it re-creates the fragment.
     */
    public static SubscriptionFragment newInstance(String newsChannel) {
        SubscriptionFragment subscriptionFragment = new SubscriptionFragment();

        Bundle bundle = new Bundle();
        bundle.putString("newsChannel", newsChannel);
        subscriptionFragment.setArguments(bundle);

        return subscriptionFragment;
    }


    /**
     * Set by loadData so that the presenter and the RxBus subscription are created only once while
     * the views exist.
     */
    private boolean loaded = false;

    /**
     * Reloads on every resume, but only after loadData has created the presenter; a resume while
     * the fragment is still hidden does nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.loadSubscriptionList();
        }
    }

    @Override
    protected void initViews(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipe_container);
        refreshLayout.finishRefresh();

        netErrorHint = (FrameLayout) view.findViewById(R.id.net_error_hint);
        c.a().a(netErrorHint);
        ((TextView) netErrorHint.findViewById(R.id.failed_hint)).setText(getString(c.a().a("failed_hint")));
        ((TextView) netErrorHint.findViewById(R.id.error_refresh)).setText(getString(c.a().a("refresh_hint")));

        recyclerView = (AutoLoadMoreRecyclerView) view.findViewById(R.id.recycler_view);

        noSubscriptionLayout = view.findViewById(R.id.layout_no_subscription);
        c.a().a(noSubscriptionLayout);

        // A hidden fragment skips this, so loading waits for a later loadData call.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        // While recyclerView is still null, the check passes on every call, so each call creates a
        // new presenter and a new RxBus subscription.
        if (!loaded || recyclerView == null) {
            presenter = new SubscriptionListPresenter(this);
            presenter.loadSubscriptionList();

            initContainer();
            loaded = true;
        }
    }

    /**
     * Runs only after loadData. It applies the current divider colour and list background, then
     * sets the existing adapter again so that every visible row is bound anew.
     */
    @Override
    public void releaseData() {
        if (loaded) {
            if (divider != null && getContext() != null) {
                divider.setColor(ContextCompat.getColor(getContext(), c.a().c("list_divider")));
            }

            if (adapter != null) {
                recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), c.a().c("itemBackground")));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * 初始化注册
     */
    private void initContainer() {
        // Each Boolean posted under this key goes to onImageTypeChanged on the thread that posts
        // it, because no scheduler is given.
        imageTypeObservable = RxBus.getInstance().register("change_load_image_type", Boolean.class);
        imageTypeObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean imageType) {
                onImageTypeChanged(imageType);
            }
        });
    }


    /**
     * 图片类型切换
     */
    private void onImageTypeChanged(Boolean imageType) {
        // An event that arrives before the first adapter exists is ignored, and this class does
        // not store its value.
        if (adapter != null) {
            adapter.setImageLoadEnabled(imageType);
            // Rebinds all rows so that convert reads the new flag and either loads the avatars or
            // shows the default image.
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the registrations under the same key that initContainer used.
     */
    private void initFrame() {
        RxBus.getInstance().unregisterAll("change_load_image_type");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        initFrame();
    }

    /**
     * A null or empty list shows the "no subscription" layout; any other list hides it. The error
     * hint is hidden in both cases, and then the list is rebuilt from this data.
     */
    @Override
    public void showSubscriptions(List<SubscriptionBean> subscriptionsList, int defaultWeChatAccountCount) {
        if (subscriptionsList == null || subscriptionsList.size() == 0) {
            noSubscriptionLayout.setVisibility(View.VISIBLE);
        } else {
            if (noSubscriptionLayout.getVisibility() == View.VISIBLE) {
                noSubscriptionLayout.setVisibility(View.GONE);
            }
        }

        if (netErrorHint.getVisibility() == View.VISIBLE) {
            netErrorHint.setVisibility(View.GONE);
        }

        setupAdapter(subscriptionsList);
    }

    @Override
    public void showSubscriptionCount(int defaultWeChatAccountCount) {

    }

    @Override
    public void onSubscribeChanged(int selectedPosition) {

    }


    /**
     * Builds a new adapter for the given data (null is allowed) and wires the row clicks, divider,
     * layout manager and refresh listener. Nothing after the background colour is set up when
     * getContext() returns null.
     */
    private void setupAdapter(List<SubscriptionBean> subscriptionsList) {
        refreshLayout.finishRefresh();
        if (refreshLayout != null && getContext() != null) {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(getContext(), c.a().c("itemBackground")));
        }

        final Context context = getContext();
        if (context != null) {
            adapter = new BaseRecyclerAdapter<SubscriptionBean>(context, subscriptionsList, false) {

                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.item_subscription;
                }

                @Override
                public void convert(BaseViewHolder holder, final int position, final SubscriptionBean subscriptionBean) {
                    // The image-loading switch, set by onImageTypeChanged.
                    if (imageLoadEnabled) {
                        Glide.with(getActivity())
                                .load(subscriptionBean.avatar.origin)
                                .asBitmap()
                                .placeholder(R.drawable.item_image_default)
                                .error(R.drawable.item_image_default)
                                .into(holder.getImageView(R.id.iv_subscription));
                    } else {
                        // Resets the image explicitly so that a recycled row does not keep the
                        // avatar of the subscription it showed before.
                        holder.getImageView(R.id.iv_subscription).setImageResource(R.drawable.item_image_default);
                    }
                    holder.getTextView(R.id.tv_subscription_title).setText(subscriptionBean.title);
                    c.a().a(holder.itemView);
                }
            };
            adapter.setItemClickListener(new ViewEventAdapter() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!NetworkUtils.isFastClick()) {
                        Intent intent = new Intent(getActivity(), SubscriptionNewsListActivity.class);
                        // The extras are read from the adapter's current data at the tapped
                        // position, not from the subscriptionBean bound in convert.
                        intent.putExtra("subscriptionId", adapter.getData().get(position).id);
                        intent.putExtra("title", adapter.getData().get(position).title);
                        intent.putExtra("siteurl", adapter.getData().get(position).site_url);
                        // The new activity scales up from the centre of the tapped row and starts
                        // at size 0 by 0; for a 1080x200 row it grows from point (540, 100).
                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                        context.startActivity(intent, options.toBundle());
                    }
                }
            });
            recyclerView.setAdapter(adapter);

            // Without this removal, each new result would add one more divider decoration to the
            // list.
            if (divider != null) {
                recyclerView.removeItemDecoration(divider);
            }
            divider = new ListDividerDecoration(1);
            divider.setWidth(1);
            divider.setColor(getResources().getColor(c.a().c("list_divider")));
            recyclerView.addItemDecoration(divider);

            // Vertical list, not reversed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.withLayoutManager(layoutManager)
                    .withFixedSize(true)
                    .withItemAnimator(new DefaultItemAnimator())
                    .withAdapter(adapter);

            // Replaced on every setupAdapter call. A pull hides the error hint and reloads, and
            // the result comes back through showSubscriptions or onSubscriptionsLoaded.
            refreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    if (netErrorHint.getVisibility() == View.VISIBLE) {
                        netErrorHint.setVisibility(View.GONE);
                    }
                    presenter.loadSubscriptionList();
                }
            });
        }
    }

    /**
     * Puts up the error state: it empties the list by building an adapter with null data, shows
     * the network error hint and hides the "no subscription" layout so that only the error is
     * visible.
     */
    @Override
    public void onSubscriptionsLoaded() {
        setupAdapter(null);
        netErrorHint.setVisibility(View.VISIBLE);

        if (noSubscriptionLayout.getVisibility() == View.VISIBLE) {
            noSubscriptionLayout.setVisibility(View.GONE);
        }
    }

}
