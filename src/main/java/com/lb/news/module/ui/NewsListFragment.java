/*
 * Shows one news channel as a pull-to-refresh list that loads more items on scroll, and sends taps
 * and swipes on items to detail, photo and video screens or to a "not interested" dialog.
 * initViews binds the views and, when the page is visible, loadData builds a LocationNewsPresenter
 * for the channel key taken from the arguments. showNewsPage, the NewsPageView callback, gets each
 * batch with a page-type code: it builds the adapter on first data, then prepends or appends later
 * batches. The "local" channel also offers a place picker and listens on the RxBus key
 * "location_selected", writing the chosen place into the stored channel list and the preferences.
 * A WeakHandler runs the timed fade of the refresh-count tip, and onDestroy clears its queue and
 * the bus registrations.
 */
package com.lb.news.module.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.base.BaseFragment;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.RxBus;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.LocationNewsPresenter;
import com.lb.news.module.view.NewsPageView;
import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.widget.AutoLoadMoreRecyclerView;
import com.lb.news.widget.ListDividerDecoration;
import com.lb.news.widget.refresh.AutoRefreshHead;
import com.lb.news.widget.refresh.RefreshLayout;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * The layout and two view ids come from this annotation and are not set in code; frameId names the
 * same list_top view that initViews binds to listTopView.
 */
@InitParams(layoutRes = R.layout.fragment_news_list, containerId = R.id.progressBar, frameId = R.id.list_top)
public class NewsListFragment extends BaseFragment<LocationNewsPresenter> implements NewsPageView {
    /**
     * Channel key from the "newsChannel" argument, compared with "local", "youtubes" and "jokes"
     * throughout; it must be non-null by the time initViews runs, because equals is called on it
     * directly.
     */
    protected String category;
    private AutoLoadMoreRecyclerView recyclerView;
    private RefreshLayout swipeRefresh;
    private NewsAdapter adapter;
    private TextView localTextView = null;
    /**
     * Place name for the local channel, read from the preference "location" and replaced when a
     * place is picked; for that channel it is given to the presenter instead of category.
     */
    private String location = null;
    private RelativeLayout locationLayout = null;
    private Observable<String> locationObservable;
    private Observable<Boolean> imageTypeObservable;
    private FrameLayout errorView;

    private TextView noNewsView;

    private TextView refreshCountView;
    private AutoRefreshHead refreshHead;
    /**
     * Set once loadData has built the presenter; it stops a second presenter and a second
     * image-type subscription, and makes releaseData return early until then.
     */
    private boolean initialized = false;
    /**
     * The handler keeps only a weak reference, so queued tip messages do not hold a destroyed
     * fragment; onDestroy also empties its queue.
     */
    private WeakHandler handler = new WeakHandler(this);

    private FrameLayout listTopView;
    private TextView allLoadedView;

    /**
     * First step of the two-step hide of the refresh tip; the second step uses the literal message
     * code 2.
     */
    private static final int MSG_START_HIDE = 1;
    /**
     * MSG_START_HIDE starts the fade animation on refreshCountView and queues code 2 for 800 ms
     * later, which sets the view GONE.
     */
    static class WeakHandler extends Handler {
        WeakReference<NewsListFragment> fragmentRef = null;
        WeakHandler(NewsListFragment fragment) {
            fragmentRef = new WeakReference<NewsListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if(fragmentRef == null) {
                return;
            }
            NewsListFragment fragment = fragmentRef.get();
            // The fragment may already be collected while messages are still queued; in that case
            // the message is dropped.
            if(fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_HIDE:

                    // Loading the animation needs a context, so a detached fragment skips the fade
                    // but still queues the hide step.
                    if(fragment.getContext() != null) {
                        fragment.refreshCountView.setAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.refresh_tip_alpha));
                    }
                    // Goes through the fragment's own handler so the follow-up lands in the queue
                    // that showNewsPage clears with removeMessages before it shows a new tip.
                    fragment.handler.sendEmptyMessageDelayed(2, 800);
                    break;
                case 2:
                    fragment.refreshCountView.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * One flag per entry of unlikeReasons; rebuilt by showUnlikeDialog, toggled by
     * UnlikeReasonAdapter rows and read when OK is pressed.
     */
    boolean[] selectedReasons = null;
    /**
     * Reason labels for the dialog now open; UnlikeReasonAdapter reads its length and entries
     * directly from this field.
     */
    private String[] unlikeReasons;
    private ListDividerDecoration itemDecoration = null;

    /**
     * One dialog is created in onCreate and reused for every unlike prompt; showUnlikeDialog puts
     * new content into its window each time.
     */
    AlertDialog.Builder dialogBuilder = null;
    AlertDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without them category stays null.
        if(getArguments() != null) {
            category = getArguments().getString("newsChannel");
        }
        // Built here because the hosting activity is attached by onCreate.
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialog = dialogBuilder.create();
    }

    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so all
     * setup values go through the argument bundle that newInstance fills.
     */
    public NewsListFragment() {}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * isSelectLocation is read back in loadData and decides whether the local channel's presenter
     * is asked to load channels.
     */
    public static NewsListFragment newInstance(String newsChannel, boolean isSelectLocation) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putString("newsChannel", newsChannel);
        args.putBoolean("isSelectLocation", isSelectLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews(View view) {
        recyclerView = (AutoLoadMoreRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setFragment(this);
        refreshHead = (AutoRefreshHead) view.findViewById(R.id.auto_refreshHead);
        noNewsView = (TextView) view.findViewById(R.id.tv_no_news);
        String noDataString = getString(c.a().a("no_news"));
        noNewsView.setText(noDataString);
        refreshCountView = (TextView) view.findViewById(R.id.tv_refresh_count);
        allLoadedView = (TextView) view.findViewById(R.id.tv_all_loaded);
        listTopView = (FrameLayout) view.findViewById(R.id.list_top);
        errorView = (FrameLayout) view.findViewById(R.id.error_hint);
        c.a().a(errorView);
        TextView errorHintText = (TextView) errorView.findViewById(R.id.failed_hint);
        String failedString = getString(c.a().a("failed_hint"));
        errorHintText.setText(failedString);
        TextView errorRefreshText = (TextView) errorView.findViewById(R.id.error_refresh);
        String refreshString = getString(c.a().a("refresh_hint"));
        errorRefreshText.setText(refreshString);

        // Tapping the back-to-top view scrolls smoothly to the first row, hides the view and sends
        // a tracking event.
        listTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
                listTopView.setVisibility(View.GONE);
                new EventBuilder(getContext(), "I").setAction("news.list.top").setTimestamp().send();
            }
        });

        swipeRefresh = (RefreshLayout) view.findViewById(R.id.swipe_container);

        // The prompt row is shown only for the local channel with no saved place; otherwise
        // locationLayout stays null, and every later null check on it skips the row.
        if(category.equals("local")) {
            location = PrefUtils.getString2("location");
            if(location == null || location.equals("")) {
                locationLayout = (RelativeLayout) view.findViewById(R.id.location_item);
                locationLayout.setVisibility(View.VISIBLE);
                locationLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onLocationClick(locationLayout);
                    }
                });
                localTextView = (TextView) locationLayout.findViewById(R.id.tv_local);
                int text = c.a().a("choose_location");
                localTextView.setText(text);
                c.a().a(locationLayout);
            }
        }

        // A page not yet visible skips loading here; loadData returns early until the views exist,
        // so it can be called again later.
        if(getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * Opens the picker and registers for its result on the bus; the same path serves the prompt
     * row and the city button in the list.
     */
    private void onLocationClick(View view) {
        startActivity(new Intent(getActivity(), LocationSelectActivity.class));
        subscribeLocation();
    }

    @Override
    public void loadData() {
        // Views are bound in initViews, so calls that arrive before it return without effect.
        if(recyclerView == null) {
            return;
        }
        if(getContext() == null) {
            return;
        }
        // Defaults to true when there are no arguments.
        boolean isSelectLocation = true;
        if(getArguments() != null) {
            category = getArguments().getString("newsChannel");
            isSelectLocation = getArguments().getBoolean("isSelectLocation");
        }
        // The presenter is built once per fragment: the local channel keys it by the saved place
        // (which may be null or empty), other channels by category, and only the local one with
        // isSelectLocation asks for channels.
        if(!initialized || recyclerView == null) {
            if(category.equals("local")) {
                presenter = new LocationNewsPresenter(this, location);
                if(isSelectLocation) {
                    presenter.loadChannels();
                }
            } else {
                presenter = new LocationNewsPresenter(this, category);
            }
            // Subscribed together with presenter creation so it happens once; cancelled in
            // onDestroy.
            subscribeImageType();
            initialized = true;
        }
    }

    @Override
    public void releaseData() {
        // Nothing is built before loadData, so there is nothing to recolour.
        if(!initialized) {
            return;
        }
        if(itemDecoration != null) {
            itemDecoration.setColor(ContextCompat.getColor(App.getAppContext(), c.a().c("list_divider")));
        }
        initFrame();
        if(swipeRefresh != null){
            swipeRefresh.setBackgroundColor(App.getAppContext().getResources().getColor(c.a().c("itemBackground")));
        }
        if(recyclerView != null) {
            recyclerView.setBackgroundColor(App.getAppContext().getResources().getColor(c.a().c("itemBackground")));
        }
        if(adapter != null) {
            recyclerView.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), c.a().c("itemBackground")));
            recyclerView.setAdapter(adapter);
        }
        if(locationLayout != null) {
            locationLayout.setBackgroundColor(App.getAppContext().getResources().getColor(c.a().c("local_background")));
        }
    }

    @Override
    public void showSearchResults(List<String> channels, String location) {
        List<NewsChannel> list = NewsDao.getChannels(getContext());
        List<String> titles = new ArrayList<>();
        int index = 0;
        for(int i = 0;i < list.size();i ++) {
            if(list.get(i).catagory.equals("local")) {
                list.get(i).title = location;
                index = i;
            }
            titles.add(list.get(i).title);
        }
        NewsDao.saveChannels(getContext(), list);
        NewsActivity activity = (NewsActivity) getActivity();
        this.location = location;
        PrefUtils.putString2("location", this.location);
        PrefUtils.putLong2("local", System.currentTimeMillis());
        presenter.setLocation(this.location);
        // Passes true to selectTab, while the bus path in onLocationSelected passes false.
        activity.selectTab(titles, index, true);
    }

    private void subscribeLocation() {
        // The subscription stays until unregisterAll is called for this key: after one result, on
        // the "null" result, or in onDestroy for the local channel.
        locationObservable = RxBus.getInstance().register("location_selected", String.class);
        locationObservable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                String location = (String) obj;
                onLocationSelected(location);
            }

            public void onLocationSelected(String location) {
                // The picker posting the text "null" (in any case) means no place was chosen: the
                // listener is removed and nothing else changes.
                if("null".equalsIgnoreCase(location)) {
                    RxBus.getInstance().unregisterAll("location_selected");
                    return;
                }
                NewsListFragment.this.location = location;
                // A chosen place hides the prompt row at once; locationLayout is null when the row
                // was never shown.
                if(locationLayout != null) {
                    locationLayout.setVisibility(View.GONE);
                }
                // Same rename-and-save pass as showSearchResults: the local channel's title
                // becomes the place and index points at it for selectTab.
                List<NewsChannel> list = NewsDao.getChannels(getContext());
                int index = 0;
                List<String> channels = new ArrayList<>();
                for(int i = 0;i < list.size();i ++) {
                    if(list.get(i).catagory.equals("local")) {
                        list.get(i).title = NewsListFragment.this.location;
                        index = i;
                    }
                    channels.add(list.get(i).title);
                }
                NewsDao.saveChannels(getContext(), list);
                NewsActivity activity = (NewsActivity) getActivity();
                PrefUtils.putString2("location", location);
                PrefUtils.putLong2("local", System.currentTimeMillis());
                // Removed after a single result; onLocationClick registers again for each new
                // pick.
                RxBus.getInstance().unregisterAll("location_selected");
                activity.selectTab(channels, index, false);
            }
        });
    }

    private void subscribeImageType() {
        // A Boolean posted on "change_load_image_type" switches image loading in the adapter;
        // notifyDataSetChanged is used because every visible row may change.
        imageTypeObservable = RxBus.getInstance().register("change_load_image_type", Boolean.class);
        imageTypeObservable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                Boolean isLoad = (Boolean) obj;
                onImageTypeChanged(isLoad);
            }

            public void onImageTypeChanged(Boolean isLoad) {
                // Events that arrive before the first data, while there is no adapter, are
                // dropped.
                if(adapter != null) {
                    adapter.setLoadImages(isLoad);
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    private void cancelImageTypeSubscription() {
        RxBus.getInstance().unregisterAll("change_load_image_type");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's ads with the view; the adapter object itself is kept.
        if(adapter != null) {
            adapter.releaseAds();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the local channel can have registered the location listener.
        if(category.equals("local")) {
            RxBus.getInstance().unregisterAll("location_selected");
        }
        cancelImageTypeSubscription();
        // A null token removes every queued message and Runnable, so pending tip hides, delayed
        // scrolls and the delayed setupAdapter do not run after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    // pageType: 1 refresh, 2 refresh failed, 3 more loaded, 4 loading more failed, 5 loaded from cache
    @Override
    public void showNewsPage(final List<NewsList> list, int pageType) {
        NewsActivity activity = (NewsActivity) getActivity();
        // The activity's loading indicator is hidden for every page type.
        if(activity != null) {
            activity.hideLoading();
        }
        switch (pageType) {
            case 1:
                EventBuilder builderG = new EventBuilder(getContext(), "G").setAction("news.list.refresh");
                builderG.setTimestamp().send();
                refreshHead.hide();
                swipeRefresh.finishRefresh();
                if(list != null) {
                    if (getContext() != null) {
                        // Example: a batch of 0 or 1 items uses the "refresh_count_zero" format
                        // and one of 7 uses "refresh_count_tip", both filled with the batch size.
                        if(list.size() == 0 || list.size() == 1) {
                            refreshCountView.setText(String.format(getContext().getString(c.a().a("refresh_count_zero")), list.size()));
                        } else {
                            refreshCountView.setText(String.format(getContext().getString(c.a().a("refresh_count_tip")), list.size()));
                        }
                        refreshCountView.setVisibility(View.VISIBLE);
                        // Clearing both steps restarts the timer, so the hide sequence of an
                        // earlier tip cannot cut the new one short. Timeline: visible 500 ms, then
                        // fade, then GONE 800 ms later.
                        handler.removeMessages(MSG_START_HIDE);
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(MSG_START_HIDE, 500);
                    }
                    // The first successful refresh builds the adapter; later ones put new items on
                    // top and post the scroll to the top 50 ms later rather than doing it at once.
                    if (adapter == null) {
                        setupAdapter(list);
                    } else {
                        adapter.prependItems(list);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (recyclerView != null) {
                                    recyclerView.scrollToPosition(0);
                                }
                            }
                        }, 50);
                    }
                    // "No news" shows only when both the adapter and the new batch are empty; the
                    // local prompt row follows the same rule.
                    if(adapter.getItems().size() > 0 || list.size() > 0) {
                        noNewsView.setVisibility(View.GONE);
                        if (category.equals("local") && locationLayout != null) {
                            locationLayout.setVisibility(View.GONE);
                        }
                    } else {
                        noNewsView.setVisibility(View.VISIBLE);
                        if (category.equals("local") && locationLayout != null) {
                            locationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null batch still builds an empty adapter, so the item, load-more and
                    // refresh listeners get set up.
                    if (adapter == null) {
                        setupAdapter(list);
                    }
                    noNewsView.setVisibility(View.VISIBLE);
                    if (category.equals("local") && locationLayout != null) {
                        locationLayout.setVisibility(View.VISIBLE);
                    }
                }
                // A refresh ends the end-of-list state so scrolling can trigger load-more again.
                if(recyclerView.isEndState()) {
                    recyclerView.setIdleState();
                }
                break;

            case 2:
                refreshHead.hide();
                swipeRefresh.finishRefresh();
                // With nothing shown at all, a failed refresh builds an empty adapter and shows
                // the full error view, whose pull-to-refresh hides it again; otherwise the
                // existing items stay and only the network message appears.
                if(list == null || list.size() == 0) {
                    if (adapter == null || adapter.getItems().size() == 0) {
                        setupAdapter(list);
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        String noNetworkString = getString(c.a().a("network_hint"));
                        showMessage(noNetworkString);
                    }
                } else {
                    String noNetworkString = getString(c.a().a("network_hint"));
                    showMessage(noNetworkString);
                }
                break;

            case 4:
                // The footer is hidden and the list goes back to idle, so scrolling to the end
                // retries the load.
                adapter.hideLoadMoreFooter();
                recyclerView.setIdleState();
                String netErrString = getString(c.a().a("network_hint"));
                showMessage(netErrString);
                break;

            case 3:
                new EventBuilder(getContext(), "H").setAction("news.list.load").setTimestamp().send();
                adapter.hideLoadMoreFooter();
                // An empty batch puts the list into end state, which stops further load-more calls
                // until a refresh resets it; a non-empty one is appended.
                if(list == null || list.size() == 0) {
                    recyclerView.setEndState();
                } else {
                    adapter.appendItems(list);
                    recyclerView.setIdleState();
                }
                break;

            case 5:
                refreshHead.hide();
                swipeRefresh.finishRefresh();
                Log.d("FeedLog", "get data from cache db success.");
                // Cached data on first show builds the adapter after a 400 ms delay; with an
                // adapter already present the items are prepended at once and the scroll to the
                // top is posted 50 ms later.
                if (adapter == null && getContext() != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            setupAdapter(list);

                        }
                    }, 400);
                } else {
                    hideLoading();
                    adapter.prependItems(list);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                recyclerView.scrollToPosition(0);
                            }
                        }
                    }, 50);
                }
                if(recyclerView.isEndState()) {
                    recyclerView.setIdleState();
                }

                break;
        }
    }

    /**
     * Creates the adapter and wires everything that depends on it: divider, list-top background,
     * item click, swipe and gallery callbacks, load-more and pull-to-refresh listeners, and the
     * timed auto refresh. Returns without changes when the fragment has no activity.
     */
    private void setupAdapter(final List<NewsList> list) {
        if(getActivity() == null) {
            return;
        }
        boolean isUrlString = true;
        // Items are treated as URL strings except in the "youtubes" and "jokes" channels, compared
        // without case.
        if(category.equalsIgnoreCase("youtubes")||category.equalsIgnoreCase("jokes")) {
            isUrlString = false;
        }
        if(category.equalsIgnoreCase("jokes")) {
            isUrlString = false;
        }
        adapter = new NewsAdapter(getActivity(), list, isUrlString);
        recyclerView.setAdapter(adapter);
        initContainer();
        initFrame();
        adapter.setItemClickListener(new ViewEventAdapter() {
            @Override
            public void onItemChanged(View v, int position, int type) {
                // Taps rejected by NetworkUtils.isFastClick are ignored, so a double tap does not
                // open two screens.
                if(NetworkUtils.isFastClick()) {
                    return;
                }
                // Each new screen scales up from the centre of the tapped view.
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(
                        v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
                // type: 1-3 article, 4 photo, 6 video, 10 city button
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        // Opening an article marks it read locally, redraws that row and reports
                        // it through the presenter; the item goes to the detail screen as JSON
                        // together with its id, type, URL, time, list position and channel.
                        if(position != -1) {
                            adapter.getItems().get(position).isReaded = true;
                            adapter.notifyItemChanged(position);
                            presenter.markNewsRead(getActivity(), adapter.getItems().get(position).id);
                            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                            intent.putExtra("id", adapter.getItems().get(position).id);
                            intent.putExtra("type", adapter.getItems().get(position).type);
                            intent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                            intent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                            intent.putExtra("time", adapter.getItems().get(position).published_at);
                            intent.putExtra("list_pos", position);
                            intent.putExtra("category", category);
                            ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
                        }
                        break;
                    case 4:
                        // Photo items open the gallery on the item's top_images starting at the
                        // first picture.
                        adapter.getItems().get(position).isReaded = true;
                        adapter.notifyItemChanged(position);
                        presenter.markNewsRead(getActivity(), adapter.getItems().get(position).id);
                        Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                        intent.putExtra("image_list", GsonUtils.listToJson(adapter.getItems().get(position).top_images));
                        intent.putExtra("image_index", 0);
                        ActivityOptionsCompat compat2 = ActivityOptionsCompat.makeScaleUpAnimation(
                                v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
                        ActivityCompat.startActivity(getActivity(), intent, compat2.toBundle());
                        break;
                    case 6:
                        // Video items pass the content field as the title extra and no time extra,
                        // otherwise like articles.
                        if(position != -1) {
                            adapter.getItems().get(position).isReaded = true;
                            adapter.notifyItemChanged(position);
                            presenter.markNewsRead(getActivity(), adapter.getItems().get(position).id);
                            Intent videoIntent = new Intent(getActivity(), VideoNewsDetailsActivity.class);
                            videoIntent.putExtra("id", adapter.getItems().get(position).id);
                            videoIntent.putExtra("type", adapter.getItems().get(position).type);
                            videoIntent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                            videoIntent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                            videoIntent.putExtra("title", adapter.getItems().get(position).content);
                            videoIntent.putExtra("list_pos", position);
                            videoIntent.putExtra("category", category);
                            ActivityCompat.startActivity(getActivity(), videoIntent, compat.toBundle());
                        }
                        break;

                    // The city button in the list starts the same picker flow as the prompt row.
                    case 10:
                        onLocationClick(v);
                        break;
                }
            }

            @Override
            public void onItemScrolled(View v, int parentPosition, int type, int position) {
                adapter.getItems().get(parentPosition).isReaded = true;
                adapter.notifyItemChanged(parentPosition);
                presenter.markNewsRead(getActivity(), adapter.getItems().get(parentPosition).id);
                Intent intent = new Intent(getActivity(), PhotoShowActivity.class);
                intent.putExtra("image_list", GsonUtils.listToJson(adapter.getItems().get(parentPosition).top_images));
                intent.putExtra("image_index", position);
                ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(
                        v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
                ActivityCompat.startActivity(getActivity(), intent, compat.toBundle());
            }

            @Override
            public void onItemMoved(View v, int fromPosition, int toPosition) {
                // Moving a row opens the unlike dialog for the item at fromPosition, unless the
                // dialog is already showing.
                if(!dialog.isShowing() && dialog != null) {
                    showUnlikeDialog(fromPosition);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        if(category.equals("local")) {
            // The header is added only for the local channel.
            adapter.showHeader();
        }
        recyclerView.withLayoutManager(layoutManager)
                .withFixedSize(true)
                .withItemAnimator(new DefaultItemAnimator())
                .withAdapter(adapter);

        recyclerView.setOnLoadMoreListener(new AutoLoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page before the last shown item, passing its seq_id as a string
                // (seq_id 1532 gives "1532"), then shows the footer and scrolls to it.
                presenter.loadPrevPage("" + adapter.getItems().get(adapter.getItemCount() - 1).seq_id);
                adapter.showLoadMoreFooter();
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }

            @Override
            public void onReachEnd() {
                String noMore = getContext().getString(c.a().a("no_more"));
                allLoadedView.setText(String.format(noMore));
                allLoadedView.setVisibility(View.VISIBLE);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getContext() != null && allLoadedView != null) {
                            allLoadedView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.refresh_tip_alpha));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(allLoadedView != null) {
                                        allLoadedView.setVisibility(View.GONE);
                                    }
                                }
                            }, 800);
                        }
                    }
                }, 500);

            }
        });
        swipeRefresh.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull hides the error view if it is showing and asks the presenter for newer
                // items.
                if(errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }
                presenter.loadNextPage();

            }
        });

        // auto refresh when the last refresh is more than two hours ago
        long lastRefreshTime = PrefUtils.getLong2(((NewsActivity)getActivity()).currentCategory);
        if(lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime > 2 * 60 * 60 * 1000) {
            // Slides the head down from one of its own heights above into place over 500 ms. When
            // the slide ends the head shows, spins with a value of screen width / 100 (1080 px
            // gives 10) and a refresh starts.
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    refreshHead.setVisibility(View.VISIBLE);
                    refreshHead.startRefreshing(DeviceInfo.getScreenWidth(getContext()) / 100);
                    presenter.loadNextPage();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setDuration(500);
            refreshHead.startAnimation(animation);
        }
    }

    private void showUnlikeDialog(final int position) {
        // -1 from the move callback means there is no item to hide.
        if(position == -1) {
            return;
        }
        // The reason list is chosen by the device language: one array for "english", another for
        // anything else.
        if(DeviceInfo.getLanguage().equals("english")) {
            unlikeReasons = getActivity().getResources().getStringArray(R.array.unlike_reason_english);
        } else {
            unlikeReasons = getActivity().getResources().getStringArray(R.array.unlike_reason_india);
        }
        List<String> list = new ArrayList<>();
        for(String reason : unlikeReasons) {
            list.add(reason);
        }
        // Index 2 is the slot for the article's source. With no source that entry is removed and
        // the array shrinks by one, so later reasons move down one index (with 5 reasons, what was
        // index 3 becomes 2) and the indexes sent on OK refer to the shorter list.
        String source = adapter.getItems().get(position).source;
        if(source == null || source.equals("")) {
            list.remove(2);
            unlikeReasons = new String[unlikeReasons.length - 1];
            list.toArray(unlikeReasons);
        } else {
            unlikeReasons[2] = adapter.getItems().get(position).source;
        }
        // Fresh flags on each open, so choices from an earlier dialog do not carry over.
        selectedReasons = new boolean[unlikeReasons.length];
        for(int i = 0;i < selectedReasons.length;i ++) {
            selectedReasons[i] = false;
        }
        View unlikeReasonView = LayoutInflater.from(getActivity()).inflate(R.layout.multi_dialog_view, null);
        UnlikeReasonAdapter unlikeReasonAdapter = new UnlikeReasonAdapter(getActivity(), unlikeReasons);
        TextView title = (TextView) unlikeReasonView.findViewById(R.id.dialog_title);
        c.a().a(title);
        int title_id = c.a().a("unlike_reason_dialog_title");
        String unlikeReasonTitle = getActivity().getString(title_id);
        title.setText(unlikeReasonTitle);
        View divider = unlikeReasonView.findViewById(R.id.divider_view);
        c.a().a(divider);
        ListView listView = (ListView) unlikeReasonView.findViewById(R.id.listView);
        // The divider drawable follows the "night_mode" preference.
        if(PrefUtils.getBoolean2("night_mode")) {
            listView.setDivider(getResources().getDrawable(R.drawable.font_line_night));
        } else {
            listView.setDivider(getResources().getDrawable(R.drawable.font_line_day));
        }
        listView.setDividerHeight(1);
        listView.setAdapter(unlikeReasonAdapter);
        c.a().a(listView);
        TextView positive = (TextView) unlikeReasonView.findViewById(R.id.dialog_ok);
        c.a().a(positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selected reason indexes joined by ';'
                String reasonList = "";
                int i = 0;
                for(boolean b : selectedReasons) {
                    if(b) {
                        reasonList += (i + ";");
                    }
                    i ++;
                }
                if(!reasonList.equals("")) {
                    reasonList = reasonList.substring(0, reasonList.length() - 1);
                }
                // Sends a tracking event with the article id, asks the presenter to load extra
                // news given the id and reasons, then removes the row before closing the dialog.
                EventBuilder builder = new EventBuilder(getContext(),"F").setAction("news.list.shield");
                String id = adapter.getItems().get(position).id;
                builder.setTimestamp().put("articleid",id).send();
                presenter.loadExtraNews(adapter.getItems().get(position).id, reasonList);
                adapter.removeItem(position);
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // The content view is set after show, since AlertDialog puts its own content into the
        // window when it is first shown.
        dialog.show();
        dialog.getWindow().setContentView(unlikeReasonView);
        c.a().a(unlikeReasonView);
    }

    /**
     * Rows come from the fragment's unlikeReasons field; each row's click toggles its checkbox and
     * the matching entry in selectedReasons. Items have no data objects or ids of their own.
     */
    public class UnlikeReasonAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public UnlikeReasonAdapter(Context context, String[] reasons) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return unlikeReasons.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if(view == null) {
                view = inflater.inflate(R.layout.item_dialog, null);
            }
            TextView title = (TextView) view.findViewById(R.id.text);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.multi_image);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout_multi);
            checkBox.setVisibility(View.VISIBLE);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index captured in position keeps the checkbox and
                    // selectedReasons[position] in step.
                    if(checkBox.isChecked()){
                        checkBox.setChecked(false);
                        selectedReasons[position] = false;
                    }else{
                        checkBox.setChecked(true);
                        selectedReasons[position] = true;
                    }
                }
            });
            title.setText(unlikeReasons[position]);
            c.a().a(view);
            return view;
        }
    }


    @Override
    public void setRefreshing(boolean flag) {
    }


    /**
     * Adds a one-pixel vertical divider coloured from the "list_divider" resource; releaseData
     * recolours the same decoration through the itemDecoration field.
     */
    public void initContainer() {
        if(recyclerView != null) {
            itemDecoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
            itemDecoration.setWidth(1);
            if(itemDecoration != null) {
                itemDecoration.setColor(ContextCompat.getColor(App.getAppContext(), c.a().c("list_divider")));
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Chooses the list-top background drawable by the "night_mode" preference; called from
     * setupAdapter and releaseData so it follows the current mode.
     */
    public void initFrame() {
        if(listTopView != null && getContext() != null) {
            if(PrefUtils.getBoolean2("night_mode")) {
                frameLayout.setBackground(getContext().getResources().getDrawable(R.drawable.list_top_night));
            } else {
                frameLayout.setBackground(getContext().getResources().getDrawable(R.drawable.list_top_day));
            }
        }
    }
}
