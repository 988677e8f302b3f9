/*
 * Backs a list of news channels for a list view, where one position can be marked and later
 * removed, and the last cell can be shown blank. The adapter keeps a synchronized wrapper over the
 * given list, so additions and removals made through it also change the caller's list, and each
 * change is followed by a redraw request.
 */
package com.lb.news.module.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.news.bean.NewsChannel;
import com.xender.news.R;

import java.util.Collections;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    boolean showLast = true;
    public List<NewsChannel> channels;
    /**TextView 频道内容*/
    private TextView titleView;

    private Context context;
    /**
     * -1 means nothing is marked; any other value blanks that cell's text and is the index
     * removeSelected deletes.
     */
    public int selectedPosition = -1;

    public ChannelAdapter(Context context, List<NewsChannel> channels) {
        this.context = context;
        this.channels = Collections.synchronizedList(channels);
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public NewsChannel getChannel(int position){
        return channels == null || channels.size() == 0 ? null :  channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_channel_manage,null);
        titleView = (TextView) convertView.findViewById(R.id.tv_news_channel);
        NewsChannel channel = getChannel(position);
        titleView.setText(channel.title);
        // With showLast false the last cell keeps its layout but shows no text; e.g. with 6
        // channels, position 5 is blank.
        if (showLast == false && position == channels.size() - 1) {
            titleView.setText("");
        }
        if (selectedPosition == position) {
            titleView.setText("");
        }
        com.zhy.changeskin.c.a().a(convertView);
        return convertView;
    }

    //添加频道列表
    public void addChannel(NewsChannel channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    //设置删除的position
    public void setSelectedPosition(int position) {
        // Only stores the index; nothing is redrawn until the next notifyDataSetChanged.
        selectedPosition = position;
    }

    //删除频道列表
    public void removeSelected(){
        if(selectedPosition==-1){
            return;
        }

        // The marker is reset before the redraw so no cell stays blanked after the removal.
        channels.remove(selectedPosition);
        selectedPosition=-1;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next redraw; no refresh is requested here.
     */
    public void setShowLast(boolean showLast) {
        this.showLast = showLast;

    }

}
