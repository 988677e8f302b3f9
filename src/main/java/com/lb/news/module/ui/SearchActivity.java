/*
 * Runs a news search screen. The typed query reaches NewsFeedPresenter.loadCategory from either
 * the keyboard search action or the search button. The presenter answers through showNewsPage with
 * a type code that decides whether the list is replaced, emptied, extended or only released from
 * its loading footer. The first type-1 answer builds the NewsAdapter and wires item taps, paging
 * and the end-of-list tip; later type-1 answers only swap the items. An item's move event opens a
 * multi-choice dialog whose ticks, kept in selectedReasons and drawn by UnlikeReasonAdapter, are
 * sent to the presenter as an index list before the item is removed.
 */
package com.lb.news.module.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.bean.NewsList;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.NewsFeedPresenter;
import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.module.view.NewsPageView;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Search activity
 */

@InitParams(layoutRes = R.layout.activity_search, containerId = R.id.progressBar)
public class SearchActivity extends SwipeBackActivity<NewsFeedPresenter> implements SwipeRefreshLayout.OnRefreshListener, NewsPageView {

    /**
     * Stays null until showNewsPage first gets type 1, which calls initAdapter. Type 2 checks for
     * null, while types 3 and 4 use it directly and so expect a first page to have been shown.
     */
    private NewsAdapter newsAdapter;
    /**
     * Shown when a result set is null or empty or when type 2 arrives, and hidden again as soon as
     * a new query is sent.
     */
    private View noNewsView = null;
    private EditText searchEdit;
    private TextView allLoadedText;
    private AutoLoadMoreRecyclerView recyclerView;
    /**
     * Labels of the current unlike dialog, rebuilt by showUnlikeDialog. UnlikeReasonAdapter reads
     * this field directly for its count and row text, so it follows the latest array.
     */
    private String[] unlikeReasons;
    /**
     * One flag per unlikeReasons entry at the same index. Row taps set them, and the dialog's OK
     * button turns them into the reason string.
     */
    boolean[] selectedReasons = null;


    @Override
    protected void initViews() {
        recyclerView = (AutoLoadMoreRecyclerView) findViewById(R.id.recycler_view);
        presenter = new NewsFeedPresenter(this);
        searchEdit = (EditText) findViewById(R.id.et_search_content);
        allLoadedText = (TextView) findViewById(R.id.tv_all_loaded);
        // The drawable is looked up by the name "bg_search_edit" here and again in onResume.
        searchEdit.setBackground(ContextCompat.getDrawable(this, c.a().b("bg_search_edit")));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                // Takes both the IME search action and a hardware Enter key. For IME actions
                // keyEvent is null, hence the null check before reading its key code.
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // An empty query shows the hint instead of searching. Text made only of spaces
                    // is not equal to "" and is sent as a query.
                    if (searchEdit.getText().toString().equals("")) {
                        showMessage(getString(c.a().a("search_hint")));
                    } else {
                        presenter.loadCategory(searchEdit.getText().toString());

                        // Hides the previous search's empty view, so it doesn't stay over the new
                        // results while they load.
                        if (noNewsView.getVisibility() == View.VISIBLE) {
                            noNewsView.setVisibility(View.GONE);
                        }

                        // Records a "news.list.donesearch" tracking event for each query that is
                        // sent, but not for empty input.
                        new EventBuilder(App.getAppContext(), "D").setAction("news.list.donesearch").setTimestamp().send();
                    }
                    // Returns true for both empty and sent queries, so the action is consumed and
                    // the default editor handling doesn't run.
                    handled = true;
                }

                return handled;
            }
        });

        ((TextView) findViewById(R.id.btn_search)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the editor action: the hint for empty text, otherwise load, hide
                // the empty view and track.
                if (searchEdit.getText().toString().equals("")) {
                    showMessage(getString(c.a().a("search_hint")));
                } else {
                    presenter.loadCategory(searchEdit.getText().toString());

                    if (noNewsView.getVisibility() == View.VISIBLE) {
                        noNewsView.setVisibility(View.GONE);
                    }

                    new EventBuilder(App.getAppContext(), "D").setAction("news.list.donesearch").setTimestamp().send();
                }
            }
        });
        // Looked up after the listeners are set; they read it only when fired, and by then it is
        // assigned.
        noNewsView = findViewById(R.id.tv_no_news);
        ImageView searchClearView = (ImageView) findViewById(R.id.search_clear);
        searchClearView.setBackground(ContextCompat.getDrawable(this, c.a().b("search_clear")));
        searchClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the text; the results already shown stay in the list.
                searchEdit.setText("");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showNewsPage(List<NewsList> list, int type) {
        // Hide soft input method windows
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }


        // The type code picks the update: 1 replaces the list, 2 empties it and shows noNewsView,
        // 3 appends a page, 4 only drops the footer. Any other value changes nothing.
        switch (type) {
            case 1:
                // A null or empty list shows noNewsView, but the adapter is still created with it
                // or has its items replaced by it.
                if (list == null || list.size() == 0) {
                    noNewsView.setVisibility(View.VISIBLE);
                } else {
                    noNewsView.setVisibility(View.GONE);
                }

                // initAdapter runs once, so later searches don't add a second divider or second
                // set of listeners.
                if (newsAdapter == null) {
                    initAdapter(list);
                } else {
                    newsAdapter.replaceItems(list);
                }

                // A new result set turns paging back to idle if the previous query had reached the
                // end; without this, load-more would stay off.
                if (recyclerView.isEndState()) {
                    recyclerView.setIdleState();
                }

                break;
            case 2:

                if (newsAdapter != null)
                    newsAdapter.clearItems();

                noNewsView.setVisibility(View.VISIBLE);

                break;
            case 3:
                // Drops the footer that onLoadMore showed, whatever the page holds.
                newsAdapter.hideLoadMoreFooter();

                // An empty next page puts the list into its end state. A non-empty page is
                // appended and paging goes back to idle.
                if (list == null || list.size() == 0) {
                    recyclerView.setEndState();
                } else {
                    newsAdapter.appendItems(list);
                    recyclerView.setIdleState();
                }

                break;
            case 4:
                // Ends a load-more attempt without changing any items.
                newsAdapter.hideLoadMoreFooter();
                recyclerView.setIdleState();
                break;
            default:
                break;
        }
    }

    /**
     * Left empty, so refresh-state callbacks change nothing on this screen.
     */
    @Override
    public void setRefreshing(boolean refreshing) {


    }

    @Override
    public void showSearchResults(List<String> list, String from) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * News adapter
     *
     * @param list news list
     */
    private void initAdapter(final List<NewsList> list) {
        // setHtmlTitle(true) has titles treated as HTML, which is why a tap strips the red font
        // tags before passing the item on.
        newsAdapter = new NewsAdapter(this, list, false);
        newsAdapter.setHtmlTitle(true);

        recyclerView.setAdapter(newsAdapter);
        // listDivider is inherited from the base activity; adding it only here keeps one divider
        // per list.
        recyclerView.addItemDecoration(listDivider);
        newsAdapter.setItemClickListener(new ViewEventAdapter() {
            @Override
            public void onItemChanged(View view, int position, int eventType) {
                // When offline, a tap does nothing: the item is neither marked read nor opened.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }

                switch (eventType) {
                    // Event types 1, 2 and 3 open the article screen and 6 the video screen; any
                    // other type is ignored.
                    case 1:
                    case 2:
                    case 3:
                    case 6:
                        // The item is flagged read and its row redrawn before leaving, and the
                        // presenter records the read by id.
                        newsAdapter.getItems().get(position).isReaded = true;
                        newsAdapter.notifyItemChanged(position);
                        presenter.markNewsRead(SearchActivity.this, newsAdapter.getItems().get(position).id);
                        Intent intent = new Intent(SearchActivity.this, eventType == 6 ? VideoNewsDetailsActivity.class : NewsDetailsActivity.class);
                        intent.putExtra("id", newsAdapter.getItems().get(position).id);
                        intent.putExtra("type", newsAdapter.getItems().get(position).type);

                        // Strips only the exact red font tags, e.g. <font color="red">Cup</font>
                        // final becomes Cup final. The plain title is written back to the item, so
                        // the JSON "news" extra carries it.
                        String title = newsAdapter.getItems().get(position).title.replace("</font>", "").replace("<font color=\"red\">", "");
                        newsAdapter.getItems().get(position).title = title;

                        intent.putExtra("news", GsonUtils.toJson2(newsAdapter.getItems().get(position)));
                        intent.putExtra("detail_url", newsAdapter.getItems().get(position).detail_url);
                        intent.putExtra("time", newsAdapter.getItems().get(position).published_at);
                        intent.putExtra("title", newsAdapter.getItems().get(position).content);

                        // The new screen scales up from a zero-size rect at the tapped row's
                        // centre; a 1080x300 row starts at (540, 150).
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                        ActivityCompat.startActivity(SearchActivity.this, intent, options.toBundle());

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemMoved(View view, int position, int eventType) {
                // Every move event opens the unlike dialog for that row, whatever its event type.
                showUnlikeDialog(position);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.withLayoutManager(layoutManager)
                .withFixedSize(true)
                .withItemAnimator(new DefaultItemAnimator())
                .withAdapter(newsAdapter);

        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The presenter answers through showNewsPage type 3 or 4, and both hide the footer
                // shown here.
                presenter.loadMore();
                newsAdapter.showLoadMoreFooter();
                // Scrolling to getItemCount() - 1 brings the last row, and with it the new footer,
                // into view.
                recyclerView.scrollToPosition(newsAdapter.getItemCount() - 1);
            }

            @Override
            public void onReachEnd() {
                // String.format is given no arguments, so it returns the looked-up text.
                allLoadedText.setText(String.format(getString(c.a().a("no_more"))));
                allLoadedText.setVisibility(View.VISIBLE);
                // Timing: the tip shows at once, gets its fade animation after 500 ms and is
                // hidden 800 ms later, so it stays about 1.3 s.
                allLoadedText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SearchActivity.this != null)
                            allLoadedText.setAnimation(AnimationUtils.loadAnimation(SearchActivity.this, R.anim.refresh_tip_alpha));

                        allLoadedText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                allLoadedText.setVisibility(View.GONE);
                            }
                        }, 800);
                    }
                }, 500);

            }
        });

    }

    /**
     * unlike reason dialog
     *
     * @param position news position
     */
    private void showUnlikeDialog(final int position) {
        // DeviceInfo.getLanguage() equal to "english" selects the English reason array; any other
        // value selects the other array.
        if (DeviceInfo.getLanguage().equals("english")) {
            unlikeReasons = getResources().getStringArray(R.array.unlike_reason_english);
        } else {
            unlikeReasons = getResources().getStringArray(R.array.unlike_reason_india);
        }


        // Copied into a list so that one entry can be removed below.
        List<String> list = new ArrayList<>();
        for (String reason : unlikeReasons) {
            list.add(reason);
        }

        // Index 2 is the source slot. It holds the item's source name, or is removed when the
        // source is null or empty; then a five-entry array becomes four, and the old index 3 moves
        // to 2.
        String source = newsAdapter.getItems().get(position).source;
        if (source == null || source.equals("")) {
            list.remove(2);
            unlikeReasons = new String[unlikeReasons.length - 1];
            // The target array has exactly the list's size, so toArray fills it in place.
            list.toArray(unlikeReasons);
        } else {
            unlikeReasons[2] = newsAdapter.getItems().get(position).source;
        }

        // A fresh all-false array each time, sized to the final labels, so ticks never carry over
        // from an earlier dialog.
        selectedReasons = new boolean[unlikeReasons.length];
        for (int i = 0; i < selectedReasons.length; i++) {
            selectedReasons[i] = false;
        }

        // Created before its content so the OK handler below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View contentView = LayoutInflater.from(this).inflate(R.layout.multi_dialog_view, null);
        UnlikeReasonAdapter unlikeReasonAdapter = new UnlikeReasonAdapter(this, unlikeReasons);

        TextView titleText = (TextView) contentView.findViewById(R.id.dialog_title);
        c.a().a(titleText);
        titleText.setText(getString(c.a().a("unlike_reason_dialog_title")));

        View dividerView = contentView.findViewById(R.id.divider_view);
        c.a().a(dividerView);


        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(unlikeReasonAdapter);
        c.a().a(listView);

        TextView okbtn = (TextView) contentView.findViewById(R.id.dialog_ok);
        c.a().a(okbtn);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a semicolon-separated list of ticked indexes: flags {false, true, false,
                // true} give "1;3;", trimmed to "1;3". With nothing ticked, "" is still sent.
                int i = 0;
                String reason = "";
                for (boolean item : selectedReasons) {
                    if (item) {
                        reason += i + ";";
                    }
                    i++;
                }

                if (!reason.equals("")) {
                    reason = reason.substring(0, reason.length() - 1);
                }

                // Sends the item id and reason, then removes the row from the adapter's list with
                // the removal animation. The position is the one captured when the dialog opened.
                presenter.searchNews(newsAdapter.getItems().get(position).id, reason);
                newsAdapter.getItems().remove(position);
                newsAdapter.notifyItemRemoved(position);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The window's content view is set after show(), replacing the dialog's default layout
        // with the inflated view.
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        c.a().a(contentView);
    }

    /**
     * Unlike dialog adapter
     */
    public class UnlikeReasonAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;


        public UnlikeReasonAdapter(Context context, String[] strings) {

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Counts the activity's current unlikeReasons array.
            return unlikeReasons.length;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates item_dialog only when it is
            // not.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_dialog, null);
            }


            TextView titleText = (TextView) convertView.findViewById(R.id.text);
            final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.multi_image);
            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_multi);

            checkBox.setVisibility(View.VISIBLE);

            // A tap anywhere on the row flips both the checkbox and selectedReasons[position],
            // keeping the two in step.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        selectedReasons[position] = false;

                    } else {
                        checkBox.setChecked(true);
                        selectedReasons[position] = true;
                    }
                }
            });

            titleText.setText(unlikeReasons[position]);
            c.a().a(convertView);
            return convertView;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is fetched again on every resume, so it matches the current lookup result
        // when the screen returns.
        searchEdit.setBackground(ContextCompat.getDrawable(this, c.a().b("bg_search_edit")));
    }
}
