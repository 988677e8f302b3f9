package com.lb.news.module.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lb.news.app.App;
import com.lb.news.bean.NewsChannel;
import com.lb.news.bean.NewsDetails;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.SubscriptionBean;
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
        Servers.news();
    }

    @SuppressWarnings("unchecked")
    private static <T> T arg(Object[] call, int i) {
        return (T) call[i];
    }

    private void register() throws Exception {
        new RegisterPresenter(view, "android", false);
        view.await("initContainer");
    }

    @Test
    public void registerKeepsTheTokenPerLanguage() throws Exception {
        register();
        String token = PrefUtils.getString2("token_english");
        assertEquals(32, token.length());
        assertEquals(token, PrefUtils.getString2("token_"));
    }

    @Test
    public void channelsComeFromTheServerOnceThenFromTheStore() throws Exception {
        new ChannelManagePresenter(view);
        List<NewsChannel> channels = arg(view.await("showChannelList"), 0);
        assertEquals("top", channels.get(0).catagory);
        assertEquals(6, channels.size());
        assertEquals(6, NewsDao.getChannels(App.getAppContext()).size());

        Servers.stopNews();
        new ChannelManagePresenter(view);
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
        assertEquals(1008, newest.get(0).seq_id);
        assertEquals("Daily Courier", newest.get(0).source);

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
    public void detailsCarryRelatedNewsAndTheLikesOfThisDevice() throws Exception {
        register();
        NewsDetailsPresenter presenter = new NewsDetailsPresenter(view, "n9", null);
        presenter.fetchNewsDetails("n9", "1");
        NewsDetails details = arg(view.await("showDetails"), 0);
        assertEquals("Home team wins the cricket final", details.title);
        assertEquals("http://sportswire.example/", details.site_url);
        assertEquals(4, details.favour.size());
        assertEquals(0, details.like_count);

        presenter.collectNews();
        details = detailsOnceLiked(presenter, 1);
        assertEquals(1, details.like_count);

        presenter.uncollectNews();
        details = detailsOnceLiked(presenter, 2);
        assertEquals(0, details.like_count);
        assertEquals(1, details.unlike_count);
        assertEquals(2, details.liked);
    }

    /** The like is sent without an answer to the screen: ask for the details until it shows. */
    private NewsDetails detailsOnceLiked(NewsDetailsPresenter presenter, int liked) throws Exception {
        for (int i = 0; i < 50; i++) {
            presenter.fetchNewsDetails("n9", "1");
            NewsDetails details = arg(view.await("showDetails"), 0);
            if (details.liked == liked) {
                return details;
            }
        }
        throw new AssertionError("liked never became " + liked);
    }

    @Test
    public void searchPagesByOffset() throws Exception {
        register();
        NewsFeedPresenter presenter = new NewsFeedPresenter(view);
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
    public void subscribingShowsTheSourceInMySubscriptionsUntilUnsubscribed() throws Exception {
        register();
        SubscriptionPresenter all = new SubscriptionPresenter(view);
        all.loadSubscriptions();
        List<SubscriptionBean> page = arg(view.await("showSubscriptions"), 0);
        assertEquals(3, page.size());
        all.loadSubscriptionsFor(page.get(2).id);
        List<SubscriptionBean> next = arg(view.await("showSubscriptions"), 0);
        assertEquals("s4", next.get(0).id);

        all.subscribe(next.get(0).site_url, 7);
        assertEquals(7, view.await("showSubscriptionCount")[0]);
        SubscriptionListPresenter mine = new SubscriptionListPresenter(view);
        mine.loadSubscriptionList();
        List<SubscriptionBean> subscribed = arg(view.await("showSubscriptions"), 0);
        assertEquals(1, subscribed.size());
        assertTrue(subscribed.get(0).subscribed);

        all.unsubscribe(next.get(0).site_url, 7);
        assertEquals(7, view.await("onSubscribeChanged")[0]);
        mine.loadSubscriptionList();
        assertTrue(((List<?>) view.await("showSubscriptions")[0]).isEmpty());

        all.subscribe("http://nowhere.example/", 1);
        assertEquals("This source was not found", view.await("showMessage")[0]);
    }

    @Test
    public void aSourceListsItsOwnNews() throws Exception {
        register();
        new SubscribedNewsPresenter(view, "s3");
        List<NewsList> news = arg(view.await("showNewsPage"), 0);
        assertEquals(6, news.size());
        for (NewsList item : news) {
            assertEquals("Tech Weekly", item.source);
        }
    }

    @Test
    public void cityListOffersTheCityTheDeviceIsIn() throws Exception {
        register();
        new LocationNewsPresenter(view, "").loadChannels();
        Object[] found = view.await("showSearchResults");
        assertEquals("Delhi", found[1]);
    }

    @Test
    public void rejectedTokenIsRenewedAndTheRequestRepeated() throws Exception {
        register();
        String before = PrefUtils.getString2("token_");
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
        assertEquals(null, failed[0]);
        assertEquals(2, failed[1]);
    }
}
