/*
 * Shows the user's channel list, preferring what NewsDao already holds and fetching through
 * ChannelLoader only when that is null or empty. A fetched list goes through onSuccess to
 * trimChannels, which cuts it to seven entries, saves it and shows it. The constructor also
 * subscribes to RxBus "channel_changed" events, posted by ChannelEditPresenter after an edit, and
 * opens the channel page on the edited items; onDestroy releases that registration.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsChannel;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.ChannelLoader;
import com.lb.news.module.view.ChannelListView;
import com.lb.news.util.RxBus;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class ChannelManagePresenter extends BasePresenter {
    private ChannelLoader model = new ChannelLoader();
    private Observable<RxBus.ResultHolder> channelChangeObservable = null;

    @Override
    public void onSuccess(Object data) {
        trimChannels((List<NewsChannel>) data);
    }

    public ChannelManagePresenter(ChannelListView view) {
        super(view);
        loadChannels();
        subscribeChannelChanges();
    }

    /**
     * A non-empty local list is shown directly and no request is made. Only an empty or missing
     * list starts the remote load, and trimChannels saves its result, so later calls are served
     * locally.
     */
    public void loadChannels() {
        List<NewsChannel> channels = NewsDao.getChannels(App.getAppContext());
        if (channels != null && channels.size() > 0) {
            if (view != null) {
                ((ChannelListView) view).showChannelList(channels);
            }
        } else {
            subscription = model.loadChannels(this);
        }
    }

    private void subscribeChannelChanges() {
        channelChangeObservable = RxBus.getInstance().register("channel_changed", RxBus.ResultHolder.class);
        channelChangeObservable.subscribe(new Action1<RxBus.ResultHolder>() {
                                              @Override
                                              public void call(RxBus.ResultHolder holder) {
                                                  onChannelChanged(holder);
                                              }


                                              // Opens the channel page on the items carried by the
                                              // event, passing 0 as the second argument; nothing
                                              // happens once the view is gone.
                                              public void onChannelChanged(RxBus.ResultHolder holder) {
                                                  if (view != null) {
                                                      ((ChannelListView) view).showChannelPage(holder.items, 0);
                                                  }
                                              }
                                          }
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the "channel_changed" registration made in subscribeChannelChanges after the
        // base teardown has run.
        RxBus.getInstance().unregisterAll("channel_changed");
        channelChangeObservable = null;
    }

    /**
     * Keeps the first seven channels, removing the rest from the end in place. The trimmed list is
     * what gets saved and shown.
     */
    public void trimChannels(List<NewsChannel> channels) {
        // The index is re-read from size() after each removal. With 10 channels, indices 9, 8 and
        // 7 are removed and 7 remain; lists of seven or fewer are left as they are.
        for (int i = channels.size() - 1; i >= 7; i = channels.size() - 1) {
            channels.remove(i);
        }
        NewsDao.saveChannels(App.getAppContext(), channels);
        if (view != null) {
            ((ChannelListView) view).showChannelList(channels);
        }
    }

    @Override
    public void onError(String msg) {
        // A failed remote load leaves nothing to show, so the loading state is ended and the view
        // is told the channels were updated.
        if (view != null) {
            ((ChannelListView) view).hideLoading();
            ((ChannelListView) view).onChannelsUpdated();
        }
    }

    @Override
    public void onFinish() {
    }
}
