/*
 * These tests cover the list screens: search, bookmarks, channel management, subscriptions, a
 * source's news, feedback and the More screen. Each test builds its activity directly on a
 * registered device. rows() waits for the list to fill and then returns its size. Server-side
 * effects are read back through Servers.news(), and the channel choice is read back through RxBus.
 */
package com.lb.news.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.support.Servers;
import com.lb.news.util.RxBus;
import com.xender.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        Servers.registeredDevice();
    }

    /**
     * Waits for at least one row, then idles the main looper once so any update still posted lands
     * before the count is read. The returned count is the one after that idle.
     */
    private static int rows(Activity screen) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        Servers.await("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getItemCount();
    }

    @Test
    public void searchListsTheArticlesWithTheWord() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search_content)).setText("Mumbai");
        search.findViewById(R.id.btn_search).performClick();
        // Searching for "Mumbai" is expected to list two articles.
        assertEquals(2, rows(search));
    }

    @Test
    public void bookmarksListTheSavedArticleUntilItIsDeleted() throws Exception {
        NewsList saved = new NewsList();
        saved.id = "n3";
        saved.type = "1";
        saved.title = "Schools reopen after summer break";
        // The article is saved straight into NewsDao, which is the store BookmarkActivity lists.
        NewsDao.saveNews(app, saved);
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        assertEquals(1, rows(bookmarks));
        RecyclerView list = (RecyclerView) bookmarks.findViewById(R.id.recycler_view);
        // The row's close icon opens a dialog, and confirming it deletes the bookmark.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.dialog_ok).performClick();
        // The saved list read with the "english" key must now be empty.
        assertTrue(NewsDao.getSavedNews(app, "english").isEmpty());
    }

    @Test
    public void channelChoicesAreSavedAndPassedOnWithDone() throws Exception {
        final Object[] passed = new Object[1];
        // The subscriber is registered before the screen is built, so the event sent on Done is
        // caught.
        RxBus.getInstance().register("channel_changed", RxBus.ResultHolder.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object holder) {
                passed[0] = holder;
            }
        });
        // The home screen keeps the channels it shows; two of them here.
        java.util.List<NewsChannel> shown = new java.util.ArrayList<>();
        // Each channel uses the same text for catagory and title.
        for (String name : new String[]{"top", "tech"}) {
            NewsChannel channel = new NewsChannel();
            channel.catagory = name;
            channel.title = name;
            shown.add(channel);
        }
        NewsDao.saveChannels(app, shown);
        final ChannelManageActivity manage = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        Servers.await("channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The Done button is expected to become visible once the channels have loaded.
                return manage.findViewById(R.id.btn_done).getVisibility() == android.view.View.VISIBLE;
            }
        });
        manage.findViewById(R.id.btn_done).performClick();
        assertTrue(manage.isFinishing());
        // Two channels are still stored after Done, and the first item passed on the bus is "top",
        // so the saved order is kept.
        assertEquals(2, NewsDao.getChannels(app).size());
        assertEquals("top", ((NewsChannel) ((RxBus.ResultHolder) passed[0]).items.get(0)).catagory);
        // Unregistering keeps this subscriber out of later tests.
        RxBus.getInstance().unregisterAll("channel_changed");
    }

    @Test
    public void subscribingToASourceListsItInMySubscriptions() throws Exception {
        SubscriptionAllActivity all = Robolectric.buildActivity(SubscriptionAllActivity.class).setup().get();
        // Three sources are listed in total.
        assertEquals(3, rows(all));
        RecyclerView list = (RecyclerView) all.findViewById(R.id.recycler_view);
        // The button of the second row (position 1) is kept so it can be clicked again after the
        // other screen has been opened.
        final android.view.View button = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_subscrible_handle);
        button.performClick();
        // The server side is checked through hasSubscriptions rather than through the view.
        awaitSubscribed(true);
        SubscriptionActivity mine = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // My subscriptions must then list one source, titled "Sports Wire".
        assertEquals(1, rows(mine));
        RecyclerView subscribed = (RecyclerView) mine.findViewById(R.id.recycler_view);
        assertEquals("Sports Wire", ((TextView) subscribed.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_subscription_title)).getText().toString());
        // The same button now unsubscribes.
        button.performClick();
        awaitSubscribed(false);
    }

    /**
     * Waits until the news server's hasSubscriptions matches the wanted state.
     */
    private static void awaitSubscribed(final boolean subscribed) throws Exception {
        Servers.await("subscribed " + subscribed, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Servers.news().hasSubscriptions() == subscribed;
            }
        });
    }

    @Test
    public void aSourceScreenListsItsNews() throws Exception {
        Intent source = new Intent(app, SubscriptionNewsListActivity.class).putExtra("subscriptionId", "s3")
                .putExtra("title", "Tech Weekly").putExtra("siteurl", "http://techweekly.example/");
        // Source s3 is expected to list six articles.
        assertEquals(6, rows(Robolectric.buildActivity(SubscriptionNewsListActivity.class, source).setup().get()));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.et_feedback_email)).setText("reader@mail.example");
        ((EditText) form.findViewById(R.id.et_feedback_question)).setText("Please add a science channel");
        form.findViewById(R.id.btn_feedback_send).performClick();
        Servers.await("feedback", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The entry is matched by its question text, then its email is checked.
                for (JsonObject sent : Servers.news().feedback) {
                    if (sent.has("question") && "Please add a science channel".equals(sent.get("question").getAsString())) {
                        return "reader@mail.example".equals(sent.get("email").getAsString());
                    }
                }
                return false;
            }
        });
    }

    /** A finger's tap on a row of the list. */
    private static void tap(RecyclerView list, android.view.View row) {
        // Sends a down and an up event 50 ms apart at the row's centre. The row's left and top are
        // relative to the list, so the point is in the list's coordinates and the tap goes through
        // the list's own touch dispatch. The final 0 is the meta state.
        long t = android.os.SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs any click work that the touch handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moreScreenOpensFeedbackTermsAndPrivacy() throws Exception {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        RecyclerView items = (RecyclerView) more.findViewById(R.id.recycler_view);
        // Called only to wait until the menu rows exist.
        rows(more);
        // Position 1 must open FeedBackActivity and position 2 the terms screen.
        tap(items, items.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(items, items.findViewHolderForAdapterPosition(2).itemView);
        Intent terms = shadowOf(app).getNextStartedActivity();
        // The terms screen is built from the intent the tap started and must load its bundled
        // asset page.
        Activity termsScreen = Robolectric.buildActivity(UserAgreementActivity.class, terms).setup().get();
        assertEquals("file:///android_asset/user_agreement.html",
                shadowOf((WebView) termsScreen.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl());
        // The privacy screen is built without an intent and must load its own bundled asset page.
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.wv_privacy_policy)).getLastLoadedUrl());
    }
}
