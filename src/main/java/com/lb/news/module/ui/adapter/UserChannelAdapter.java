package com.lb.news.module.ui.adapter;

import android.content.Context;

import com.lb.news.bean.NewsChannel;

import java.util.List;

/**
 * The chosen channels: a ChannelAdapter whose channels can be read back, removed by position and
 * reordered by the grid.
 */
public class UserChannelAdapter extends ChannelAdapter {

    public UserChannelAdapter(Context context, List<NewsChannel> channels) {
        super(context, channels);
    }

    public List<NewsChannel> getChannels() {
        return channels;
    }

    public void removeChannel(int position) {
        channels.remove(position);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
