/*
 * Shows one news article and tracks how the reader uses it. Launch extras, or a custom-data JSON
 * extra, give the id and type, and NewsDetailsPresenter fetches the details. showDetails renders
 * them in a JavaScript-enabled WebView and, 600 ms later, fills the like counters and a
 * related-articles list. A skin listener pushes font size and day/night mode into the page through
 * JavaScript calls. Buttons for like, unlike, save, subscribe, share and font size change local
 * fields, call the presenter and send tracking events. The lifecycle callbacks and scrolling
 * collect time and read depth, and onDestroy hands them to App.addDetail through reportDetail.
 */
package com.lb.news.module.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.a.track.EventBuilder;
import com.lb.news.app.App;
import com.lb.news.annotation.InitParams;
import com.lb.news.bean.DetailUtil;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.config.AdConfigManager;
import com.lb.news.database.NewsDao;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.NewsDetailsPresenter;
import com.lb.news.module.presenter.RegisterPresenter;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.module.view.NewsDetailsView;
import com.lb.news.module.ui.adapter.FontSizePopupWindow;
import com.lb.news.module.ui.adapter.SubscribeAdapter;
import com.lb.news.module.ui.adapter.WebViewActivity;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.util.NetworkUtils2;
import com.lb.news.util.PrefUtils;
import com.lb.news.webview.JsBridge;
import com.lb.news.webview.WebViewHelper;
import com.lb.news.widget.CustomScrollView;
import com.lb.news.widget.ScrollListener;
import com.lb.news.widget.SwipeBackActivity;
import com.obvitix.advert.api.AdData;
import com.obvitix.advert.api.AdImageInfo;
import com.obvitix.advert.api.AdLoader;
import com.obvitix.advert.api.AdNativeLayout;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The base class is configured with the layout and a progress-bar container id, and the generic
 * parameter makes `presenter` a NewsDetailsPresenter. Many handlers still cast it to reach
 * presenter-specific methods.
 */
@InitParams(layoutRes = R.layout.activity_news_details, containerId = R.id.progressBar)
public class NewsDetailsActivity extends SwipeBackActivity<NewsDetailsPresenter> implements View.OnClickListener, ChannelEditView, NewsDetailsView, ScrollListener {

    private final String TAG = "NewsDetailsActivity";
    private RecyclerView recyclerView;
    private CustomScrollView scrollView;
    private SubscribeAdapter adapter = null;
    private View nativeLayout = null;
    private View subscribeLayout = null;
    private RelativeLayout likeLayout = null;
    private RelativeLayout unlikeLayout = null;
    private ImageView likeIcon = null;
    private ImageView unlikeIcon = null;
    private TextView likeCount = null;
    private TextView unlikeCount = null;
    private TextView likeAnimation = null;
    private TextView unlikeAnimation = null;
    private ImageView saveIcon = null;
    private boolean saved = false;
    /**
     * The like buttons in onClick change this value together with `liked`. `liked` is true only
     * while likeState is 1, as updateLikeIcons enforces.
     */
    private int likeState = 0; // 0 neither liked nor unliked, 1 liked, 2 unliked
    private WebView webView;
    private String newsId;
    private String newsType = "";
    private String newsJson = null;
    private String publishedAt = "";
    private FontSizePopupWindow fontSizePopup = null;
    private View divider;
    private c.a_2 skinListener;
    private TextView siteUrlText = null;
    private TextView subscribeButton = null;
    private NewsDetails newsDetails = null;
    private LinearLayout networkErrorLayout = null;
    private String detailUrl = "";
    /**
     * Handler on the main thread, created with the activity. It runs the delayed details fill, the
     * ad reveal and the hiding of the like animation text.
     */
    private Handler handler = new Handler();
    /**
     * Set only by showDetails. onDestroy clears the handler's queue only once this is non-null.
     */
    private Runnable loadRunnable = null;
    /**
     * Whole minutes of the last visible stretch, computed in onPause and reported by reportDetail.
     */
    private int durationMinutes = 0;
    /**
     * Timestamp from the last onResume. onPause uses it as the start of the visible stretch.
     */
    private long resumeTime = 0;
    private int listPosition = 0;
    private String category = "";
    /**
     * Set once the share chooser is opened; reported as is_share.
     */
    private boolean shared = false;
    private boolean liked = false;
    /**
     * Ids of related articles opened from this page, reported as relatedarticleid.
     */
    private List<String> readIds = null;
    /**
     * Highest scroll depth reached, in percent and capped at 100. onScrollChanged only raises it.
     */
    private float readPercent = 0.0f;
    /**
     * True when the activity was launched with a non-empty "customdata" extra. Up, Back and the
     * refresh button then open NewsActivity instead of simply going back.
     */
    private boolean fromCustomData = false;
    private TextView refreshMsg = null;
    private TextView refreshButton = null;
    AdNativeLayout adLayout = null;
    AdLoader adLoader = null;
    /**
     * Set when an ad click opens a "market" URL. onResume uses it to rebuild the ad after the user
     * returns.
     */
    private boolean openedMarket;

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nativeLayout = findViewById(R.id.native_layout);
        subscribeLayout = findViewById(R.id.subscrible_layout);
        likeLayout = (RelativeLayout) findViewById(R.id.like_layout);
        unlikeLayout = (RelativeLayout) findViewById(R.id.unlike_layout);
        likeLayout.setOnClickListener(this);
        unlikeLayout.setOnClickListener(this);
        likeIcon = (ImageView) findViewById(R.id.iv_like);
        unlikeIcon = (ImageView) findViewById(R.id.iv_unlike);
        likeCount = (TextView) findViewById(R.id.tv_like);
        unlikeCount = (TextView) findViewById(R.id.tv_unlike);
        likeAnimation = (TextView) findViewById(R.id.tv_like_animation);
        unlikeAnimation = (TextView) findViewById(R.id.tv_unlike_animation);
        siteUrlText = (TextView) findViewById(R.id.tv_site_url);
        subscribeButton = (TextView) findViewById(R.id.tv_subscrible_handle);
        subscribeButton.setOnClickListener(this);
        networkErrorLayout = (LinearLayout) findViewById(R.id.layout_not_network);
        refreshButton = (TextView) networkErrorLayout.findViewById(R.id.network_refresh);
        refreshButton.setOnClickListener(this);
        refreshMsg = (TextView) networkErrorLayout.findViewById(R.id.tv_refresh_msg);
        scrollView = (CustomScrollView) findViewById(R.id.details_scrollView);
        scrollView.setScrollViewListener(this);
        divider = findViewById(R.id.details_divider);
        webView = (WebView) findViewById(R.id.webView);
        // JavaScript must be on for the callJsFuc_* calls the skin listener makes and for the
        // JsBridge exposed to the page as "Android".
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.addJavascriptInterface(new JsBridge(this), "Android");
        newsId = getIntent().getStringExtra("id");
        newsType = getIntent().getStringExtra("type");
        newsJson = getIntent().getStringExtra("news");
        listPosition = getIntent().getIntExtra("list_pos", 0);
        category = getIntent().getStringExtra("category");
        // For a custom-data launch, handleCustomData has already replaced the id and type and no
        // presenter is made here. Until one exists, onClick ignores every tap.
        if (!handleCustomData()) {
            presenter = new NewsDetailsPresenter(this, newsId, newsType);
            presenter.fetchNewsDetails(newsId, newsType);
        }
        // The list is created after the fetch has started but before any related item can be
        // clicked, because the list only appears in showDetails.
        readIds = new ArrayList<>();
        FlurryAgent.logEvent("NewsDetailsActivity");
        new EventBuilder(App.getAppContext(), "B")
                .setAction("news.article").setTimestamp()
                .put("articleid", newsId)
                .send();
        skinListener = new c.a_2() {
            // 1: font size changed, 2: day/night mode changed
            @Override
            public void a(int skinId) {
                // Zero is ignored. Any value other than 1 or 2 still refreshes the save icon and
                // re-sets the adapter.
                if (webView != null && skinId != 0) {
                    if (skinId == 2) {
                        // Chooses the page's JavaScript night or day function from the stored flag
                        // and recolours the divider to match.
                        if (PrefUtils.getBoolean2("night_mode")) {
                            webView.loadUrl("javascript:callJsFuc_SetNightMode()");
                            divider.setBackgroundColor(getResources().getColor(R.color.list_divider_night));
                        } else {
                            webView.loadUrl("javascript:callJsFuc_SetDayMode()");
                            divider.setBackgroundColor(getResources().getColor(R.color.list_divider_day));
                        }
                        // The subscribe text colour depends on the skin, so it is recomputed here.
                        // This only happens once details have loaded.
                        if (subscribeButton != null && newsDetails != null) {
                            subscribeButton.setTextColor(newsDetails.subscribed ? getResources().getColor(c.a().c("textColorPrimary")) : getResources().getColor(R.color.colorPrimary));
                        }
                    } else if (skinId == 1) {
                        // The stored index maps 0→"s", 1→"m", 2→"l", 3→"xl", and 1 is the default.
                        // An index outside 0–3 passes an empty size string to the page.
                        int fontIndex = PrefUtils.getIntOrDefault("font_size", 1);
                        String fs = "";
                        switch (fontIndex) {
                            case 0:
                                fs = "s";
                                break;
                            case 1:
                                fs = "m";
                                break;
                            case 2:
                                fs = "l";
                                break;
                            case 3:
                                fs = "xl";
                                break;
                        }
                        webView.loadUrl("javascript:callJsFuc_SetFontSize('" + fs + "')");
                    }
                    // The favourite state comes from the presenter, so it is null-checked. A
                    // custom-data launch may have no presenter yet.
                    if (presenter != null && ((NewsDetailsPresenter) presenter).isFavoriteNewsId()) {
                        saveIcon.setImageResource(c.a().b("icon_save_selected"));
                    } else {
                        saveIcon.setImageResource(c.a().b("icon_save"));
                    }
                    // Setting the same adapter again makes the RecyclerView rebind its rows.
                    // Before showDetails' runnable runs, adapter is still null.
                    recyclerView.setAdapter(adapter);
                }
            }
        };
        // Paired with c.a().b(skinListener) in onDestroy.
        c.a().a(skinListener);
        initActions();
        App.pushActivity(this);
        // Reset before initAd so a stale flag cannot trigger an ad reload on the first onResume.
        openedMarket = false;
        if (DeviceInfo.shouldLoadImages(this)) {
            Log.d(TAG, "init ad ......");
            initAd();
        }
    }

    /**
     * Returns true only for a non-empty "customdata" extra. It then reads "newsId" and "type" from
     * that JSON into the fields. If parsing fails, the values already read from the intent extras
     * stay in place, and the method still returns true. A RegisterPresenter is also created with
     * the device IMEI.
     */
    private boolean handleCustomData() {
        String strcus = getIntent().getStringExtra("customdata");
        if (strcus != null && !strcus.equals("")) {
            Log.i(TAG, "strcustom=" + strcus);
            fromCustomData = true;
            try {
                JSONObject customJson = new JSONObject(strcus);
                newsId = customJson.getString("newsId");
                newsType = customJson.getString("type");
            } catch (Exception e) {
                // ignore
            }
            new RegisterPresenter(this, DeviceInfo.getImei(this), false);
            return true;
        }
        return false;
    }

    /**
     * Builds an ad loader for the "Details" place from AdConfigManager and attaches it to the
     * AdNativeLayout view. On success, the first image of the ad goes into ad_img and the layout
     * appears 2 seconds later. On failure the layout is hidden. onResume calls this again after a
     * market link was opened, stopping the old loader first.
     */
    private void initAd() {
        final ImageView adImage = (ImageView) findViewById(R.id.ad_img);
        AdLoader.AdListener adListener = new AdLoader.AdListener() {
            @Override
            public void onNativeDataSucceeded(AdData data) {
                Log.d("AdRequest", "Ad Request Success!!!");
                // The activity may already be finishing when the callback arrives. An ad with no
                // image infos is treated as nothing to show.
                if (!NewsDetailsActivity.this.isFinishing() && data != null && data.getAdImageInfos() != null && data.getAdImageInfos().size() > 0) {
                    Glide.with(NewsDetailsActivity.this).load(((AdImageInfo) data.getAdImageInfos().get(0)).getUri()).asBitmap().placeholder(R.drawable.item_image_default).into(adImage);
                    // The 2000 ms delay goes through the activity handler. onDestroy's
                    // removeCallbacksAndMessages(null) can therefore drop it, but only once
                    // loadRunnable exists.
                    NewsDetailsActivity.this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adLayout != null) {
                                adLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onNativeFailed() {
                if (!NewsDetailsActivity.this.isFinishing()) {
                    adLayout.setVisibility(View.GONE);
                    Log.d("AdRequest", "Ad Request Failed!!!");
                }
            }
        };
        adLoader = new AdLoader.Builder(this, AdConfigManager.getInstance().getAdPlaceId("Details", "YOUR_AD_PLACE_ID"))
                .setChannelId(getString(R.string.rms_sdk_channel_one), "")
                .setListener(adListener).setAdClickListener(new AdLoader.AdClickListener() {
                    @Override
                    public void onAdClick(String url) {
                        // A "market…" URL opens through an ACTION_VIEW intent, and any failure to
                        // start it is swallowed. Only a successful start sets openedMarket, so
                        // only then does onResume reload the ad.
                        if (url != null && url.startsWith("market")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                                openedMarket = true;
                            } catch (Exception e) {
                                // ignore
                            }
                        } else {
                            // Every other ad URL opens inside the app's WebViewActivity under the
                            // "site_url" extra, the same extra the article's own links use.
                            Intent intent = new Intent(NewsDetailsActivity.this, WebViewActivity.class);
                            intent.putExtra("site_url", url);
                            startActivity(intent);
                        }
                    }
                }).build();
        adLayout = (AdNativeLayout) findViewById(R.id.AdNativeLayout);
        adLayout.setAdLoader(adLoader);
        adLoader.startLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // The cast applies to the millisecond difference before dividing, and one is added so any
        // visible time counts. For example, 90,000 ms gives 90000/60000 = 1, plus 1 = 2 minutes.
        // Only the latest resume–pause stretch is kept, not a running total.
        durationMinutes = (int) (System.currentTimeMillis() - resumeTime) / 60000 + 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // openedMarket is cleared before initAd so that one market visit causes exactly one
        // reload.
        if (openedMarket && DeviceInfo.shouldLoadImages(this)) {
            Log.d(TAG, "init ad ......");
            openedMarket = false;
            if (adLoader != null) {
                adLoader.stop();
            }
            initAd();
        }
        if (webView != null) {
            webView.onResume();
        }
        // Taken after the WebView resumes. It marks the start of the stretch that onPause
        // measures.
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The input cancel and WebView pause run only on API 21 and above.
                if (webView != null && Build.VERSION.SDK_INT > 20) {
                    webView.cancelPendingInputEvents();
                    webView.onPause();
                }
                // Result code 101 carries the current "subscribed" flag back to the caller.
                // onKeyDown does the same for Back.
                if (newsDetails != null) {
                    try {
                        Intent data = new Intent();
                        data.putExtra("subscribed", newsDetails.subscribed);
                        setResult(101, data);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                // A custom-data launch first brings NewsActivity to the front with
                // FLAG_ACTIVITY_CLEAR_TOP before this screen closes.
                if (fromCustomData) {
                    openNewsListAndFinish();
                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        App.removeActivity(this);
        // The WebView is detached from its parent before destroy() and then nulled. The skin
        // listener's null check then skips any late callback.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        c.a().b(skinListener);
        // removeCallbacksAndMessages(null) drops every pending post on this handler, including the
        // ad reveal and the animation hide.
        if (handler != null && loadRunnable != null) {
            handler.removeCallbacks(loadRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        if (adLoader != null) {
            adLoader.stop();
        }
        // The read report is built while the fields still hold this visit's values and before the
        // superclass teardown.
        reportDetail();
        super.onDestroy();
    }

    /**
     * Wires the save, share and menu icons. The save icon's first image follows the presenter's
     * favourite state, which is unknown when the presenter is still null.
     */
    private void initActions() {
        saveIcon = (ImageView) findViewById(R.id.iv_save);
        saveIcon.setOnClickListener(this);
        if (presenter != null && ((NewsDetailsPresenter) presenter).isFavoriteNewsId()) {
            saveIcon.setImageResource(c.a().b("icon_save_selected"));
        } else {
            saveIcon.setImageResource(c.a().b("icon_save"));
        }
        ((ImageView) findViewById(R.id.iv_share)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_menu)).setOnClickListener(this);
    }

    @Override
    public void showDetails(final NewsDetails details) {
        // Keeps the URL used by Share, the publish time passed to the page, and the details used
        // by Subscribe, Up, Back and reportDetail.
        detailUrl = details.detail_url;
        publishedAt = details.published_at;
        newsDetails = details;
        WebViewHelper.getInstance().loadContent(webView, details.title, details.content, details.source, details.source_url, publishedAt);
        // Every link tapped in the article opens in WebViewActivity instead. Returning true stops
        // the WebView itself from navigating.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(NewsDetailsActivity.this, WebViewActivity.class);
                intent.putExtra("site_url", url);
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs the skin handler for font size (1) and then day/night (2). This way a
                // freshly rendered page picks up the current settings.
                skinListener.a(1);
                skinListener.a(2);
                super.onPageFinished(webView, s);
            }
        });
        subscribeLayout.setVisibility(View.VISIBLE);
        // The subscribe row shows the source only when site_url is non-empty. Otherwise the URL
        // text and the button are hidden. The subscribed state picks the label, background and
        // text colour.
        if (newsDetails.site_url != null && !newsDetails.site_url.isEmpty()) {
            siteUrlText.setText(newsDetails.site_url);
            subscribeButton.setText(newsDetails.subscribed ? getString(c.a().a("unsubscrible")) : getString(c.a().a("subscrible")));
            if (newsDetails.subscribed) {
                subscribeButton.setBackground(getResources().getDrawable(R.drawable.detail_subscirbled));
            } else {
                subscribeButton.setBackground(getResources().getDrawable(R.drawable.detail_unsubscirbled));
            }
            subscribeButton.setTextColor(newsDetails.subscribed ? getResources().getColor(c.a().c("textColorPrimary")) : getResources().getColor(R.color.colorPrimary));
        } else {
            siteUrlText.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        }
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                if (NewsDetailsActivity.this.isFinishing() || NewsDetailsActivity.this.getBaseContext() == null) {
                    return;
                }
                nativeLayout.setVisibility(View.VISIBLE);
                likeCount.setText("" + details.like_count);
                unlikeCount.setText("" + details.unlike_count);
                likeState = details.liked;
                updateLikeIcons();
                adapter = new SubscribeAdapter(NewsDetailsActivity.this, details.favour);
                recyclerView.setAdapter(adapter);
                // Each run of this runnable adds one more decoration to the same RecyclerView.
                recyclerView.addItemDecoration(listDivider);
                adapter.setItemClickListener(new ViewEventAdapter() {
                    @Override
                    public void onItemChanged(View view, int position, int op) {
                        // Rapid repeated taps are dropped. A position of -1 (no bound row) is
                        // ignored as well.
                        if (NetworkUtils.isFastClick()) {
                            return;
                        }
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2,
                                view.getHeight() / 2, 0, 0);
                        if (position != -1) {
                            // The row is marked read in the adapter and in NewsDao before the op
                            // is examined, so even unhandled ops count as read.
                            adapter.getItems().get(position).isReaded = true;
                            adapter.notifyItemChanged(position);
                            NewsDao.markNewsRead(App.getAppContext(), adapter.getItems().get(position).id);
                            // op values 1–3 open another NewsDetailsActivity, 4 opens
                            // PhotoShowActivity at the first image, and 6 opens
                            // VideoNewsDetailsActivity. Each of these records the id in readIds.
                            // Other values do nothing more.
                            switch (op) {
                                case 1:
                                case 2:
                                case 3:
                                    Intent detailsIntent = new Intent(NewsDetailsActivity.this, NewsDetailsActivity.class);
                                    detailsIntent.putExtra("id", adapter.getItems().get(position).id);
                                    detailsIntent.putExtra("type", adapter.getItems().get(position).type);
                                    detailsIntent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                                    detailsIntent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                                    detailsIntent.putExtra("category", category);
                                    ActivityCompat.startActivity(NewsDetailsActivity.this, detailsIntent, options.toBundle());
                                    readIds.add(adapter.getItems().get(position).id);
                                    break;
                                case 4:
                                    Intent photoIntent = new Intent(NewsDetailsActivity.this, PhotoShowActivity.class);
                                    photoIntent.putExtra("image_list", GsonUtils.listToJson(adapter.getItems().get(position).top_images));
                                    photoIntent.putExtra("image_index", 0);
                                    ActivityOptionsCompat options2 = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2,
                                            view.getHeight() / 2, 0, 0);
                                    ActivityCompat.startActivity(NewsDetailsActivity.this, photoIntent, options2.toBundle());
                                    readIds.add(adapter.getItems().get(position).id);
                                    break;
                                case 6:
                                    Intent videoIntent = new Intent(NewsDetailsActivity.this, VideoNewsDetailsActivity.class);
                                    videoIntent.putExtra("id", adapter.getItems().get(position).id);
                                    videoIntent.putExtra("type", adapter.getItems().get(position).type);
                                    videoIntent.putExtra("news", GsonUtils.toJson2(adapter.getItems().get(position)));
                                    videoIntent.putExtra("detail_url", adapter.getItems().get(position).detail_url);
                                    videoIntent.putExtra("title", adapter.getItems().get(position).content);
                                    videoIntent.putExtra("category", category);
                                    ActivityCompat.startActivity(NewsDetailsActivity.this, videoIntent, options.toBundle());
                                    readIds.add(adapter.getItems().get(position).id);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
                // The layout manager is set after the adapter, inside the same runnable, so the
                // list only lays out once the details have arrived.
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewsDetailsActivity.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);
            }
        };
        handler.postDelayed(loadRunnable, 600);
    }

    /**
     * Maps likeState to the two icons: 1 selects like, 2 selects unlike, and anything else shows
     * both plain. It also keeps `liked` true only for state 1.
     */
    private void updateLikeIcons() {
        if (likeState == 1) {
            likeIcon.setImageResource(R.drawable.like_selected);
            unlikeIcon.setImageResource(R.drawable.unlike);
            liked = true;
        } else if (likeState == 2) {
            unlikeIcon.setImageResource(R.drawable.unlike_selected);
            likeIcon.setImageResource(R.drawable.like);
            liked = false;
        } else {
            likeIcon.setImageResource(R.drawable.like);
            unlikeIcon.setImageResource(R.drawable.unlike);
            liked = false;
        }
    }

    /**
     * Applies the subscribed state: toast, flag, and the button's label, colour and background. It
     * touches newsDetails directly, so details must already be loaded.
     */
    @Override
    public void showLoading2() {
        showToast(getString(c.a().a("subscrible_success")));
        newsDetails.subscribed = true;
        subscribeButton.setTextColor(getResources().getColor(c.a().c("textColorPrimary")));
        subscribeButton.setText(getString(c.a().a("unsubscrible")));
        subscribeButton.setBackground(getResources().getDrawable(R.drawable.detail_subscirbled));
    }

    /**
     * Mirror of showLoading2 for the unsubscribed state.
     */
    @Override
    public void hideLoading2() {
        showToast(getString(c.a().a("unsubscrible_success")));
        newsDetails.subscribed = false;
        subscribeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        subscribeButton.setText(getString(c.a().a("subscrible")));
        subscribeButton.setBackground(getResources().getDrawable(R.drawable.detail_unsubscirbled));
    }

    /**
     * Shows the "+1"/"-1" text, plays favorite_animation and hides the view again 1000 ms later
     * through the shared handler.
     */
    private void playLikeAnimation(TextView textView) {
        final TextView view = textView;
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.favorite_animation);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Without a presenter, no button does anything, including share and the font menu.
        if (presenter == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_subscrible_handle:
                // When subscribed, this calls presenter.refreshNewsDetails with the site URL and
                // logs "doneunsub". Otherwise it calls loadNewsDetails and logs "donesub".
                if (newsDetails.subscribed) {
                    presenter.refreshNewsDetails(newsDetails.site_url);
                    new EventBuilder(App.getAppContext(), "S")
                            .setAction("news.detail.doneunsub").setTimestamp()
                            .put("subid", newsDetails.site_url)
                            .send();
                } else {
                    presenter.loadNewsDetails(newsDetails.site_url);
                    new EventBuilder(App.getAppContext(), "S")
                            .setAction("news.detail.donesub").setTimestamp()
                            .put("subid", newsDetails.site_url)
                            .send();
                }
                break;
            case R.id.like_layout:
                // Taps are counted only when online; offline they show the network hint and change
                // nothing. The counters are parsed back from the TextViews, so they must hold
                // plain integers.
                if (NetworkUtils2.isConnected(App.getAppContext())) {
                    // A second tap on like withdraws it: the count drops by one and the state
                    // returns to neutral.
                    if (liked) {
                        likeAnimation.setText("-1");
                        likeCount.setText("" + (Integer.parseInt(likeCount.getText().toString()) - 1));
                        likeState = 0;
                        liked = false;
                    } else {
                        likeAnimation.setText("+1");
                        likeCount.setText("" + (Integer.parseInt(likeCount.getText().toString()) + 1));
                        // Moving from unlike to like also lowers the unlike count, floored at 0.
                        // Example: 10 likes, 3 unlikes, state 2 → tap like → 11 likes, 2 unlikes,
                        // state 1.
                        int count = Integer.parseInt(unlikeCount.getText().toString());
                        if (likeState == 2) {
                            unlikeCount.setText("" + (count - 1 < 0 ? "0" : count - 1));
                        }
                        likeState = 1;
                        liked = true;
                    }
                    playLikeAnimation(likeAnimation);
                    presenter.collectNews();
                    updateLikeIcons();
                    new EventBuilder(App.getAppContext(), "T")
                            .setAction("news.detail.like").setTimestamp()
                            .put("articleid", newsId)
                            .send();
                } else {
                    showMessage(App.getAppContext().getString(c.a().a("network_hint")));
                }
                break;
            case R.id.unlike_layout:
                if (NetworkUtils2.isConnected(App.getAppContext())) {
                    // Same rules as like, mirrored. A second unlike tap withdraws it, and moving
                    // from like to unlike lowers the like count, floored at 0.
                    if (likeState == 2) {
                        unlikeAnimation.setText("-1");
                        unlikeCount.setText("" + (Integer.parseInt(unlikeCount.getText().toString()) - 1));
                        likeState = 0;
                        liked = false;
                    } else {
                        unlikeAnimation.setText("+1");
                        unlikeCount.setText("" + (Integer.parseInt(unlikeCount.getText().toString()) + 1));
                        int count = Integer.parseInt(likeCount.getText().toString());
                        if (likeState == 1) {
                            likeCount.setText("" + (count - 1 < 0 ? "0" : count - 1));
                        }
                        likeState = 2;
                        liked = false;
                    }
                    playLikeAnimation(unlikeAnimation);
                    presenter.uncollectNews();
                    updateLikeIcons();
                    new EventBuilder(App.getAppContext(), "T")
                            .setAction("news.detail.unlike").setTimestamp()
                            .put("articleid", newsId)
                            .send();
                } else {
                    showMessage(App.getAppContext().getString(c.a().a("network_hint")));
                }
                break;
            case R.id.network_refresh:
                // After a failed custom-data load, onRefresh relabels this button, and tapping it
                // opens the news list instead of retrying.
                if (fromCustomData) {
                    openNewsListAndFinish();
                } else {
                    // reload
                    presenter.fetchNewsDetails(newsId, newsType);
                    // The error layout is hidden only after the new fetch has started and the
                    // loader is showing.
                    showLoading();
                    if (networkErrorLayout.getVisibility() == View.VISIBLE) {
                        networkErrorLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.iv_save:
                // `saved` is re-read from the presenter each time, so the icon and report follow
                // the stored state rather than earlier taps.
                saved = ((NewsDetailsPresenter) presenter).isFavoriteNewsId();
                if (!saved) {
                    // A custom-data launch has no "news" JSON extra, so the list item is fetched
                    // first. showNewsItem then serialises it and calls saveNews.
                    if (fromCustomData) {
                        ((NewsDetailsPresenter) presenter).fetchNewsList(newsId, newsType);
                    } else {
                        saveNews();
                    }
                } else {
                    // already saved, so remove it
                    if (((NewsDetailsPresenter) presenter).isCollectedNews(newsJson)) {
                        saved = false;
                        saveIcon.setImageResource(c.a().b("icon_save"));
                        showToast(getString(c.a().a("cancel_save")));
                        new EventBuilder(App.getAppContext(), "O")
                                .setAction("news.detail.uncollect").setTimestamp()
                                .put("articleid", newsId)
                                .send();
                    }
                }
                break;
            case R.id.iv_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares detailUrl, which stays "" until showDetails has run.
                shareIntent.putExtra(Intent.EXTRA_TEXT, detailUrl);
                startActivity(Intent.createChooser(shareIntent, getString(c.a().a("share_dialog_title"))));
                shared = true;
                // The tracking category and action depend on whether the "from" extra equals
                // "bookmark".
                if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("bookmark")) {
                    new EventBuilder(App.getAppContext(), "O")
                            .setAction("news.menu.share").setTimestamp()
                            .put("articleid", newsId)
                            .send();
                } else {
                    new EventBuilder(App.getAppContext(), "U")
                            .setAction("news.detail.share").setTimestamp()
                            .put("articleid", newsId)
                            .send();
                }
                break;
            case R.id.iv_menu:
                dimWindow();
                // The popup is created once and reused. A new dismiss listener replaces the
                // previous one on every open.
                if (fontSizePopup == null) {
                    fontSizePopup = new FontSizePopupWindow(this);
                }
                fontSizePopup.showAtLocation(this.findViewById(R.id.iv_menu),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                fontSizePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Undims the window and passes the popup's own skinListener to c.a().b,
                        // the same call onDestroy makes for this activity's listener.
                        undimWindow();
                        c.a().b(fontSizePopup.skinListener);
                    }
                });
                break;
        }
    }

    /**
     * Marks the article saved only when presenter.isCollected reports true for newsJson. In that
     * case it updates the icon, shows a toast and logs "collect". Otherwise it changes nothing.
     */
    private void saveNews() {
        if (((NewsDetailsPresenter) presenter).isCollected(newsJson)) {
            saved = true;
            saveIcon.setImageResource(c.a().b("icon_save_selected"));
            showToast(getString(c.a().a("save_success")));
            new EventBuilder(App.getAppContext(), "O")
                    .setAction("news.detail.collect").setTimestamp()
                    .put("articleid", newsId)
                    .send();
        }
    }

    /**
     * Shows the error layout. For a custom-data launch it first swaps the message and button to
     * the page-not-found texts.
     */
    @Override
    public void onRefresh() {
        if (fromCustomData) {
            refreshMsg.setText(getString(R.string.page_not_found_msg));
            refreshButton.setText(getString(R.string.page_not_found_button));
        }
        networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNewsItem(NewsList response) {
        // The fetched list item becomes newsJson, so a later unsave check in onClick uses this
        // JSON too.
        newsJson = GsonUtils.toJson2(response);
        saveNews();
    }

    @Override
    public void showMessage2(String msg) {
        showToast(getString(c.a().a("save_failed")));
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    /**
     * Builds one DetailUtil from this visit's fields and queues it with App.addDetail. Id and
     * source are empty strings if details never loaded. percent is readPercent truncated, so 57.9
     * gives 57. session_id is App.deviceId followed by the current milliseconds.
     */
    public void reportDetail() {
        DetailUtil detailUtil = new DetailUtil();
        if (newsDetails != null) {
            detailUtil.source = newsDetails.source;
            detailUtil.id = newsDetails.id;
        } else {
            detailUtil.source = "";
            detailUtil.id = "";
        }
        detailUtil.is_like = liked;
        detailUtil.category = category;
        detailUtil.list_post = listPosition;
        detailUtil.duration = durationMinutes;
        detailUtil.percent = (int) readPercent;
        detailUtil.is_share = shared;
        detailUtil.is_favorite = saved;
        detailUtil.is_comment = false;
        detailUtil.is_report = false;
        detailUtil.click_add = false;
        detailUtil.session_id = App.deviceId + System.currentTimeMillis();
        detailUtil.c_count = 0;
        detailUtil.relatedarticleid = readIds;
        detailUtil.type = "click";
        App.addDetail(detailUtil);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The scrollable range excludes the related list's height. For example, scrollY 300 with
        // content 2000, viewport 800 and list 200 gives 300/(2000−800−200)×100 = 30%.
        float readP = (float) scrollY / (float) (scrollView.getChildAt(0).getHeight() -
                scrollView.getHeight() - recyclerView.getHeight()) * 100;
        // Only a deeper position replaces the stored value, so scrolling back up never lowers it.
        // Anything past the end is capped at 100.
        if (readP >= readPercent) {
            readPercent = readP;
        }
        if (readPercent >= 100.f) {
            readPercent = 100.f;
        }
    }


    @Override
    public void initContainer() {
        // Creates the presenter and starts the fetch for the current id and type. This is the only
        // place in this class that makes a presenter for a custom-data launch.
        presenter = new NewsDetailsPresenter(this, newsId, newsType);
        ((NewsDetailsPresenter) presenter).fetchNewsDetails(newsId, newsType);
    }

    @Override
    public void onEditEnd() {
        onRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as Up for a custom-data launch, opening NewsActivity first.
        // The superclass then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromCustomData) {
                openNewsListAndFinish();
            }
            // Back tells the source's news list the subscription state, as Up does.
            if (newsDetails != null) {
                setResult(101, new Intent().putExtra("subscribed", newsDetails.subscribed));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts NewsActivity with "isRegistered" set and FLAG_ACTIVITY_CLEAR_TOP, so an existing
     * instance in the task is reused with the activities above it cleared. Then this screen
     * finishes.
     */
    private void openNewsListAndFinish() {
        Intent openApp = new Intent(this, NewsActivity.class);
        openApp.putExtra("isRegistered", true);
        openApp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openApp);
        finish();
    }
}
