/*
 * RecordingView implements five presenter view interfaces. Every callback appends an array of its
 * method name followed by its arguments to calls, under the object's lock. A test calls
 * await(name), which idles the main looper, takes out the first recorded call with that name and
 * returns its arguments, failing after 15 seconds. Each call can be awaited only once.
 */
package com.lb.news.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.module.view.ChannelEditView;
import com.lb.news.module.view.ChannelListView;
import com.lb.news.module.view.NewsDetailsView;
import com.lb.news.module.view.NewsPageView;
import com.lb.news.module.view.SubscriptionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen as the presenters see it: every call is recorded, and await() runs the main looper
 * until the call arrives from the server's answer.
 */
public class RecordingView implements NewsPageView, NewsDetailsView, SubscriptionView, ChannelListView, ChannelEditView {
    /**
     * Each entry is an Object array: the method name at index 0, then the arguments in declaration
     * order with primitives boxed.
     */
    public final List<Object[]> calls = new ArrayList<>();

    /**
     * Synchronized on this because callbacks may come from threads other than the one running
     * await.
     */
    private synchronized void record(Object... call) {
        calls.add(call);
    }

    /** Waits for the next call of that name after the ones already awaited, and returns its arguments. */
    public Object[] await(String name) throws InterruptedException {
        // The 15-second deadline is measured in wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the callbacks that server answers posted to the main thread, which is
            // where most recorded calls come from.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (this) {
                for (int i = 0; i < calls.size(); i++) {
                    // The search goes in arrival order and the match is removed, so if
                    // showNewsPage was recorded twice, the first await returns the first call's
                    // arguments and a second await returns the second's.
                    if (calls.get(i)[0].equals(name)) {
                        Object[] call = calls.remove(i);
                        // Drops the name, so a recorded showNewsPage entry of name, list and
                        // status comes back as just the list and the status.
                        return Arrays.copyOfRange(call, 1, call.length);
                    }
                }
            }
            // Sleeping outside the lock lets other threads record while this one waits.
            Thread.sleep(10);
        }
        // The message lists the names of calls still recorded but not yet awaited, to show what
        // did arrive.
        throw new AssertionError("no " + name + " call; calls: " + names());
    }

    private synchronized List<Object> names() {
        List<Object> names = new ArrayList<>();
        for (Object[] call : calls) {
            names.add(call[0]);
        }
        return names;
    }

    /**
     * Each override records the same string that tests pass to await, followed by its arguments.
     */
    @Override public void showLoading() { record("showLoading"); }
    @Override public void hideLoading() { record("hideLoading"); }
    @Override public void showMessage(String msg) { record("showMessage", msg); }
    @Override public void showNewsPage(List<NewsList> list, int status) { record("showNewsPage", list, status); }
    @Override public void showSearchResults(List<String> list, String key) { record("showSearchResults", list, key); }
    @Override public void setRefreshing(boolean refresh) { record("setRefreshing", refresh); }
    @Override public void showDetails(NewsDetails details) { record("showDetails", details); }
    @Override public void showNewsItem(NewsList item) { record("showNewsItem", item); }
    @Override public void showMessage2(String message) { record("showMessage2", message); }
    @Override public void showLoading2() { record("showLoading2"); }
    @Override public void hideLoading2() { record("hideLoading2"); }
    @Override public void onRefresh() { record("onRefresh"); }
    @Override public void showSubscriptions(List<SubscriptionBean> list, int status) { record("showSubscriptions", list, status); }
    @Override public void showSubscriptionCount(int position) { record("showSubscriptionCount", position); }
    @Override public void onSubscribeChanged(int position) { record("onSubscribeChanged", position); }
    @Override public void onSubscriptionsLoaded() { record("onSubscriptionsLoaded"); }
    @Override public void showChannelList(List<NewsChannel> channels) { record("showChannelList", channels); }
    @Override public void showChannelPage(List<NewsChannel> channels, int offset) { record("showChannelPage", channels, offset); }
    @Override public void onChannelsUpdated() { record("onChannelsUpdated"); }
    @Override public void initContainer() { record("initContainer"); }
    @Override public void onEditEnd() { record("onEditEnd"); }
}
