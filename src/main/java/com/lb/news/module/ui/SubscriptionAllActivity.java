/*
 * Shows the list of subscription sources, lets the user subscribe to or unsubscribe from each one,
 * and opens the news list of a subscribed source when it is tapped. initViews looks up the views,
 * creates a SubscriptionPresenter and asks it for the first page. The presenter answers through
 * the SubscriptionView callbacks, chiefly showSubscriptions, whose status code chooses between
 * replacing, clearing and appending rows or only dropping the load-more footer. The adapter is
 * built on the first status-1 result and is then shared by the load-more listener, the row click
 * listener and the subscribe callbacks, all of which index its data by position.
 */
package com.lb.news.module.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.animation.AnimationUtils;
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
import com.lb.news.module.presenter.SubscriptionPresenter;
import com.lb.news.module.view.SubscriptionView;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.List;

@InitParams(layoutRes = R.layout.activity_subscription, containerId = R.id.progressBar)
public class SubscriptionAllActivity extends SwipeBackActivity<SubscriptionPresenter> implements SubscriptionView {
	private AutoLoadMoreRecyclerView recyclerView;
	private TextView				 tvAllLoaded;

	/**
	 * Stays null until the first status-1 result, so cases 3 and 4 of showSubscriptions,
	 * onLoadMore and the subscribe callbacks all require that a first page has already arrived.
	 */
	private BaseRecyclerAdapter<SubscriptionBean>	adapter				  			= null;
	private TextView 	  							tvManagement					= null;
	private LinearLayout 	  						layoutNotNetwork				= null;
	/**
	 * Shown when a status-1 list is null or empty, and on status 2.
	 */
	private View layoutNoSubscription;

	/**
	 * Kept in a field so that the same instance registered in initViews can be handed to
	 * c.a().b(...) in onDestroy.
	 */
	private c.a_2 skinListener 		= null;

	@Override
	protected void initViews()
	{
		recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
		layoutNoSubscription = findViewById(R.id.layout_no_subscription);
		tvManagement = (TextView) findViewById(R.id.tv_management);
		tvManagement.setVisibility(View.GONE);
		setTitle(getString(c.a().a("management")));
		tvAllLoaded = (TextView) findViewById(R.id.tv_all_loaded);
		layoutNotNetwork = (LinearLayout) findViewById(R.id.layout_not_network);

		
		((TextView) layoutNotNetwork.findViewById(R.id.network_refresh)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry asks for the first page again and hides the no-network layout; only
				// onSubscriptionsLoaded shows that layout again.
				presenter.loadSubscriptions();
				if(layoutNotNetwork.getVisibility()==View.VISIBLE){
					layoutNotNetwork.setVisibility(View.GONE);
				}
			}
		});
		
		// Recolors the shared listDivider and redraws every row so that convert styles them again;
		// adapter can still be null if this fires before the first page is loaded.
		skinListener = new c.a_2()
        {
            @Override
            public void a(int type) 
            {
            	listDivider.setColor( getResources().getColor(c.a().c("list_divider")) );
            	if (adapter != null)
            		adapter.notifyDataSetChanged();
            }
        };
        c.a().a( skinListener );

		// Created after every view lookup, because the presenter's callbacks touch those views.
		presenter = new SubscriptionPresenter(this);
		presenter.loadSubscriptions();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Pairs with the registration in initViews so the listener does not outlive the activity.
		c.a().b( skinListener );
	}

	@Override
	public void showSubscriptions(List<SubscriptionBean> subscriptions, int status)
	{
		// Status 1 replaces the rows, 2 clears them and shows the empty view, 3 appends a
		// load-more page, and 4 only removes the footer.
		switch(status)
		{
		case 1:
			if (subscriptions == null || subscriptions.size() == 0)
				layoutNoSubscription.setVisibility(View.VISIBLE);
			else
			{
				layoutNoSubscription.setVisibility(View.GONE);
			}
			// The adapter is built once; later status-1 results, for example after a retry, swap
			// its data through setData.
			if(adapter == null)
			{
				initAdapter(subscriptions);
			}
			else
			{
				adapter.setData(subscriptions);
			}
				
			
			break;
		case 2:
			layoutNoSubscription.setVisibility(View.VISIBLE);
			// The adapter is null here when no page has loaded yet, so only the empty view
			// changes.
			if (adapter != null)
				adapter.clear();
			break;
		case 3:
			// Removes the footer that onLoadMore added; an empty page puts the list into its end
			// state, and otherwise the rows are appended and the list goes back to idle so a
			// further scroll can load again.
			adapter.removeFooter();
			if (subscriptions == null || subscriptions.size() == 0)
			{
				recyclerView.setEndState();
			} else
			{
				adapter.appendData(subscriptions);
				recyclerView.setIdleState();
			}
			break;
		case 4:
			// The footer is dropped and the list goes back to idle with the data unchanged, so
			// scrolling can request the same page again.
			adapter.removeFooter();
			recyclerView.setIdleState();
			break;
		}
	}

	private void initAdapter(List<SubscriptionBean> list)
	{
		adapter = new BaseRecyclerAdapter<SubscriptionBean>(this, list)
		{
			@Override
			public int getLayoutId(int itemType)
			{
				return R.layout.item_subscription_manage;
			}

			@Override
			public void convert(BaseViewHolder holder, final int position, final SubscriptionBean item)
			{
				c.a().a(holder.itemView);
				
				// Rows are recycled, so both branches set the text, background and color to avoid
				// leaving styling from a previous item.
				if (item.subscribed == true)
				{
					holder.getTextView(R.id.tv_subscrible_handle).setText(getResources().getString(c.a().a("unsubscrible")));
					holder.getTextView(R.id.tv_subscrible_handle).setBackgroundResource(c.a().b("common_button_bg"));
					holder.getTextView(R.id.tv_subscrible_handle).setTextColor(getResources().getColor(c.a().c("textColorPrimary")));
				} else
				{
					holder.getTextView(R.id.tv_subscrible_handle).setText(getResources().getString(c.a().a("subscrible")));
					holder.getTextView(R.id.tv_subscrible_handle).setBackgroundResource(c.a().b("subscribled_button_bg"));
					holder.getTextView(R.id.tv_subscrible_handle).setTextColor(getResources().getColor(R.color.colorPrimary));
				}

				holder.getTextView(R.id.tv_subscrible_handle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads item.subscribed at click time; showSubscriptionCount and
						// onSubscribeChanged flip it by the passed position once the presenter
						// replies.
						if (item.subscribed == true)
						{
							((SubscriptionPresenter) presenter).unsubscribe(item.site_url,position
									);
						} else{
							((SubscriptionPresenter) presenter).subscribe(item.site_url,position);
						}
					}
				});

				// load the avatar only when enabled, otherwise show the default image
				if(imageLoadEnabled)
				{
					Glide.with(SubscriptionAllActivity.this).load(item.avatar.origin).asBitmap().placeholder(R.drawable.item_image_default).error(R.drawable.item_image_default).into(holder.getImageView(R.id.iv_subscription));
				}else
					holder.getImageView(R.id.iv_subscription).setImageResource(R.drawable.item_image_default);
				
				
				holder.getTextView(R.id.tv_subscription_title).setText(item.title);
			}
		};
		
		adapter.setItemClickListener(new ViewEventAdapter()
		{
			@Override 
			public void onItemClick(View v, int position)
			{
				// isFastDoubleClick filters out rapid repeated taps so one tap opens only one
				// screen.
				if (!NetworkUtils.isFastDoubleClick())
				{
					// Only subscribed sources open their news list; an unsubscribed source only
					// shows a tip.
					if(adapter.getData().get(position).subscribed)
					{
						// The "subscriptionId", "title" and "siteurl" extras are the keys that
						// SubscriptionNewsListActivity.initViews reads.
						Intent intent = new Intent(SubscriptionAllActivity.this, SubscriptionNewsListActivity.class);
						intent.putExtra("subscriptionId", adapter.getData().get(position).id);
						intent.putExtra("title", adapter.getData().get(position).title);
						intent.putExtra("siteurl", adapter.getData().get(position).site_url);
						// Scales the new screen up from the centre of the tapped row, starting
						// from a 0x0 size.
						ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
						startActivity(intent, options.toBundle());
					}else{
						showToast(getString(c.a().a("unsubscrible_item_click_tip")));
					}
				}

			}
		});
		
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(listDivider);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.withLayoutManager(layoutManager)
					.withFixedSize(true)
					.withItemAnimator(new DefaultItemAnimator())
					.withAdapter(adapter);
		
		recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				// The id of the last loaded row is the cursor for the next page; for example, with
				// 20 rows the id at index 19 is sent. The footer is then added and the list
				// scrolled to its end so that the footer is visible.
				presenter.loadSubscriptionsFor(adapter.getData().get(adapter.getItemCount() - 1).id);

				adapter.addFooter();

				recyclerView.scrollToPosition(adapter.getItemCount() - 1);
			}

			@Override
			public void onReachEnd()
			{
				// The "no more" tip appears at once; after 500 ms the fade animation is set, and
				// 800 ms later the tip is hidden, about 1.3 s in all.
				tvAllLoaded.setText(String.format(getString(c.a().a("no_more"))));
				tvAllLoaded.setVisibility(View.VISIBLE);
				tvAllLoaded.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if(SubscriptionAllActivity.this != null)
							tvAllLoaded.setAnimation(AnimationUtils.loadAnimation(SubscriptionAllActivity.this, R.anim.refresh_tip_alpha));
						tvAllLoaded.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								tvAllLoaded.setVisibility(View.GONE);
							}
						}, 800);
					}
				}, 500);
			}
		});
	}

	@Override
	public void showSubscriptionCount(int position)
	{
		showToast(getString(c.a().a("subscrible_success")));
		// Changes only the local flag and redraws that single row; position must still refer to
		// the same item as when subscribe was called.
		adapter.getData().get(position).subscribed = true;
		adapter.notifyItemChanged(position);
		
        // Logs the completed subscription together with the source id.
        new EventBuilder(App.getAppContext(), "N").setAction("news.menu.donesub").setTimestamp().put("subid", adapter.getData().get(position).id).send();
	}
	
	@Override
	public void onSubscribeChanged(int position){
		showToast(getString(c.a().a("unsubscrible_success")));
		// Mirror of showSubscriptionCount: clears the flag, redraws the row and logs the
		// unsubscribe.
		adapter.getData().get(position).subscribed = false;
		adapter.notifyItemChanged(position);
		
        new EventBuilder(App.getAppContext(), "N").setAction("news.menu.doneunsub").setTimestamp().put("subid", adapter.getData().get(position).id).send();
	}
	
	@Override
	public void onSubscriptionsLoaded(){
		// Reveals the no-network layout, whose refresh button hides it again.
		layoutNotNetwork.setVisibility(View.VISIBLE);
	}
}
