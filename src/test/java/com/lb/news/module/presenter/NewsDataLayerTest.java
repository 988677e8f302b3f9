/*
 * Runs the news presenters against the test news server and reads back what they hand to a
 * recording view. Each test starts from a fresh device. Most tests register first, so a token is
 * stored for the language before any feed is requested. The view's await returns the arguments of
 * the named call. For showNewsPage, the second argument is a load flag: 1 for the first page, 3
 * for a further page, 2 for a failed load.
 */
package com.lb.news.module.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lb.news.app.App;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsList;
import com.lb.news.database.NewsDao;
import com.lb.news.support.RecordingView;
import com.lb.news.support.Servers;
import com.lb.news.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsDataLayerTest {
    private final RecordingView view = new RecordingView();

    @Before
    public void startServer() throws Exception {
        Servers.freshDevice();
    }

    @SuppressWarnings("unchecked")
    private static <T> T arg(Object[] call, int i) {
        return (T) call[i];
    }

    private void register() throws Exception {
        new RegisterPresenter(view, "android", false);
        // Registration is done once the view has been told to build its container.
        view.await("initContainer");
    }

    @Test
    public void registerKeepsTheTokenPerLanguage() throws Exception {
        register();
        String token = PrefUtils.getString2("token_english");
        // The token is 32 characters and is stored both under the language's key and under the key
        // with no language suffix.
        assertEquals(32, token.length());
        assertEquals(token, PrefUtils.getString2("token_"));
    }

    @Test
    public void channelsComeFromTheServerOnceThenFromTheStore() throws Exception {
        new ChannelManagePresenter(view);
        List<NewsChannel> channels = arg(view.await("showChannelList"), 0);
        // Six channels with "top" first, and the same six are now stored locally.
        assertEquals("top", channels.get(0).catagory);
        assertEquals(6, channels.size());
        assertEquals(6, NewsDao.getChannels(App.getAppContext()).size());

        Servers.stopNews();
        new ChannelManagePresenter(view);
        // With the news server stopped, this list can only have come from the store.
        assertEquals(6, ((List<?>) view.await("showChannelList")[0]).size());
    }

    @Test
    public void feedPagesForwardAndBackBySeqId() throws Exception {
        register();
        // With nothing cached yet, the presenter asks for the newest page itself.
        LocationNewsPresenter presenter = new LocationNewsPresenter(view, "top");
        Object[] first = view.await("showNewsPage");
        List<NewsList> newest = arg(first, 0);
        assertEquals(1, first[1]);
        assertEquals(8, newest.size());
        // Newest first: the page starts at seq id 1008.
        assertEquals(1008, newest.get(0).seq_id);
        assertEquals("Daily Courier", newest.get(0).source);

        // Asks for the rows older than the fifth row's seq id.
        presenter.loadPrevPage("" + newest.get(4).seq_id);
        Object[] older = view.await("showNewsPage");
        assertEquals(3, older[1]);
        List<NewsList> rows = arg(older, 0);
        assertEquals(3, rows.size());
        assertEquals(1003, rows.get(0).seq_id);
        // Each page is kept for the channel as the cache it starts from next time.
        assertEquals(11, NewsDao.getCachedNews(App.getAppContext(), "top").size());
    }

    @Test
    public void refreshWithNothingNewOnTheServerBringsNoRow() throws Exception {
        register();
        LocationNewsPresenter presenter = new LocationNewsPresenter(view, "top");
        assertEquals(8, ((List<?>) view.await("showNewsPage")[0]).size());
        presenter.loadNextPage();
        // Asking for newer rows right after the first page returns an empty list.
        assertTrue(((List<?>) view.await("showNewsPage")[0]).isEmpty());
    }

    @Test
    public void newsComesInTheAppsLanguage() throws Exception {
        // The language pref decides which feed is requested; india gives two rows.
        PrefUtils.putString2("language", "india");
        register();
        new LocationNewsPresenter(view, "top");
        List<NewsList> top = arg(view.await("showNewsPage"), 0);
        assertEquals(2, top.size());
        assertEquals("इस साल मानसून जल्दी आया", top.get(0).title);
    }

    @Test
    public void searchPagesByOffset() throws Exception {
        register();
        NewsFeedPresenter presenter = new NewsFeedPresenter(view);
        // Search pages by offset: 20 rows first, then a shorter remainder.
        presenter.loadCategory("the");
        Object[] first = view.await("showNewsPage");
        assertEquals(1, first[1]);
        assertEquals(20, ((List<?>) first[0]).size());
        presenter.loadMore();
        Object[] more = view.await("showNewsPage");
        assertEquals(3, more[1]);
        List<NewsList> rest = arg(more, 0);
        assertFalse(rest.isEmpty());
        assertTrue(rest.size() < 20);
    }

    @Test
    public void cityListOffersTheCityTheDeviceIsIn() throws Exception {
        register();
        // Given an empty channel name, loadChannels reports a search result whose second argument
        // is the city found for the device.
        new LocationNewsPresenter(view, "").loadChannels();
        Object[] found = view.await("showSearchResults");
        assertEquals("Delhi", found[1]);
    }

    @Test
    public void rejectedTokenIsRenewedAndTheRequestRepeated() throws Exception {
        register();
        String before = PrefUtils.getString2("token_");
        // The server now rejects the stored token, so the presenter must register again and repeat
        // the request, which still brings 8 rows under a new token.
        Servers.news().forgetTokens();
        new SubscribedNewsPresenter(view, "s1");
        assertEquals(8, ((List<?>) view.await("showNewsPage")[0]).size());
        assertNotEquals(before, PrefUtils.getString2("token_"));
    }

    @Test
    public void unreachableServerEndsTheLoadWithAnError() throws Exception {
        register();
        Servers.stopNews();
        new NewsFeedPresenter(view).loadCategory("metro");
        Object[] failed = view.await("showNewsPage");
        // A failed load hands over a null list with flag 2.
        assertEquals(null, failed[0]);
        assertEquals(2, failed[1]);
    }
}
