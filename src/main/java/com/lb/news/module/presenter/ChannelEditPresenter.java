/*
 * Builds the channel editing screen from two sources: channels saved in NewsDao and a list fetched
 * through ChannelLoader, which the constructor requests at once. The fetched list reaches
 * saveChannels through onSuccess. There, every entry whose title matches a saved channel is
 * removed, so the view gets the saved set and the remaining candidates separately.
 * saveChannelChange persists an edited list and posts it on RxBus under "channel_changed", the tag
 * ChannelManagePresenter subscribes to.
 */
package com.lb.news.module.presenter;

import com.lb.news.app.App;
import com.lb.news.base.BasePresenter;
import com.lb.news.bean.NewsChannel;
import com.lb.news.database.NewsDao;
import com.lb.news.module.news.ChannelLoader;
import com.lb.news.module.view.ChannelManageView;
import com.lb.news.util.RxBus;

import java.util.Iterator;
import java.util.List;

public class ChannelEditPresenter extends BasePresenter {
    private ChannelLoader model = new ChannelLoader();

    @Override
    public void onSuccess(Object data) {
        saveChannels((List<NewsChannel>) data);
    }

    public ChannelEditPresenter(ChannelManageView view) {
        super(view);
        subscription = model.loadChannels(this);
    }

    /**
     * The list is written first and then posted whatever the write returned, so listeners receive
     * the new list even when the returned flag is false.
     */
    public boolean saveChannelChange(List<NewsChannel> items, String channelChoose) {
        boolean result = NewsDao.saveChannels(App.getAppContext(), items);
        RxBus.ResultHolder<NewsChannel> holder = new RxBus.ResultHolder<>();
        holder.items = items;
        RxBus.getInstance().post("channel_changed", holder);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: fetched [A, B, C] and saved [B] leave channelList as [A, C], shown beside [B];
     * matches are removed from the caller's list in place. A null channelList skips filtering and
     * reaches the view as null.
     */
    public void saveChannels(List<NewsChannel> channelList) {
        List<NewsChannel> newsChannels = NewsDao.getChannels(App.getAppContext());
        if (channelList != null) {
            Iterator<NewsChannel> channelIter = channelList.iterator();
            while (channelIter.hasNext()) {
                NewsChannel channel = channelIter.next();
                for (NewsChannel ch : newsChannels) {
                    if (channel.title.equals(ch.title)) {
                        channelIter.remove();
                        break;
                    }
                }
            }
        }
        if (view != null) {
            ((ChannelManageView) view).showChannels(newsChannels, channelList);
        }
    }
    @Override
    public void onError(String msg) {
        if (view != null) {
            ((ChannelManageView) view).showChannels(NewsDao.getChannels(App.getAppContext()), null);
        }
    }
}
