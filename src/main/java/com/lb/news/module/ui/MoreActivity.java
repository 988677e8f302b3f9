/*
 * Shows a four-row list (version, feedback, terms, privacy) and routes taps on it by row position.
 * initViews fills menuItems first, because the adapter's getItemCount and binding read that list
 * directly. It then wires the RecyclerView with a click listener whose switch indices must match
 * the add order in loadMenuItems. Row 0 also shows the installed versionName, cut at its first
 * underscore.
 */
package com.lb.news.module.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.news.annotation.InitParams;
import com.lb.news.base.Presenter;
import com.lb.news.app.App;
import com.lb.news.util.AppUpdater;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.RecyclerItemClickListener;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

@InitParams(layoutRes = R.layout.activity_more)
public class MoreActivity extends SwipeBackActivity<Presenter> {

    private AutoLoadMoreRecyclerView recyclerView;
    private ItemAdapter adapter;

    private List<String> menuItems;

    @Override
    protected void initViews() {
        setTitle(getString(c.a().a("setting_more")));
        // Must run before the adapter is attached, since getItemCount reads menuItems directly and
        // would fail while the list is still null.
        loadMenuItems();
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(listDivider);

        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(MoreActivity.this, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Positions follow the add order in loadMenuItems: 0 version, 1 feedback, 2 terms,
                // 3 policy. Adding a row there means adding a matching case here.
                switch (position) {
                    case 0:
                        // The version row acts only when NetworkUtils.isFastClick returns false.
                        if (!NetworkUtils.isFastClick()) {

                            if (DeviceInfo.isPackageInstalled(App.getAppContext(), "com.android.vending")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            }
                            else {
                                AppUpdater.getInstance().bindToService(MoreActivity.this);
                                AppUpdater.getInstance().setQuiet(false);
                            }
                        }
                        break;

                    case 1:
                        Intent intent = new Intent(MoreActivity.this, FeedBackActivity.class);
                        startActivity(intent);
                        break;

                    case 2:
                        Intent intent2 = new Intent(MoreActivity.this, UserAgreementActivity.class);
                        startActivity(intent2);
                        break;

                    case 3:
                        Intent intent3 = new Intent(MoreActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent3);
                        break;

                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The layout manager is applied after the adapter and touch listener are set, and
        // withAdapter attaches the same adapter again through the builder-style calls.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.withLayoutManager(manager)
                .withFixedSize(true)
                .withItemAnimator(new DefaultItemAnimator())
                .withAdapter(adapter);


    }

    private void loadMenuItems() {
        menuItems = new ArrayList<>() ;
        menuItems.add(getResources().getString(c.a().a("more_item_version")));
        menuItems.add(getResources().getString(c.a().a("more_item_feedback")));
        menuItems.add(getResources().getString(c.a().a("more_item_terms")));
        menuItems.add(getResources().getString(c.a().a("more_item_policy")));
    }

    /**
     * Returns null when the lookup of the app's own package throws, and the exception is only
     * printed. Only versionName is read from the result.
     */
    private static PackageInfo queryPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Rows come straight from the activity's menuItems, so the adapter keeps no list of its own
     * and has a single view type.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(MoreActivity.this).inflate(R.layout.more_item, parent, false));
        }

        public void bindItemHolder(final ItemViewHolder holder, int position) {

            holder.titleView.setText(menuItems.get(position));
            // Only row 0 fills the right-hand value. For a versionName such as 2.3.1_beta, the
            // split on underscore shows 2.3.1, and a name without an underscore is shown whole.
            if (position == 0) {
                PackageInfo pInfo = queryPackageInfo(App.getAppContext());
                String[] s = pInfo.versionName.split("_");
                holder.valueView.setText(s[0]);
            }
        }

        /**
         * Holds the left title and right value TextViews of more_item, so binding does not look
         * them up again.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            TextView valueView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.more_item_left);
                valueView = (TextView) itemView.findViewById(R.id.more_item_right);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
