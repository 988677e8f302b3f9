/*
 * Pager adapter that makes one fragment per news channel: a SubscriptionFragment for the
 * "subscribe" category, otherwise a NewsListFragment given the category and the current
 * image-loading flag. Tab views and page titles read each channel's title. Because getItemPosition
 * always returns POSITION_NONE, each notifyDataSetChanged from setChannels or updateTitles
 * rebuilds every page. New channels, titles and the loadImages flag therefore take effect at once.
 */
package com.lb.news.base;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.news.bean.NewsChannel;
import com.lb.news.module.ui.NewsListFragment;
import com.lb.news.module.ui.SubscriptionFragment;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<NewsChannel> channels;

    public void setChannels(List<NewsChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    private Context context;
    private boolean loadImages;

    public ChannelPagerAdapter(FragmentManager fm, List<NewsChannel> list, Context cxt) {
        super(fm);
        this.fragmentManager = fm;
        this.channels = list;
        context = cxt;
        loadImages = true;
    }

    /**
     * Inflates a new tab view on each call with no parent; the text color id comes from c.a().c.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tablayout_item, null);
        TextView tv = (TextView)v.findViewById(R.id.item_title);
        tv.setTextColor(context.getResources().getColor(c.a().c("textColorPrimary")));
        tv.setText(channels.get(position).title);
        return v;
    }

    /**
     * Titles are matched to channels by index, so the list needs at least as many entries as
     * channels or get throws; channels [a, b] with titles [X, Y] become X and Y. An empty list
     * leaves titles unchanged but still updates loadImages and refreshes.
     */
    public void updateTitles(List<String> titles, boolean loadImages) {
        if (titles.size() > 0) {
            int i = 0;
            for (NewsChannel channel : channels) {
                channel.title = titles.get(i);
                ++i;
            }
        }
        this.loadImages = loadImages;
        notifyDataSetChanged();

    }

    public List<NewsChannel> getChannels() {
        return channels;
    }

    @Override
    public Fragment getItem(int position) {
        // A null catagory throws here; the flag given to NewsListFragment is the one last passed
        // to updateTitles, true at first.
        return channels.get(position).catagory.equals("subscribe") ?
                SubscriptionFragment.newInstance(channels.get(position).catagory) :
                NewsListFragment.newInstance(channels.get(position).catagory, loadImages);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the position-based methods are not asked for any.
        return channels == null ? 0 : channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).title;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Saved fragment state is not restored.
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on refresh and ask getItem again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Log.d("AcmeMemory","remove fragment from fragmentAdapter....");
    }
}
