/*
 * Extends LoadingView with callbacks for a full channel list, a page of channels at an offset, and
 * updates.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.NewsChannel;

import java.util.List;

public interface ChannelListView extends LoadingView {
    void showChannelList(List<NewsChannel> channel);

    void showChannelPage(List<NewsChannel> channels, int offset);

    void onChannelsUpdated();
}
