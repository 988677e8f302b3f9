/*
 * These Robolectric tests drive the article screen and the screens it leads to. open() builds
 * NewsDetailsActivity from an intent that carries a JSON-serialized NewsList row and waits until
 * the WebView has been given its HTML. It then finishes the page by hand and runs the main looper
 * so the related news can load. Each test clicks one feature (native ad, likes, bookmark, font
 * menu, share, source link, photos, video, reading report) and checks the views, the NewsDao
 * store, the started intents, or what the Servers helper recorded. Results of background sends are
 * checked inside Servers.await conditions instead of right after the click.
 */
package com.lb.news.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lb.news.app.App;
import com.lb.news.bean.DetailUtil;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.http.service.NewsDataTrackerService;
import com.lb.news.support.Servers;
import com.lb.news.util.GsonUtils;
import com.system.common.service.AdvertIntentService;
import com.xender.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;


@RunWith(RobolectricTestRunner.class)
public class ArticleScreenTest {
    /**
     * The Robolectric application, used as the context for intents, for application-level shadows
     * and for NewsDao.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // Runs before every test, so each article test starts from a registered device, while
        // HomeScreenTest starts from freshDevice instead.
        Servers.registeredDevice();
    }

    /**
     * Returns the activity only after its page HTML has been loaded and the related news have had
     * 700 ms of main-looper time, so every test opens an article the same way.
     */
    private NewsDetailsActivity open(String id) throws Exception {
        NewsList row = new NewsList();
        row.id = id;
        row.type = "1";
        // The id and type "1" are given both inside the serialized row and as their own extras,
        // and the category is "sports".
        Intent intent = new Intent(app, NewsDetailsActivity.class).putExtra("id", id).putExtra("type", "1")
                .putExtra("news", GsonUtils.toJson2(row)).putExtra("category", "sports");
        // setup() runs create, start and resume, and visible() attaches the window, so clicks and
        // visibility checks behave as they would on screen.
        final NewsDetailsActivity article = Robolectric.buildActivity(NewsDetailsActivity.class, intent).setup().visible().get();
        final WebView page = (WebView) article.findViewById(R.id.webView);
        // The condition turns true once the activity has called loadDataWithBaseURL on the
        // WebView; until then the shadow's record of that call is null.
        Servers.await("article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        // As the page engine would, the page is finished, and the related news follow.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        // Advancing the main looper by 700 ms lets delayed posts run, and the related-list count
        // in articleShowsItsTextSourceAndRelatedNews depends on them.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        return article;
    }

    @Test
    public void nativeAdFromTheInAppServiceShowsAndItsClickOpensAndIsReported() throws Exception {
        // The service is created in-process and its binder is registered with the shadow
        // application, so when the article binds to AdvertIntentService it receives this instance.
        AdvertIntentService adService = Robolectric.buildService(AdvertIntentService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AdvertIntentService.class), adService.onBind(null));
        NewsDetailsActivity article = open("n9");
        final View ad = article.findViewById(R.id.AdNativeLayout);
        // Polls at most 100 rounds, each advancing the main looper by 100 ms and sleeping 20 ms of
        // real time so background threads can deliver the ad, and stops early once the layout is
        // VISIBLE. The worst case is about 10 s of looper time and 2 s of wall time.
        for (int i = 0; i < 100 && ad.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, ad.getVisibility());

        // The click should start an activity whose site_url extra is the ad's shop page.
        ad.performClick();
        assertEquals("http://shop.example/bakery", shadowOf(article).getNextStartedActivity().getStringExtra("site_url"));
        // The same list is read again on every poll, so reports that arrive later are seen.
        final List<String> reports = Servers.host().ad.reports;
        Servers.await("reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The impression (action 1) and its pixel when shown, then the click (action 2);
                // each is sent on its own, so they may come in any order.
                String collected = reports.toString();
                // Because the match runs on the joined toString of all reports, the adId and the
                // two actionType values may come from different entries.
                return reports.contains("pixel ad-bakery") && collected.contains("\"adId\":\"ad-bakery\"")
                        && collected.contains("\"actionType\":\"1\"") && collected.contains("\"actionType\":\"2\"");
            }
        });
    }

    @Test
    public void articleShowsItsTextSourceAndRelatedNews() throws Exception {
        NewsDetailsActivity article = open("n9");
        // The data field is the HTML the activity passed to loadDataWithBaseURL, so the title and
        // body text are checked there.
        String html = shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Home team wins the cricket final"));
        assertTrue(html.contains("A late century sealed the title"));
        assertEquals("http://sportswire.example/", ((TextView) article.findViewById(R.id.tv_site_url)).getText().toString());
        RecyclerView related = (RecyclerView) article.findViewById(R.id.recycler_view);
        // Article n9 is expected to show four related rows once open() has given them their looper
        // time.
        assertEquals(4, related.getAdapter().getItemCount());
    }

    @Test
    public void likeAndUnlikeCountAndTheServerKeepsThem() throws Exception {
        // n10 is used only by this test, so like counts from other tests cannot mix in.
        NewsDetailsActivity article = open("n10");
        article.findViewById(R.id.like_layout).performClick();
        // The count changes on the click itself, before the server has answered.
        assertEquals("1", ((TextView) article.findViewById(R.id.tv_like)).getText().toString());
        // The like is sent in the background, so the article is reopened until a fresh copy shows
        // "1"; the test then continues on that new activity.
        article = reopenUntil("n10", R.id.tv_like, "1");
        // An unlike takes the like back.
        article.findViewById(R.id.unlike_layout).performClick();
        assertEquals("0", ((TextView) article.findViewById(R.id.tv_like)).getText().toString());
        // After the unlike, the article is reopened until the unlike count shows "1", and there
        // the like count must be "0", meaning the server replaced the like with the unlike.
        assertEquals("0", ((TextView) reopenUntil("n10", R.id.tv_unlike, "1").findViewById(R.id.tv_like)).getText().toString());
    }

    /** A like is sent on its own; the article opened again shows it once the server has it. */
    private NewsDetailsActivity reopenUntil(String id, int count, String shown) throws Exception {
        // Up to 20 opens are tried. Each open() already waits for the page, so no sleep is needed
        // between tries. Here count is a view id, not a number.
        for (int i = 0; i < 20; i++) {
            NewsDetailsActivity article = open(id);
            if (shown.equals(((TextView) article.findViewById(count)).getText().toString())) {
                return article;
            }
        }
        // Reached only when 20 fresh opens never showed the expected text.
        throw new AssertionError("the count never showed " + shown);
    }

    @Test
    public void bookmarkIsSavedAndRemoved() throws Exception {
        // The bookmark state is read from NewsDao, the same store that BookmarkActivity lists in
        // ListScreensTest.
        NewsDetailsActivity article = open("n11");
        article.findViewById(R.id.iv_save).performClick();
        assertTrue(NewsDao.isNewsSaved(app, "n11"));
        // A second click on the same icon toggles the saved state back off.
        article.findViewById(R.id.iv_save).performClick();
        assertFalse(NewsDao.isNewsSaved(app, "n11"));
    }

    @Test
    public void fontSizeShareAndSourceGoWhereTheyShould() throws Exception {
        NewsDetailsActivity article = open("n12");
        article.findViewById(R.id.iv_menu).performClick();
        // The menu opened from iv_menu is a PopupWindow, found through the shadow application's
        // latest popup.
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ImageView_Font04).performClick();
        // The fourth font option stores 3, and the default of 1 would only be returned if nothing
        // had been stored.
        assertEquals(3, com.lb.news.util.PrefUtils.getIntOrDefault("font_size", 1));
        // The open page is told, and its script has the function.
        WebView web = (WebView) article.findViewById(R.id.webView);
        // The shadow records javascript: URLs passed to loadUrl, so this shows that choosing the
        // stored size 3 made the page call its script with 'xl'.
        assertEquals("javascript:callJsFuc_SetFontSize('xl')", shadowOf(web).getLastLoadedUrl());
        // Checks that the HTML loaded in open() defines the function, so the javascript call has a
        // target.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("function callJsFuc_SetFontSize("));

        article.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // Share goes through a chooser, and the real ACTION_SEND intent is carried inside the
        // chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // Calls the bridge method directly, as the page's script would, and expects it to start
        // WebViewActivity.
        new com.lb.news.webview.JsBridge(article).callAndroidFuc_ViewSource("http://courier.example/");
        Intent source = shadowOf(app).getNextStartedActivity();
        assertEquals(com.lb.news.module.ui.adapter.WebViewActivity.class.getName(), source.getComponent().getClassName());
        // WebViewActivity is built from the very intent the bridge started, so the test checks
        // that it loads the URL carried in that intent.
        android.app.Activity page = Robolectric.buildActivity(com.lb.news.module.ui.adapter.WebViewActivity.class, source).setup().get();
        assertEquals("http://courier.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void photosAndVideoOpenTheirScreens() throws Exception {
        // Index 1 among three images is shown as "2/3", so the counter is one-based while the
        // extra is zero-based.
        Intent photos = new Intent(app, PhotoShowActivity.class).putExtra("image_index", 1)
                .putExtra("image_list", "[{\"origin\":\"http://images.example/a.jpg\"},{\"origin\":\"http://images.example/b.jpg\"},{\"origin\":\"http://images.example/c.jpg\"}]");
        PhotoShowActivity photoScreen = Robolectric.buildActivity(PhotoShowActivity.class, photos).setup().get();
        assertEquals("2/3", ((TextView) photoScreen.findViewById(R.id.tv_index)).getText().toString());

        // The video article uses type "6" and passes its page address in detail_url.
        Intent video = new Intent(app, VideoNewsDetailsActivity.class).putExtra("id", "n25").putExtra("type", "6")
                .putExtra("detail_url", "http://articles.example/video/n25").putExtra("title", "Video");
        final VideoNewsDetailsActivity videoScreen = Robolectric.buildActivity(VideoNewsDetailsActivity.class, video).setup().get();
        Servers.await("video page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String url = shadowOf((WebView) videoScreen.findViewById(R.id.webView)).getLastLoadedUrl();
                // startsWith lets the screen append parameters to the detail URL.
                return url != null && url.startsWith("http://articles.example/video/n25");
            }
        });
    }

    @Test
    public void readingReportGoesUpAfterTwentyArticlesAndIsResentAfterAFailure() throws Exception {
        // Twenty reads added through App.addDetail are expected to make the app start the upload
        // service.
        for (int i = 0; i < 20; i++) {
            DetailUtil read = new DetailUtil();
            read.id = "n" + i;
            App.addDetail(read);
        }
        // Other services started meanwhile are skipped until the one with the upload action is
        // found.
        Intent upload = shadowOf(app).getNextStartedService();
        while (upload != null && !"com.obvitix.news.upload".equals(upload.getAction())) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.obvitix.news.upload", upload.getAction());

        // The news server is stopped so the first upload attempt fails.
        Servers.stopNews();
        // The service is run with the captured intent; startCommand(0, 1) calls onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(NewsDataTrackerService.class, upload).create().startCommand(0, 1);
        Servers.await("kept for later", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The failed batch is expected to be kept as exactly one error row in NewsDao.
                return NewsDao.getErrorInfo(app).size() == 1;
            }
        });
        // The in-memory queue is empty even though the send failed, so the batch now exists only
        // in the error store.
        assertTrue(App.detailQueue.isEmpty());

        // The log size is recorded first so the index of the next logged upload is known.
        final int before = Servers.news().logs.size();
        Robolectric.buildService(NewsDataTrackerService.class, upload).create().startCommand(0, 1);
        Servers.await("resent", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // True only when exactly one new upload has been logged and the error store has
                // been emptied.
                return Servers.news().logs.size() == before + 1 && NewsDao.getErrorInfo(app).isEmpty();
            }
        });
        // The kept batch with its twenty reads goes first, then the new one.
        String sent = Servers.news().logs.get(before).toString();
        // n19 is the last of the twenty reads added at the start, so finding it shows the kept
        // batch was sent.
        assertTrue(sent.contains("\"id\":\"n19\""));
    }
}
