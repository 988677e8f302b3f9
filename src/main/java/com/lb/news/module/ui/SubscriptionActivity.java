/*
 * Lists the user's subscribed sources. The presenter loads the list on every resume and on the
 * retry button, and answers through showSubscriptions. That call shows an empty view when there
 * are none, or builds a fresh adapter whose rows open SubscriptionNewsListActivity for the tapped
 * source. onSubscriptionsLoaded instead clears the rows and shows the network error layout. The
 * management label opens SubscriptionAllActivity, but only when the network is available.
 */
package com.lb.news.module.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.bumptech.glide.Glide;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.base.BaseRecyclerAdapter;
import com.lb.news.base.BaseViewHolder;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.SubscriptionListPresenter;
import com.lb.news.module.view.SubscriptionView;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.List;

/**
 * My subscription interface
 */
@InitParams(layoutRes = R.layout.activity_subscription, containerId = R.id.progressBar)
public class SubscriptionActivity extends SwipeBackActivity<SubscriptionListPresenter>
        implements View.OnClickListener, SubscriptionView {

    /**
     * Null until the first non-empty list arrives, and replaced by a new adapter on each later
     * non-empty list.
     */
    private BaseRecyclerAdapter<SubscriptionBean> subscriptionAdapter = null;
    private AutoLoadMoreRecyclerView recyclerView;
    private TextView managementText = null;
    private View noSubscriptionView;
    /**
     * Shown by onSubscriptionsLoaded and hidden again by the retry button.
     */
    private LinearLayout networkErrorLayout = null;

    @Override
    protected void initViews() {

        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        noSubscriptionView = findViewById(R.id.layout_no_subscription);
        networkErrorLayout = (LinearLayout) findViewById(R.id.layout_not_network);
        ((TextView) networkErrorLayout.findViewById(R.id.network_refresh)).setOnClickListener(this);
        managementText = (TextView) findViewById(R.id.tv_management);
        // The label text and the screen title are looked up by resource name rather than by R id.
        managementText.setText(getString(c.a().a("management")));
        managementText.setOnClickListener(this);

        setTitle(getString(c.a().a("navigation_subscription")));

        // onResume loads the list, the first time too.
        presenter = new SubscriptionListPresenter(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume, the first one included, refreshes the list when the screen
        // returns. The notify redraws the current rows until the answer arrives.
        presenter.loadSubscriptionList();
        if (subscriptionAdapter != null)
            subscriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Retries the load and hides the error layout that onSubscriptionsLoaded made visible.
            case R.id.network_refresh:
                presenter.loadSubscriptionList();
                if (networkErrorLayout.getVisibility() == View.VISIBLE) {
                    networkErrorLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_management:
                // When offline, the tap is ignored and no tracking event is sent.
                if (!NetworkUtils.isNetworkUnavailable()) {
                    startActivity(new Intent(this, SubscriptionAllActivity.class));
                    new EventBuilder(App.getAppContext(), "N").setAction("news.menu.entersub").setTimestamp().send();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the subscribed sources, or the empty view when there are none.
     *
     * @param subscriptionList subscriptionList
     */
    @Override
    public void showSubscriptions(List<SubscriptionBean> subscriptionList, int showTipType) {
        // Hidden first, so only the empty branch below can leave it visible.
        noSubscriptionView.setVisibility(View.GONE);

        if (subscriptionList == null || subscriptionList.size() == 0) {
            noSubscriptionView.setVisibility(View.VISIBLE);
            // An existing adapter gets the empty or null list so its old rows vanish. With no
            // adapter yet, only the empty view shows.
            if (subscriptionAdapter != null) {
                subscriptionAdapter.setData(subscriptionList);
                subscriptionAdapter.notifyDataSetChanged();
            }
        } else {
            // A new adapter with its own click listener is built for every non-empty result,
            // replacing the previous one.
            subscriptionAdapter = new BaseRecyclerAdapter<SubscriptionBean>(this, subscriptionList, false) {
                @Override
                public int getLayoutId(int viewType) {
                    return R.layout.item_subscription;
                }

                @Override
                public void convert(BaseViewHolder holder, final int position, SubscriptionBean item) {
                    // The avatar is loaded only when imageLoadEnabled is set; otherwise the default
                    // image is shown. The same default covers loading and failed loads.
                    if (imageLoadEnabled) {
                        Glide.with(SubscriptionActivity.this)
                                .load(item.avatar.origin)
                                .asBitmap()
                                .placeholder(R.drawable.item_image_default)
                                .error(R.drawable.item_image_default)
                                .into(holder.getImageView(R.id.iv_subscription));
                    } else {
                        holder.getImageView(R.id.iv_subscription).setImageResource(R.drawable.item_image_default);
                    }
                    holder.getTextView(R.id.tv_subscription_title).setText(item.title);
                }
            };

            subscriptionAdapter.setItemClickListener(new ViewEventAdapter() {
                @Override
                public void onItemClick(View v, int position) {
                    // When offline, a tap opens nothing and sends no event.
                    if (NetworkUtils.isNetworkUnavailable()) {
                        return;
                    }
                    // Enter the subscription news list
                    Intent intent = new Intent(SubscriptionActivity.this, SubscriptionNewsListActivity.class);
                    // The extras come from the adapter's data at the tapped position: the id, the
                    // title and the site_url under "siteurl".
                    intent.putExtra("subscriptionId", subscriptionAdapter.getData().get(position).id);
                    intent.putExtra("title", subscriptionAdapter.getData().get(position).title);
                    intent.putExtra("siteurl", subscriptionAdapter.getData().get(position).site_url);
                    // Scales the new screen up from a zero-size rect at the row's centre.
                    ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
                    SubscriptionActivity.this.startActivity(intent, options.toBundle());

                    // Tracks the tap with the subscription id under "subid".
                    new EventBuilder(App.getAppContext(), "N").setAction("news.menu.clickscrpitionId").setTimestamp().put("subid", subscriptionAdapter.getData().get(position).id).send();
                }
            });
            recyclerView.setAdapter(subscriptionAdapter);

            // The screen's one divider, in the skin's list divider colour, whatever the reloads.
            recyclerView.removeItemDecoration(listDivider);
            recyclerView.addItemDecoration(listDivider);

            LinearLayoutManager layoutManager = new LinearLayoutManager(SubscriptionActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerView.withLayoutManager(layoutManager)
                    .withFixedSize(true)
                    .withItemAnimator(new DefaultItemAnimator())
                    .withAdapter(subscriptionAdapter);
        }
    }

    @Override
    public void showSubscriptionCount(int type) {

    }

    @Override
    public void onSubscriptionsLoaded() {
        // Clears the current rows before the error layout is shown, so stale entries don't appear
        // beside it.
        if (subscriptionAdapter != null) {
            subscriptionAdapter.clear();
        }

        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubscribeChanged(int status) {

    }

}
