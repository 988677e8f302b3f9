/*
 * Shows the user's saved news articles in a list and lets them remove entries. initViews looks up
 * the views and creates the presenter. showNewsList builds the adapter, touch handling and tap
 * routing once a non-empty list arrives. onResume reloads the saved items from NewsDao on every
 * resume and refreshes that adapter when it exists. A long press asks for confirmation and deletes
 * the bookmark; the adapter's move event opens a multi-choice reasons dialog whose choices,
 * collected in checkedItems, go to the presenter's searchNews as the bookmark is deleted.
 */
package com.lb.news.module.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.LocalNewsPresenter;
import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.module.view.NewsListView;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.RecyclerItemClickListener;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

@InitParams(layoutRes = R.layout.activity_bookmark)
public class BookmarkActivity extends SwipeBackActivity<LocalNewsPresenter> implements NewsListView {
    private Context context;
    private AutoLoadMoreRecyclerView recyclerView;
    private NewsAdapter adapter = null;
    private View noBookmarksView;
    /**
     * Reason labels for the dialog currently open. showUnlikeDialog rebuilds them, and
     * BookmarkAdapter reads them for its row count and row texts.
     */
    private String[] unlikeReasons;
    private TextView refreshCountView;
    /**
     * The same instance is handed to c.a().a in initViews and to c.a().b in onDestroy.
     */
    private c.a_2 skinListener;

    @Override
    protected void initViews() {
        context = this;
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        noBookmarksView = findViewById(R.id.layout_no_bookmarks);
        refreshCountView = (TextView) findViewById(R.id.tv_refresh_count);
        // Views are looked up before the presenter is created, so they are already set by the time
        // any NewsListView callback reaches this activity.
        presenter = new LocalNewsPresenter(this);
        setTitle(getString(c.a().a("navigation_bookmarks")));

        skinListener = new c.a_2() {
            @Override
            public void a(int i) {
                // Re-setting the current adapter makes the RecyclerView drop and rebind its rows,
                // so every visible item is redrawn when this callback fires.
                recyclerView.setAdapter(adapter);
            }
        };
        c.a().a(skinListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a detail screen, so the list reflects
        // bookmarks saved or removed elsewhere. The query is scoped to DeviceInfo.getLanguage().
        List<NewsList> newsList = NewsDao.getSavedNews(App.getAppContext(), DeviceInfo.getLanguage());
        if (newsList == null || newsList.size() == 0) {
            noBookmarksView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noBookmarksView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Until showNewsList has built the adapter, only the visibility of the two views
            // changes here.
            if (adapter != null) {
                adapter.replaceItems(newsList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showNewsList(List<NewsList> newsList) {
        // With no items only the empty-state view is shown; the list's visibility is left as
        // onResume set it.
        if (newsList == null || newsList.size() == 0) {
            noBookmarksView.setVisibility(View.VISIBLE);
        } else {
            adapter = new NewsAdapter(this, newsList, false, false);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(listDivider);
            // Single taps do nothing in this listener; taps are routed through the adapter's
            // ViewEventAdapter below, and this listener only acts on long presses.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(final View view, final int position) {
                    // The long press opens a yes/no dialog built from switch_dialog_view with its
                    // own title and button texts.
                    final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(context).create();
                    View alertDialogView = LayoutInflater.from(context).inflate(R.layout.switch_dialog_view, null);
                    TextView titleText = (TextView) alertDialogView.findViewById(R.id.dialog_title);
                    titleText.setText(App.getAppContext().getString(c.a().a("bookmark_dialog_title")));
                    TextView noButton = (TextView) alertDialogView.findViewById(R.id.dialog_off);
                    noButton.setText(App.getAppContext().getString(c.a().a("dialog_no")));
                    c.a().a(noButton);
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                        }
                    });

                    TextView yesButton = (TextView) alertDialogView.findViewById(R.id.dialog_open);
                    yesButton.setText(App.getAppContext().getString(c.a().a("dialog_yes")));
                    c.a().a(yesButton);
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The database row is deleted first, then the same position is removed
                            // from the adapter's backing list and animated out with
                            // notifyItemRemoved. When the last item goes, the empty-state view is
                            // shown.
                            NewsDao.deleteSavedNews(App.getAppContext(), adapter.getItems().get(position).id);
                            adapter.getItems().remove(position);
                            adapter.notifyItemRemoved(position);
                            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                                noBookmarksView.setVisibility(View.VISIBLE);
                            }
                            alertDialog.dismiss();
                        }
                    });

                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                    // setContentView follows show() because an AlertDialog installs its own layout
                    // when it is first shown, which would replace a view set earlier.
                    alertDialog.getWindow().setContentView(alertDialogView);
                    c.a().a(alertDialogView);
                }
            }));
            adapter.setItemClickListener(new ViewEventAdapter() {
                @Override
                public void onItemChanged(View view, int position, int typeValue) {
                    // Taps are dropped whenever NetworkUtils.isFastClick() returns true.
                    if (!NetworkUtils.isFastClick()) {
                        // The new screen scales up from zero size at the centre of the tapped row;
                        // for a 400×200 px row it starts at (200, 100) inside that view.
                        final ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                        // Types 1 to 3 open NewsDetailsActivity and type 6 opens
                        // VideoNewsDetailsActivity; any other typeValue, or a position of -1, does
                        // nothing.
                        switch (typeValue) {
                            case 1:
                            case 2:
                            case 3:
                                if (position != -1) {
                                    final Intent intent = new Intent(context, NewsDetailsActivity.class);
                                    // The item is sent both as separate extras and whole as JSON
                                    // through GsonUtils.toJson2. "from" marks the bookmark list as
                                    // the source, and "time" carries published_at.
                                    intent.putExtra("from", "bookmark");
                                    intent.putExtra("id", adapter.getItems().get(position).id);
                                    intent.putExtra("type", adapter.getItems().get(position).type);
                                    intent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                                    intent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                                    intent.putExtra("time", adapter.getItems().get(position).published_at);
                                    ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
                                }
                                break;
                            case 6:
                                if (position != -1) {
                                    final Intent intent = new Intent(context, VideoNewsDetailsActivity.class);
                                    intent.putExtra("id", adapter.getItems().get(position).id);
                                    intent.putExtra("type", adapter.getItems().get(position).type);
                                    intent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                                    intent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                                    // The video screen gets the item's content as its title and
                                    // receives no "from" or "time" extras.
                                    intent.putExtra("title", adapter.getItems().get(position).content);
                                    ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
                                }
                                break;
                        }
                    }
                }

                @Override
                public void onItemScrolled(View view, int position, int typeValue, int imgIdx) {
                    // Opens the item's top_images gallery at index imgIdx; unlike onItemChanged,
                    // this path has no fast-click check.
                    final Intent intent = new Intent(context, PhotoShowActivity.class);
                    intent.putExtra("image_list", GsonUtils.listToJson(adapter.getItems().get(position).top_images));
                    intent.putExtra("image_index", imgIdx);
                    final ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                    ActivityCompat.startActivity((Activity) context, intent, options.toBundle());
                }

                @Override
                public void onItemMoved(View view, int position, int typeValue) {
                    // Leads to the reasons dialog, whose confirmation also deletes the bookmark.
                    showUnlikeDialog(position);
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // withAdapter sets the same adapter that setAdapter already attached above.
            recyclerView.withLayoutManager(layoutManager)
                    .withFixedSize(true)
                    .withItemAnimator(new DefaultItemAnimator())
                    .withAdapter(adapter);

            // The refresh-count tip starts its fade animation 500 ms after the list is shown and
            // is hidden 800 ms after that, about 1.3 s in total.
            refreshCountView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (this != null) {
                        refreshCountView.setAnimation(AnimationUtils.loadAnimation(App.getAppContext(), R.anim.refresh_tip_alpha));
                    }

                    refreshCountView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshCountView.setVisibility(View.GONE);
                        }
                    }, 800);
                }
            }, 500);
        }
    }

    private void showUnlikeDialog(final int position) {
        // "english" selects the English reason array; every other language uses the India array.
        if (DeviceInfo.getLanguage().equals("english")) {
            unlikeReasons = getResources().getStringArray(R.array.unlike_reason_english);
        } else {
            unlikeReasons = getResources().getStringArray(R.array.unlike_reason_india);
        }

        // The resource array is copied into a list so that the entry at index 2 can be removed
        // when needed.
        List<String> tempList = new ArrayList<>();

        for (String i : unlikeReasons) {
            tempList.add(i);
        }

        // Index 2 is the source slot: it becomes the item's source name, or it is dropped when the
        // source is null or empty. With five reasons and no source the dialog shows four, and the
        // old indices 3 and 4 become 2 and 3, which shifts the numbers sent on confirm.
        String source = adapter.getItems().get(position).source;
        if (source == null || source.equals("")) {
            tempList.remove(2);
            unlikeReasons = new String[unlikeReasons.length - 1];
            tempList.toArray(unlikeReasons);
        } else {
            unlikeReasons[2] = adapter.getItems().get(position).source;
        }
        // One flag per displayed reason, all false at the start. The array is replaced every time
        // the dialog opens, so choices from an earlier dialog never carry over.
        checkedItems = new boolean[unlikeReasons.length];
        for (int i = 0; i < checkedItems.length; i++) checkedItems[i] = false;
        final android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(BookmarkActivity.this).create();
        View alertDialogView = LayoutInflater.from(BookmarkActivity.this).inflate(R.layout.multi_dialog_view, null);
        // The adapter reads unlikeReasons and checkedItems straight from the activity, so both are
        // set before it is created.
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(this, unlikeReasons);
        TextView titleView = (TextView) alertDialogView.findViewById(R.id.dialog_title);
        c.a().a(titleView);
        titleView.setText(getString(c.a().a("unlike_reason_dialog_title")));
        View dividerView = (View) alertDialogView.findViewById(R.id.divider_view);
        c.a().a(dividerView);
        ListView listView = (ListView) alertDialogView.findViewById(R.id.listView);
        listView.setAdapter(bookmarkAdapter);
        c.a().a(listView);
        TextView okView = (TextView) alertDialogView.findViewById(R.id.dialog_ok);
        c.a().a(okView);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the indices of the checked rows as semicolon-separated text, and a
                // always equals i. With rows 0 and 3 checked the loop yields "0;3;", which is
                // trimmed to "0;3". With nothing checked the string stays empty and the trim is
                // skipped.
                int a = 0;
                String unLikeReasonNumbers = "";
                boolean[] tempDialog = checkedItems;
                int length = tempDialog.length;
                for (int i = 0; i < length; ++i) {
                    if (tempDialog[i]) {
                        unLikeReasonNumbers += a + ";";
                    }
                    ++a;
                }

                if (!unLikeReasonNumbers.equals("")) {
                    unLikeReasonNumbers = unLikeReasonNumbers.substring(0, unLikeReasonNumbers.length() - 1);
                }
                // The deletion and the presenter call both read the position captured when the
                // dialog opened, so they run before the item leaves the adapter.
                NewsDao.deleteSavedNews(App.getAppContext(), adapter.getItems().get(position).id);
                ((LocalNewsPresenter) presenter).searchNews(adapter.getItems().get(position).id, unLikeReasonNumbers);
                adapter.getItems().remove(position);
                adapter.notifyItemRemoved(position);
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    noBookmarksView.setVisibility(View.VISIBLE);
                }
                if (alertDialog.isShowing()) alertDialog.dismiss();
            }
        });
        alertDialog.show();
        alertDialog.getWindow().setContentView(alertDialogView);
        c.a().a(alertDialogView);
    }

    /**
     * Shared between the reasons dialog and the BookmarkAdapter rows; index i holds whether reason
     * i is checked.
     */
    boolean[] checkedItems = null;

    /**
     * ListView adapter for the reasons dialog; it takes its row labels from the activity's
     * unlikeReasons and its check state from checkedItems.
     */
    public class BookmarkAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            return unlikeReasons.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no item object or id and are addressed only by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public BookmarkAdapter(Context context, String[] strings) {
            super();
            // Only the inflater is kept; the labels come from the activity's fields.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.text);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.multi_image);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_multi);
            checkBox.setVisibility(View.VISIBLE);
            // A tap anywhere in the row toggles the checkbox and writes the same state into
            // checkedItems[position], which the OK handler reads.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        checkedItems[position] = false;
                    } else {
                        checkBox.setChecked(true);
                        checkedItems[position] = true;
                    }
                }
            });
            textView.setText(unlikeReasons[position]);
            // Each bound row, new or reused, is passed to c.a().a.
            c.a().a(convertView);
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        c.a().b(skinListener);
    }
}
