/*
 * Extends LoadingView with one callback delivering the user's channels and the other channels;
 * ChannelManageActivity implements it.
 */
package com.lb.news.module.view;

import com.lb.news.base.LoadingView;
import com.lb.news.bean.NewsChannel;

import java.util.List;

public interface ChannelManageView extends LoadingView {
    void showChannels(List<NewsChannel> userChannels, List<NewsChannel> otherChannels);
}
