/*
 * Shows the news of one subscription source, identified by the "subscriptionId", "title" and
 * "siteurl" extras from the launching screen, with a header button that subscribes or unsubscribes
 * that source. A SubscribedNewsPresenter created in initViews sends pages back through
 * showNewsPage, where a status code selects replace, clear, append or footer-only handling. The
 * subscribed field and the button text are kept in step by setRefreshing, onActivityResult and the
 * click handler. Row callbacks open NewsDetailsActivity for a result or PhotoShowActivity, or open
 * a reason dialog whose choices live in the unlikeReasons and checkedItems fields that
 * ReasonAdapter also reads.
 */
package com.lb.news.module.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.SubscribedNewsPresenter;
import com.lb.news.module.view.NewsPageView;
import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

@InitParams(layoutRes = R.layout.activity_subscription_news_list, containerId = R.id.progressBar)
public class SubscriptionNewsListActivity extends SwipeBackActivity<SubscribedNewsPresenter> implements View.OnClickListener, NewsPageView
{
	private AutoLoadMoreRecyclerView recyclerView;
	
	private String	  subscriptionId;
	private String	  siteUrl			= null;
	private TextView  tvManagement;
	/**
	 * Starts true to match the "unsubscrible" text set in initViews; onClick uses it to pick
	 * subscribe or unsubscribe.
	 */
	private boolean	  subscribed		= true;
	private LinearLayout 	  layoutNotNetwork	= null;
	private NewsAdapter adapter;
	private c.a_2 		skinListener  		= null;

	@Override
	protected void initViews()
	{
		subscriptionId = getIntent().getStringExtra("subscriptionId");
		recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
		
		setTitle(getIntent().getStringExtra("title"));
		siteUrl = getIntent().getStringExtra("siteurl"); 
		tvManagement = (TextView) findViewById(R.id.tv_management);
		tvManagement.setText( getString(c.a().a("unsubscrible")) );
		tvManagement.setOnClickListener(this);

		// Created after the extras are read, because it needs subscriptionId.
		presenter = new SubscribedNewsPresenter(this, subscriptionId);
		
		layoutNotNetwork = (LinearLayout) findViewById(R.id.layout_not_network);
		((TextView) layoutNotNetwork.findViewById(R.id.network_refresh)).setOnClickListener(this);
		
		
		skinListener = new c.a_2()
        {
            @Override
            public void a(int type) 
            {
            	// Setting the same adapter again makes the list rebind every row.
            	recyclerView.setAdapter(adapter);
            }
        };
        c.a().a( skinListener );
	}

	@Override
	public void setRefreshing(boolean finished)
	{
		// The flag is the subscription state: true stores subscribed and makes the button offer
		// unsubscribing.
		subscribed = finished;
		if(finished)
			tvManagement.setText( getString(c.a().a("unsubscrible")) );
		else
			tvManagement.setText( getString(c.a().a("subscrible")) );
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.network_refresh:
				// Reloads the news of this source and hides the no-network layout, which status 2
				// of showNewsPage shows again.
				presenter.loadNews(subscriptionId);
				
				if(layoutNotNetwork.getVisibility()==View.VISIBLE){
					layoutNotNetwork.setVisibility(View.GONE);
				}
				break;
			case R.id.tv_management:
				// A fast double tap is ignored; otherwise the current subscribed value picks which
				// presenter call is made with siteUrl.
				if (!NetworkUtils.isFastDoubleClick()){
					if( subscribed == false )
					{
						presenter.subscribeNews(siteUrl);
					}else{
						((SubscribedNewsPresenter) presenter).unsubscribeNews(siteUrl);
					}
				}
				
				break;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		// Request code 1 is the one used when opening NewsDetailsActivity; result 101 carries a
		// "subscribed" extra, read as false when it is missing, and data must be non-null for this
		// pair.
		if ( requestCode == 1 && resultCode == 101 )
		{
			subscribed = data.getBooleanExtra("subscribed", false);
			if( subscribed == false )
			{
				tvManagement.setText( getString(c.a().a("subscrible")) );
			}else{
				tvManagement.setText( getString(c.a().a("unsubscrible")) );
			}
		}

        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the registration at the end of initViews.
		c.a().b( skinListener );
	}

	@Override
	public void showNewsPage(List<NewsList> news, int status)
	{ 
		
		switch(status)
		{
			// Status 1 builds or refills the list, and an end state left from a previous run is
			// reset to idle so load-more works again.
			case 1:
				if (adapter == null)
					initAdapter(news);
				else
					adapter.replaceItems(news);

				if (recyclerView.isEndState())
					recyclerView.setIdleState();
				break;
			case 2:
				// The rows are cleared if a list exists, and the no-network layout is shown.
				if (adapter != null)
					adapter.clearItems();
				layoutNotNetwork.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Removes the load-more footer first; an empty page ends the list, and otherwise
				// the rows are appended and the list returns to idle.
				adapter.hideLoadMoreFooter();

				if (news == null || news.size() == 0)
				{
					recyclerView.setEndState();
				} else
				{
					adapter.appendItems(news);
					recyclerView.setIdleState();
				}
				break;
			case 4:
				// Status 4 keeps the data and only returns to idle, so the next scroll can retry.
				adapter.hideLoadMoreFooter();
				recyclerView.setIdleState();
				break;
		}
	}

	/**
	 * Has no effect on this screen.
	 */
	@Override
	public void showSearchResults(List<String> results, String queryText)
	{
	}

	
	private void initAdapter(List<NewsList> lists)
	{
		adapter = new NewsAdapter(this, lists, false);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(listDivider);

		adapter.setItemClickListener(new ViewEventAdapter()
		{
			@Override
			public void onItemChanged(View v, int position, int itemType)
			{
				if (!NetworkUtils.isFastDoubleClick())
				{
					// Only item types 1, 2 and 3 open the detail screen; any other type is
					// ignored.
					switch (itemType)
					{
						case 1:
						case 2:
						case 3:
							// The read flag is set and redrawn at once for the row, and also saved
							// through NewsDao so it is kept after a reload.
							adapter.getItems().get(position).isReaded = true;
							adapter.notifyItemChanged(position);
							//write read flag
							NewsDao.markNewsRead(App.getAppContext(), adapter.getItems().get(position).id );
	
							Intent intent = new Intent(SubscriptionNewsListActivity.this, NewsDetailsActivity.class);
							intent.putExtra("id", adapter.getItems().get(position).id);
							intent.putExtra("type", adapter.getItems().get(position).type);
							// The whole item is also passed as JSON, next to the separate id,
							// type, url and time extras.
							intent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
							intent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
							intent.putExtra("time", adapter.getItems().get(position).published_at);
					
							ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
							// Opened for a result with request code 1, which onActivityResult
							// checks to update the subscribe button.
							ActivityCompat.startActivityForResult(SubscriptionNewsListActivity.this, intent, 1, options.toBundle());
							break;
					}
				}
			}

			@Override
			public void onItemScrolled(View v, int position, int scrollState, int viewPosition)
			{
				// The viewer gets the item's full top_images list as JSON and starts at the tapped
				// image's viewPosition.
				Intent intent = new Intent(SubscriptionNewsListActivity.this, PhotoShowActivity.class);
				intent.putExtra("image_list", GsonUtils.listToJson(adapter.getItems().get(position).top_images));
				intent.putExtra("image_index", viewPosition);
				ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
				ActivityCompat.startActivity(SubscriptionNewsListActivity.this, intent, options.toBundle());
			}

			@Override
			public void onItemMoved(View v, int position, int viewPosition)
			{
				showUnlikeDialog(position);
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.withLayoutManager(layoutManager)
					.withFixedSize(true)
					.withItemAnimator(new DefaultItemAnimator())
					.withAdapter(adapter);
	}
	
	
	/**
	 * Rebuilt each time the dialog opens, and read by ReasonAdapter for its count and row texts.
	 */
	private String[] unlikeReasons;
	/**
	 * Index-aligned with unlikeReasons: rows set entries on tap and the OK button reads them.
	 */
	boolean [] checkedItems = null;
	private void showUnlikeDialog(final int position)
	{
		// The reason array is picked by the device language; both arrays must have at least three
		// entries, because index 2 is used.
		if(DeviceInfo.getLanguage().equals("english"))
			this.unlikeReasons = this.getResources().getStringArray(R.array.unlike_reason_english);
		else
			this.unlikeReasons = this.getResources().getStringArray(R.array.unlike_reason_india);
		
		// A list copy is needed so that entry 2 can be removed when the item has no source.
		List<String>	tmpList=new ArrayList<String>();
		for(String p: this.unlikeReasons){
			tmpList.add(p);
		}
		String src_name =  adapter.getItems().get(position).source;
		// With a non-empty source, entry 2 is replaced by the source name; otherwise it is
		// dropped, so with 5 reasons only 4 remain and later indices move down by one.
		if( src_name != null && src_name.equals("") == false )
		{
			this.unlikeReasons[2] = adapter.getItems().get(position).source;
		}else{
			tmpList.remove(2);
			String[] reasons = new String[this.unlikeReasons.length-1];
			this.unlikeReasons=tmpList.toArray(reasons);
		}

		// A fresh all-false array sized to the possibly shortened reasons, so earlier choices
		// never carry over.
		checkedItems = new boolean[this.unlikeReasons.length];
		for (int i1 = 0; i1 < checkedItems.length; i1++) {
			checkedItems[i1] = false;
		}
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Inflated with no parent, because it becomes the window content after show().
        View dialogView = LayoutInflater.from(this).inflate(R.layout.multi_dialog_view, null);
		final ReasonAdapter reasonAdapter = new ReasonAdapter(SubscriptionNewsListActivity.this, unlikeReasons);
		TextView tvTitle = ((TextView) dialogView.findViewById(R.id.dialog_title));
		c.a().a(tvTitle);
		tvTitle.setText(getString(c.a().a("unlike_reason_dialog_title")));
		View dividerView = dialogView.findViewById(R.id.divider_view);
		c.a().a(dividerView);
		ListView listView = (ListView) dialogView.findViewById(R.id.listView);
		listView.setAdapter( reasonAdapter );
		c.a().a(listView);
		TextView tvOk = (TextView) dialogView.findViewById(R.id.dialog_ok);
		c.a().a(tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Collects checked indices into a semicolon list: with entries 0 and 3 checked,
				// "0;3;" is trimmed to "0;3", and with none checked the string stays empty.
				int ii = 0;
				String items = "";
				for (boolean item : checkedItems) {
					if (item) {
						items = items + ii + ";";
					}
					ii++;
				}
				
				if(!items.equals(""))
				items = items.substring(0,items.length()-1);

				new EventBuilder(App.getAppContext(), "F").setAction("news.menu.shield").setTimestamp()
	    			.put("articleid", adapter.getItems().get(position).id).send();
	
				// The item's id is read before the row is removed, because after the removal
				// position points at the next item.
				presenter.loadNewsPage(adapter.getItems().get(position).id, items );
				
				adapter.getItems().remove(position);
				adapter.notifyItemRemoved(position);
				
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
		});

		// The content view is set after show(), so it replaces the default AlertDialog layout put
		// in place while the dialog is shown.
		dialog.show();
		dialog.getWindow().setContentView(dialogView);
		c.a().a(dialogView);
	}
	
	
	/**
	 * Takes its rows from the outer unlikeReasons and checkedItems fields, so it always matches
	 * the arrays built by showUnlikeDialog.
	 */
	public class ReasonAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater = null;
		
		public ReasonAdapter(Context context, String[] reasons)
		{
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	
		public int getCount()
		{
			return unlikeReasons.length;

		}

		public Object getItem(int arg0)
		{
			return null;
		}

		public long getItemId(int arg0)
		{
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Reuses the recycled row view when one is given and inflates item_dialog only when
			// none is.
			if (convertView == null)
				convertView = this.mInflater.inflate(R.layout.item_dialog, null);
			
			final TextView txt = (TextView) convertView.findViewById(R.id.text);
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.multi_image);
			final RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_multi);
			
			checkBox.setVisibility(View.VISIBLE);
			layout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each tap flips the checkbox and stores the new state at the same index in
					// checkedItems, which the OK button reads.
					if (checkBox.isChecked())
					{
						checkBox.setChecked(false);
						checkedItems[position] = false;
					}else{
						checkBox.setChecked(true);
						checkedItems[position] = true;
					}
					
				}
			});

			txt.setText(unlikeReasons[position]);
			c.a().a(convertView);
			return convertView;
		}
	}
}
