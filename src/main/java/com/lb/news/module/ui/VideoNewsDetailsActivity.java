/*
 * Shows one news item as a web page in a WebView, with like and unlike counters, save, share and
 * font-menu actions, and a list of related items below. initViews reads the intent extras, sets up
 * the views and calls initWebView, which starts the page load and, 50 ms later, asks
 * NewsDetailsPresenter for details. Those details reach showDetails, which fills the counters and
 * builds the related list. When a "customdata" extra is present, a RegisterPresenter is built
 * instead and no details presenter exists until initContainer runs; back navigation then returns
 * to NewsActivity. Reading time and interaction flags build up in fields and go to App.addDetail
 * from onDestroy.
 */
package com.lb.news.module.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.bean.DetailUtil;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.listener.ViewEventAdapter;
import com.lb.news.module.presenter.NewsDetailsPresenter;
import com.lb.news.module.presenter.RegisterPresenter;
import com.lb.news.module.ui.adapter.FontSizePopupWindow;
import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.module.ui.adapter.SubscribeAdapter;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.module.view.NewsDetailsView;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.GsonUtils;
import com.lb.news.util.NetworkUtils;
import com.lb.news.util.NetworkUtils2;
import com.lb.news.util.PrefUtils;
import com.lb.news.webview.JsBridge;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻详情视频页面
 */
@InitParams(layoutRes = R.layout.activity_video_news_details)
public class VideoNewsDetailsActivity extends SwipeBackActivity<NewsDetailsPresenter>
        implements View.OnClickListener,ChannelEditView,NewsDetailsView{
    private final String TAG = "NewsDetailsActivity";
    /**
     * Registered in initViews and unregistered in onDestroy; the anonymous override below pushes
     * display-mode and font changes into the page that is already loaded, through JavaScript
     * calls.
     */
    private com.zhy.changeskin.c.a_2 skinListener;

    /**
     * Base page address, taken from the intent or, when that is empty, from the fetched details.
     * buildUrlAndLoad appends its query parameters to this same field, so the share action sends
     * the address with those parameters attached.
     */
    private String detailUrl;

    private RecyclerView recyclerView;

    private String newsId;

    /**
     * Stays null until showDetails builds a SubscribeAdapter from the details' favour list.
     */
    private NewsAdapter relatedAdapter = null;

    private View nativeLayout = null;

    private RelativeLayout likeLayout = null;
    private RelativeLayout unlikeLayout = null;
    private ImageView likeIcon = null;
    private ImageView unlikeIcon = null;
    private TextView likeCount = null;
    private TextView unlikeCount = null;
    private TextView likeAnimation = null;
    private TextView unlikeAnimation = null;

    private ImageView saveIcon = null;
    /**
     * Refreshed from presenter.isFavoriteNewsId() at each save tap and reported as is_favorite.
     */
    private boolean saved = false;

    private int likeState = 0; // 0表示啥也没做，1表示点赞，2表示踩

    private String newsJson = null;
    private String newsType = ""; //文章类型

    private FontSizePopupWindow menuPopup = null;

    /**
     * Set in showDetails; while it is null, reportDetail reports an empty source and id.
     */
    private NewsDetails newsDetails = null;
    private WebView webView = null;

    private ProgressBar videoProgress = null;
    private ImageView videoMask = null;
    private String title = null;
    private TextView videoTitle = null;
    private ProgressBar relatedProgress = null;
    /**
     * Deferred detail fetch posted on the RecyclerView in initWebView; onDestroy removes it so it
     * does not run after teardown.
     */
    private Runnable loadRunnable = null;
    /**
     * Created with the activity, so it posts to the main thread. It carries the delayed hides of
     * the +1/-1 labels, and onDestroy clears all of its messages.
     */
    private Handler handler = new Handler();

    /**
     * Whole minutes of the last visible stretch, rounded up by adding one. It is overwritten at
     * each onPause, so only the final stretch reaches reportDetail.
     */
    private int durationMinutes = 0;
    private long resumeTime = 0;
    /**
     * Read from the "list_pos" extra with a default of 0 and reported as list_post.
     */
    private int listPosition = 0;
    private String category = ""; //文章分类
    private boolean shared = false;
    /**
     * True only while likeState is 1; updateLikeIcons and the like and unlike handlers keep the
     * two in step.
     */
    private boolean liked = false;

    /**
     * Ids of related items opened from this page, reported as relatedarticleid.
     */
    private List<String> readIds = null;
    /**
     * Set by handleCustomData. It switches saving to a fetch-first path and makes back, home and
     * the error-layout button open NewsActivity.
     */
    private boolean fromCustomData = false;

    private LinearLayout networkErrorLayout = null;
    private TextView refreshMsg = null;
    private TextView refreshButton = null;

    private boolean hasPending = false;
    FrameLayout maskLayout = null;
    /**
     * Set by onPageFinished; the timeout runnable sends its call to the page only while this is
     * still false.
     */
    boolean pageLoaded = false;
    /**
     * Delay before the timeout check; initViews resets it to 15000 ms, or 20000 ms for type
     * "video".
     */
    int timeoutMillis = 15000;

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        nativeLayout = findViewById(R.id.native_layout);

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

        videoMask = (ImageView) findViewById(R.id.video_mask);
        videoProgress = (ProgressBar) findViewById(R.id.video_progress);
        videoTitle = (TextView) findViewById(R.id.video_title);
        relatedProgress = (ProgressBar) findViewById(R.id.progressBar_related);

        maskLayout = (FrameLayout)findViewById(R.id.mask_layout);

        networkErrorLayout = (LinearLayout) findViewById(R.id.layout_not_network);

        refreshButton = (TextView)networkErrorLayout.findViewById(R.id.network_refresh);
        refreshButton.setOnClickListener(this);

        refreshMsg = (TextView)networkErrorLayout.findViewById(R.id.tv_refresh_msg);

        // Any of these extras may be null. "type" feeds the timeout choice and the presenter, and
        // handleCustomData can overwrite both id and type afterwards.
        newsId = getIntent().getStringExtra("id");
        newsType = getIntent().getStringExtra("type");
        newsJson = getIntent().getStringExtra("news");

        detailUrl = getIntent().getStringExtra("detail_url");
        title = getIntent().getStringExtra("title");
        listPosition = getIntent().getIntExtra("list_pos",0);
        category = getIntent().getStringExtra("category");

        readIds = new ArrayList<>();

        // The title may contain HTML markup, so it is rendered through Html.fromHtml. A null title
        // shows as empty text, and a null or empty title hides the view.
        videoTitle.setText(Html.fromHtml(title == null ? "" : title));
        videoTitle.setVisibility((title == null || title.equals("")) ? View.GONE : View.VISIBLE);

        // Mode 2 reapplies night or day mode in the page and redraws the save icon from the
        // favourite state. Mode 1 maps the stored font size 0 to 3 onto s, m, l or xl and sends it
        // to the page. Any non-zero mode then sets the related adapter on the list again so its
        // rows bind anew. Mode 0, or a missing WebView, does nothing.
        skinListener = new com.zhy.changeskin.c.a_2() {
            @Override
            public void a(int mode) {
                if(webView != null && mode != 0) {
                    if(mode == 2) {
                        if(PrefUtils.getBoolean2("night_mode")) {
                            webView.loadUrl("javascript:callJsFuc_SetNightMode()");
                        } else {
                            webView.loadUrl("javascript:callJsFuc_SetDayMode()");
                        }
                        if(presenter.isFavoriteNewsId()) {
                            saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save_selected"));
                        } else {
                            saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save"));
                        }
                    } else if(mode == 1) {
                        int fontSize = PrefUtils.getIntOrDefault("font_size",1);
                        String updateFont = "";
                        // A stored size outside 0 to 3 leaves updateFont empty, so the page
                        // receives an empty size string.
                        switch (fontSize) {
                            case 0 : //小字体
                                updateFont = "s";
                                break;
                            case 1 : //中字体
                                updateFont = "m";
                                break;
                            case 2 : //大字体
                                updateFont = "l";
                                break;
                            case 3 :
                                updateFont = "xl";
                                break;
                        }
                        webView.loadUrl("javascript:callJsFuc_SetFontSize('" + updateFont + "')");
                    }
                    recyclerView.setAdapter(relatedAdapter);
                }
            }
        };
        com.zhy.changeskin.c.a().a(skinListener);

        timeoutMillis = 15000;
        // Video pages get a longer wait before the timeout call is sent.
        if("video".equals(newsType)) {
            timeoutMillis = 20000;
        }

        // Keeps the video area at 58% of the screen width. On a 1080 px wide screen, 1080 × 0.58 =
        // 626.4, which is cast to 626 px of height for the mask layout.
        int w = getScreenWidth();
        int h = (int) (w * 0.58F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, h);
        maskLayout.setLayoutParams(params);

        // initActions runs first because it assigns saveIcon, which the mode callback above
        // dereferences. initWebView then starts the load and, in the normal case, creates the
        // presenter.
        initActions();
        initWebView();

        App.pushActivity(this);
    }

    /**
     * When a non-empty "customdata" extra exists, this takes newsId and type from its JSON, marks
     * fromCustomData and builds a RegisterPresenter with the device IMEI. It then returns true, so
     * initWebView skips creating the presenter and loading the URL. A parse failure is swallowed
     * and still returns true. If "newsId" parses but "type" is missing, only the id is replaced.
     */
    private boolean handleCustomData() {
        String strcustom = getIntent().getStringExtra("customdata");
        if(strcustom != null && !strcustom.equals("")) {
            Log.i(TAG, "strcustom=" + strcustom);
            fromCustomData = true;
            try {
                JSONObject jstr = new JSONObject(strcustom);
                newsId = jstr.getString("newsId");
                newsType = jstr.getString("type");
            } catch (Exception e) {

            }

            new RegisterPresenter(this, DeviceInfo.getImei(this),false);
            return true;
        }

        return false;
    }

    /**
     * Width in pixels from the default display's metrics.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Pauses the WebView, tells the page to pause its video, then records the reading time. For 90
     * s since onResume, 90000 / 60000 gives 1 in integer division, and adding one gives 2 minutes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(webView != null) {
            webView.onPause();
            webView.loadUrl("javascript:callJsFuc_pauseVideo()");
        }
        // 计算阅读时间，单位分钟
        durationMinutes = (int)(System.currentTimeMillis() - resumeTime) / 60000 + 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(webView != null) {
            webView.onResume();
        }
        // Start of the stretch that onPause measures.
        resumeTime = System.currentTimeMillis();
    }

    /**
     * The WebView is detached from its parent before destroy, and its field is nulled. The timeout
     * runnable and the mode callback check that field for null before calling into the page.
     * Pending related-fetch and label-hide callbacks are then removed, the listener is
     * unregistered, and reportDetail queues the collected stats before super runs.
     */
    @Override
    protected void onDestroy() {
        App.removeActivity(this);

        if(webView != null) {
            ViewGroup parent = (ViewGroup)webView.getParent();
            parent.removeView(webView);

            webView.destroy();

            webView = null;
        }

        if(recyclerView != null && loadRunnable != null) {
            recyclerView.removeCallbacks(loadRunnable);
        }

        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        com.zhy.changeskin.c.a().b(skinListener);
        reportDetail();
        super.onDestroy();
    }

    /**
     * Wires the save, share and menu icons. The save icon shows its selected image only when a
     * presenter exists and reports the item as a favourite.
     */
    private void initActions() {
        saveIcon = (ImageView) findViewById(R.id.iv_save);
        saveIcon.setOnClickListener(this);
        if(presenter != null && presenter.isFavoriteNewsId()) {
            saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save_selected"));
        } else {
            saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save"));
        }

        ImageView shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);

        ImageView menuIcon = (ImageView) findViewById(R.id.iv_menu);
        menuIcon.setOnClickListener(this);
    }

    /**
     * Configures the WebView and installs a page-finished handler. That handler hides the mask and
     * spinner, marks the page loaded, and tells the page whether to show images. It also schedules
     * the load timeout. Unless handleCustomData takes over, it then creates the presenter, posts
     * the detail fetch and loads the URL.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webView);
        setupWebSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                videoMask.setVisibility(View.GONE);
                videoProgress.setVisibility(View.GONE);
                if(webView != null) {
                    pageLoaded = true;
                    if (DeviceInfo.shouldLoadImages(VideoNewsDetailsActivity.this)) {
                        webView.loadUrl("javascript:callJsFuc_SetImageMode()");
                    } else {
                        webView.loadUrl("javascript:callJsFuc_SetNoImageMode()");
                    }
                }
            }
        });

        // After timeoutMillis, if onPageFinished has not yet run, the page is told it timed out,
        // together with the current night or day mode, and draws its own notice.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pageLoaded) {
                    //页面未加载完成时调起web的超时事件，由web做显示处理。
                    boolean nightMode = PrefUtils.getBoolean2("night_mode");
                    if (webView != null) {
                        if (nightMode) {
                            webView.loadUrl("javascript:callJsFuc_LoadTimeOut(\"night\")");
                        } else {
                            webView.loadUrl("javascript:callJsFuc_LoadTimeOut(\"day\")");
                        }
                    }
                }
            }
        },timeoutMillis);


        // Returning here leaves the presenter unset and loads no URL, while the timeout posted
        // above is still pending.
        boolean ret = handleCustomData();
        if(ret) {
            return;
        }
        presenter = new NewsDetailsPresenter(VideoNewsDetailsActivity.this, newsId, newsType);
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                nativeLayout.setVisibility(View.VISIBLE);
                presenter.fetchNewsDetails(newsId,newsType);
            }
        };
        // The fetch runs 50 ms later on the UI thread, after buildUrlAndLoad below has already
        // issued the page load.
        recyclerView.postDelayed(loadRunnable, 50);

        buildUrlAndLoad();
    }

    /**
     * Appends font, image and night-mode parameters to detailUrl, keeps the result in the field
     * and loads it. Example: font_size 2, images off and night mode on give detailUrl +
     * "&font=l&nopic=yes&atnight=yes". A size outside 0 to 3 adds no font parameter. Each call
     * appends to the field again.
     */
    private void buildUrlAndLoad() {
        int fontSize = PrefUtils.getIntOrDefault("font_size", 1);
        String str_font = "";
        switch (fontSize) {
            case 0 : //小字体
                str_font = "&font=s";
                break;
            case 1 : //中字体
                str_font = "&font=m";
                break;
            case 2 : //大字体
                str_font = "&font=l";
                break;
            case 3 :
                str_font = "&font=xl";
                break;
        }

        String pic = "";
        if(!DeviceInfo.shouldLoadImages(this)) {
            pic = "&nopic=yes";
        }

        String str_night = "";
        boolean nightMode = PrefUtils.getBoolean2("night_mode");
        if(nightMode) {
            str_night = "&atnight=yes";
        }
        detailUrl = detailUrl + str_font + pic + str_night;

        webView.loadUrl(detailUrl);
    }

    /**
     * The page is loaded here only when no URL came with the intent. In that case URL and title
     * come from the details, with content used when the title is empty. Then the related spinner
     * is hidden, the counters filled, the like state restored and the related list built.
     */
    @Override
    public void showDetails(NewsDetails newsDetails) {
        this.newsDetails = newsDetails;
        if(detailUrl == null || detailUrl.equals("")) {
            this.detailUrl = newsDetails.detail_url;
            this.title = newsDetails.title;
            if(title == null || title.equals("")) {
                title = newsDetails.content;
            }
            videoTitle.setText(Html.fromHtml(title == null ? "" : title));
            videoTitle.setVisibility((title == null || title.equals("")) ? View.GONE : View.VISIBLE);
            buildUrlAndLoad();
        }
        relatedProgress.setVisibility(View.GONE);

        // Counts are written as plain integers, because the like and unlike handlers parse them
        // back from these TextViews.
        likeCount.setText("" + newsDetails.like_count);
        unlikeCount.setText("" + newsDetails.unlike_count);

        // The liked value from the details seeds likeState, so 1 or 2 highlights the matching icon
        // and updateLikeIcons sets liked.
        likeState = newsDetails.liked;
        updateLikeIcons();

        relatedAdapter = new SubscribeAdapter(this, this.newsDetails.favour);
        recyclerView.setAdapter(relatedAdapter);
        recyclerView.addItemDecoration(listDivider);

        // Clicks are ignored while NetworkUtils.isFastClick() reports a rapid repeat. Operations 1
        // and 2 open NewsDetailsActivity. Operation 6 marks the row read and opens another
        // VideoNewsDetailsActivity, passing the item's content as its title. Other operations do
        // nothing. Each opened id is added to readIds for the report.
        relatedAdapter.setItemClickListener(new ViewEventAdapter() {
            @Override
            public void onItemChanged(View view, int position, int operation) {
                if (!NetworkUtils.isFastClick()) {
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth() / 2, view.getHeight() / 2, 0, 0);
                    Intent intent = null;
                    switch (operation) {
                        case 1:
                        case 2:
                            intent = new Intent(VideoNewsDetailsActivity.this, NewsDetailsActivity.class);
                            intent.putExtra("id", ((NewsList) relatedAdapter.getItems().get(position)).id);
                            intent.putExtra("type", ((NewsList) relatedAdapter.getItems().get(position)).type);
                            intent.putExtra("news", GsonUtils.toJson2((Object) relatedAdapter.getItems().get(position)));
                            intent.putExtra("detail_url", ((NewsList) relatedAdapter.getItems().get(position)).detail_url);
                            intent.putExtra("category", category);
                            ActivityCompat.startActivity(VideoNewsDetailsActivity.this, intent, compat.toBundle());
                            readIds.add(((NewsList) relatedAdapter.getItems().get(position)).id);
                            App.pushActivity(VideoNewsDetailsActivity.this);
                            break;
                        case 6:
                            // Only operation 6 guards against position -1.
                            if (position != -1) {
                                ((NewsList) relatedAdapter.getItems().get(position)).isReaded = true;
                                relatedAdapter.notifyItemChanged(position);
                                intent = new Intent(VideoNewsDetailsActivity.this, VideoNewsDetailsActivity.class);
                                intent.putExtra("id", ((NewsList) relatedAdapter.getItems().get(position)).id);
                                intent.putExtra("type", ((NewsList) relatedAdapter.getItems().get(position)).type);
                                intent.putExtra("news", GsonUtils.toJson2((Object) relatedAdapter.getItems().get(position)));
                                intent.putExtra("detail_url", ((NewsList) relatedAdapter.getItems().get(position)).detail_url);
                                intent.putExtra("title", ((NewsList) relatedAdapter.getItems().get(position)).content);
                                intent.putExtra("category", category);
                                ActivityCompat.startActivity(VideoNewsDetailsActivity.this, intent, compat.toBundle());
                                readIds.add(((NewsList) relatedAdapter.getItems().get(position)).id);
                                App.pushActivity(VideoNewsDetailsActivity.this);
                            }
                            break;
                    }
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * For home on API 21 and above, pending input is cancelled and the page paused before leaving.
     * In the custom-data case NewsActivity is opened first. finish is called either way.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if(webView != null && Build.VERSION.SDK_INT > 20) {
                    webView.cancelPendingInputEvents();
                    webView.onPause();
                    webView.loadUrl("javascript:callJsFuc_pauseVideo()");
                }
                if(fromCustomData) {
                    openNewsListAndFinish();
                }
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back in the custom-data case opens NewsActivity before the default back handling; other
     * keys, and ordinary launches, go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(fromCustomData) {
                openNewsListAndFinish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings a NewsActivity already in the task to the front and clears
     * the activities above it; "isRegistered" is passed as true.
     */
    private void openNewsListAndFinish() {
        Intent intent = new Intent(this, NewsActivity.class);
        intent.putExtra("isRegistered",true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * The loadUrl("javascript:...") calls throughout this class need JavaScript enabled. JsBridge
     * is exposed to page scripts under the name "android".
     */
    private void setupWebSettings() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.addJavascriptInterface(new JsBridge(this), "android");
    }

    /**
     * Maps likeState to an icon pair and derives liked again; any value other than 1 or 2 shows
     * both plain icons.
     */
    private void updateLikeIcons() {
        if(likeState == 1) {
            likeIcon.setImageResource(R.drawable.like_selected);
            unlikeIcon.setImageResource(R.drawable.unlike);
            liked = true;
        } else if(likeState == 2) {
            unlikeIcon.setImageResource(R.drawable.unlike_selected);
            likeIcon.setImageResource(R.drawable.like);
            liked = false;
        } else {
            likeIcon.setImageResource(R.drawable.like);
            unlikeIcon.setImageResource(R.drawable.unlike);
            liked = false;
        }
    }

    @Override
    public void showLoading2() {

    }

    @Override
    public void hideLoading2() {

    }

    /**
     * Shows the label, runs favorite_animation on it and hides it 1000 ms later through handler;
     * each tap posts its own hide.
     */
    private void playLikeAnimation(final TextView tv) {
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.favorite_animation);
        tv.setVisibility(View.VISIBLE);
        tv.startAnimation(animation);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(tv != null) {
                    tv.setVisibility(View.GONE);
                }
            }
        },1000);
    }

    /**
     * Nothing responds until a presenter exists, which in the custom-data case means until
     * initContainer has run.
     */
    @Override
    public void onClick(View v) {
        if(presenter == null) {
            return;
        }

        switch (v.getId()) {
            // Favourite state is read fresh from the presenter. Unsaved items in custom-data mode
            // ask the presenter for the list item via fetchNewsList and are not saved from
            // newsJson here; showNewsItem serializes a received item and saves it.
            case R.id.iv_save:
                saved = presenter.isFavoriteNewsId();
                if(!saved) {
                    if(fromCustomData) {
                        presenter.fetchNewsList(newsId,newsType);
                    } else {
                        saveNews();
                    }
                } else {
                    // If presenter.isCollectedNews(newsJson) returns false, the flag and icon stay
                    // unchanged. Otherwise the saved state is cleared, a toast is shown and an
                    // uncollect event is sent.
                    if (!presenter.isCollectedNews(newsJson)) {
                        return;
                    }
                    saved = false;
                    saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save"));
                    showToast(getString(com.zhy.changeskin.c.a().a("cancel_save")));
                    new EventBuilder(App.getAppContext(),"O").setAction("news.detail.uncollect").setTimestamp().put("articleid",newsId).send();
                }
                break;
            // Shares detailUrl, with its appended parameters, as plain text and marks shared. The
            // tracked action depends on whether the "from" extra equals "bookmark".
            case R.id.iv_share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, detailUrl);
                startActivity(Intent.createChooser(shareIntent, getString(com.zhy.changeskin.c.a().a("share_dialog_title"))));
                shared = true;
                if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("bookmark")) {
                    new EventBuilder(App.getAppContext(),"O").setAction("news.menu.share").setTimestamp().put("articleid",newsId).send();
                } else {
                    new EventBuilder(App.getAppContext(),"U").setAction("news.detail.share").setTimestamp().put("articleid", newsId).send();
                }
                break;
            // Dims the window and shows the font popup at the bottom; the dismiss listener undims
            // it.
            case R.id.iv_menu:
                dimWindow();
                menuPopup = new FontSizePopupWindow(VideoNewsDetailsActivity.this);
                menuPopup.showAtLocation(findViewById(R.id.iv_menu), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        undimWindow();
                    }
                });
                break;
            // Requires a network connection. Tapping while liked removes one like. Otherwise it
            // adds one and, if the item was unliked, also removes one unlike without going below
            // zero. Example: like 10, unlike 3, state 2 gives like 11, unlike 2, state 1.
            case R.id.like_layout:
                if (!NetworkUtils2.isNetworkConnected(App.getAppContext())) {
                    showMessage(App.getAppContext().getString(com.zhy.changeskin.c.a().a("network_hint")));
                    break;
                }
                if(liked) {
                    likeAnimation.setText("-1");
                    likeCount.setText("" + (Integer.parseInt(likeCount.getText().toString()) - 1));
                    likeState = 0;
                    liked = false;
                } else {
                    likeAnimation.setText("+1");
                    likeCount.setText("" + (Integer.parseInt(likeCount.getText().toString()) + 1));
                    int value = Integer.parseInt(unlikeCount.getText().toString());
                    if(likeState == 2) { //取消踩同时点赞
                        unlikeCount.setText("" + ((value - 1) < 0 ? "0": (value - 1)));
                    }
                    likeState = 1;
                    liked = true;
                }
                playLikeAnimation(likeAnimation);
                // collectNews is called on every like tap, whether a like is added or removed.
                presenter.collectNews();
                updateLikeIcons();
                //点赞统计
                new EventBuilder(App.getAppContext(),"T").setAction("news.detail.like").setTimestamp().put("articleid",newsId).send();
                break;
            // Mirrors the like branch. Example: like 5, unlike 2, state 1 gives unlike 3, like 4,
            // state 2; tapping again while in state 2 gives unlike 2 and state 0.
            case R.id.unlike_layout:
                if(!NetworkUtils2.isNetworkConnected(App.getAppContext())) {
                    showMessage(App.getAppContext().getString(com.zhy.changeskin.c.a().a("network_hint")));
                    break;
                }
                if(likeState == 2) {
                    unlikeAnimation.setText("-1");
                    unlikeCount.setText("" + (Integer.parseInt(unlikeCount.getText().toString()) - 1));
                    likeState = 0;
                    liked = false;
                } else {
                    unlikeAnimation.setText("+1");
                    unlikeCount.setText("" + (Integer.parseInt(unlikeCount.getText().toString()) + 1));
                    int value = Integer.parseInt(likeCount.getText().toString());
                    if(likeState == 1) { //取消点赞同时踩
                        likeCount.setText("" + ((value - 1) < 0 ? "0": (value - 1)));
                    }
                    likeState = 2;
                    liked = false;
                }
                playLikeAnimation(unlikeAnimation);

                presenter.uncollectNews();
                updateLikeIcons();
                //踩统计
                new EventBuilder(App.getAppContext(),"T").setAction("news.detail.unlike").setTimestamp().put("articleid",newsId).send();
                break;
            // In custom-data mode onRefresh relabels this button as a way back, so a tap goes to
            // NewsActivity; otherwise a tap does nothing.
            case R.id.network_refresh:
                if(fromCustomData) { //如果按钮是返回按钮
                    openNewsListAndFinish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Proceeds only when presenter.isCollected(newsJson) returns true; then it sets saved, selects
     * the icon, shows a toast and sends a collect event.
     */
    private void saveNews() {
        if (!presenter.isCollected(newsJson)) {
            return;
        }
        saved = true;
        saveIcon.setImageResource(com.zhy.changeskin.c.a().b("icon_save_selected"));
        showToast(getString(com.zhy.changeskin.c.a().a("save_success")));
        new EventBuilder(App.getAppContext(),"O").setAction("news.detail.collect").setTimestamp().put("articleid",newsId).send();
    }

    /**
     * Hides the related spinner. Only in custom-data mode does it show the page-not-found message
     * and the relabelled button.
     */
    @Override
    public void onRefresh() {
        relatedProgress.setVisibility(View.GONE);
        if(fromCustomData) {
            refreshMsg.setText(getString(R.string.page_not_found_msg));
            refreshButton.setText(getString(R.string.page_not_found_button));
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the received item as JSON so saveNews can pass it to isCollected, then saves it.
     */
    @Override
    public void showNewsItem(NewsList newsList) {
        newsJson = GsonUtils.toJson2(newsList);
        saveNews();
    }

    /**
     * The passed message is ignored; the save-failed string is always shown.
     */
    @Override
    public void showMessage2(String msg) {
        showToast(getString(com.zhy.changeskin.c.a().a("save_failed")));
    }

    /**
     * Builds a DetailUtil from the flags gathered during the visit, with percent fixed at 100 and
     * the comment, report and click_add flags false. The session id is App.deviceId concatenated
     * with the current time in milliseconds. It is called from onDestroy, so duration reflects the
     * last onPause.
     */
    public void reportDetail() {

        DetailUtil detail = new DetailUtil();
        if(newsDetails != null) {
            detail.source = newsDetails.source;
            detail.id = newsDetails.id;
        } else {
            detail.source = "";
            detail.id = "";
        }

        detail.is_like = liked;
        detail.category = category;
        detail.list_post = listPosition;
        detail.duration = durationMinutes;
        detail.percent = 100;
        detail.is_share = shared;
        detail.is_favorite = saved;
        detail.is_comment = false;
        detail.is_report = false;
        detail.click_add = false;
        detail.relatedarticleid = readIds;
        detail.session_id = App.deviceId + System.currentTimeMillis();
        detail.c_count = 0;
        detail.type = "click";
        App.addDetail(detail);
    }

    /**
     * Creates the presenter and fetches details at once, without the 50 ms delay or the URL load
     * done in initWebView; after this, the click handlers respond.
     */
    @Override
    public void initContainer() {
        presenter = new NewsDetailsPresenter(VideoNewsDetailsActivity.this, newsId, newsType);
        nativeLayout.setVisibility(View.VISIBLE);
        presenter.fetchNewsDetails(newsId, newsType);
    }

    /**
     * Delegates to onRefresh, so the custom-data error layout is shown in that mode.
     */
    @Override
    public void onEditEnd() {
        onRefresh();
    }
}
