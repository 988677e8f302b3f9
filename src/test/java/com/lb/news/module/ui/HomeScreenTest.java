/*
 * These tests cover the home flow. home() starts SplashActivity on a fresh device, waits for the
 * intent the splash starts after registration, and builds NewsActivity from that intent.
 * currentPage() returns the view of the channel fragment at the ViewPager's current index, and
 * feed() waits until that page's list has rows and returns its NewsAdapter. The tests then check
 * the tab count and the first feed, removing a row through the dislike dialog together with the
 * reason sent to the server, and the city picker announcing its choice over RxBus.
 */
package com.lb.news.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.lb.news.module.ui.adapter.NewsAdapter;
import com.lb.news.support.Servers;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.RxBus;
import com.xender.news.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import rx.functions.Action1;
import java.util.concurrent.Callable;


/**
 * The fixed qualifiers give every run the same 360x640 dp xhdpi screen, so tabs and list rows are
 * laid out the same way each time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() throws Exception {
        // The device starts unregistered, so the splash must register it before moving on.
        Servers.freshDevice();
        // No newer version is on offer for this run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
    }

    /**
     * A one-element array holds the started intent because the anonymous Callable can only write
     * into a final local.
     */
    private NewsActivity home() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final Intent[] started = new Intent[1];
        Servers.await("registration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started intent, and the first non-null one ends the
                // wait.
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertTrue(splash.isFinishing());
        assertTrue(started[0].getBooleanExtra("isRegistered", false));
        // NewsActivity is built from the splash's own intent, so it receives the isRegistered
        // extra and any other extras the splash set.
        return Robolectric.buildActivity(NewsActivity.class, started[0]).setup().visible().get();
    }

    /**
     * Waits until the page holds a RecyclerView whose adapter has at least one row, since the page
     * view can exist before the list is filled.
     */
    private static NewsAdapter feed(final View page) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        Servers.await("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = (RecyclerView) page.findViewById(R.id.recycler_view);
                return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() > 0;
            }
        });
        return (NewsAdapter) list[0].getAdapter();
    }

    private static View currentPage(NewsActivity activity) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        // instantiateItem at the current index gives back the fragment the adapter holds for that
        // position, and its view is the visible page.
        NewsListFragment page = (NewsListFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView();
    }

    @Test
    public void startShowsTheChannelsAndTheFirstChannelsNews() throws Exception {
        NewsActivity home = home();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) home.findViewById(R.id.tabs);
        // Six channel tabs are expected for the fresh device.
        assertEquals(6, tabs.getTabCount());
        View page = currentPage(home);
        NewsAdapter rows = feed(page);
        assertEquals("Airport adds late-night flights", rows.getItems().get(0).title);
        // The first channel is expected to hold eight rows.
        assertEquals(8, rows.getItems().size());

        // Drains the intents started so far, so the next one read is the one started by the row
        // click.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The article intent must carry the id of the row that was clicked.
        assertEquals(rows.getItems().get(0).id, article.getStringExtra("id"));
    }

    @Test
    public void dislikingARowRemovesItAndReportsTheReasons() throws Exception {
        View page = currentPage(home());
        NewsAdapter rows = feed(page);
        String id = rows.getItems().get(0).id;
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
        // The close icon on a row opens the dialog of reasons.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_close).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) reasons.findViewById(R.id.listView);
        // populateItems makes the ListView create its child views, which getChildAt needs.
        shadowOf(choices).populateItems();
        // Choosing the second entry (index 1) means the feedback must carry reason "1".
        choices.getChildAt(1).findViewById(R.id.layout_multi).performClick();
        reasons.findViewById(R.id.dialog_ok).performClick();
        // The row is removed locally at once, taking the feed from eight rows to seven.
        assertEquals(7, rows.getItems().size());
        final String expected = id;
        Servers.await("feedback", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The feedback list may hold entries from other actions, so only the entry with
                // this row's id is checked.
                for (com.google.gson.JsonObject sent : Servers.news().feedback) {
                    if (sent.has("id") && expected.equals(sent.get("id").getAsString())) {
                        return "1".equals(sent.get("reason").getAsString());
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void pickingACityTellsTheLocalChannel() throws Exception {
        final String[] told = new String[1];
        // The subscriber is registered before the picker is built, so the announcement cannot be
        // missed.
        RxBus.getInstance().register("location_selected", String.class).subscribe(new Action1<Object>() {
            @Override
            public void call(Object city) {
                told[0] = (String) city;
            }
        });
        LocationSelectActivity picker = Robolectric.buildActivity(LocationSelectActivity.class).setup().get();
        final ListView cities = (ListView) picker.findViewById(R.id.lv_city);
        Servers.await("cities", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The city list is expected to hold three entries.
                return cities.getAdapter() != null && cities.getAdapter().getCount() == 3;
            }
        });
        // Clicking position 1 picks "Mumbai", which must be sent on the bus, stored under
        // "location", and must finish the picker.
        shadowOf(cities).performItemClick(1);
        assertEquals("Mumbai", told[0]);
        assertEquals("Mumbai", PrefUtils.getString2("location"));
        assertTrue(picker.isFinishing());
        // Unregistering keeps this subscriber from outliving the test.
        RxBus.getInstance().unregisterAll("location_selected");
    }
}
