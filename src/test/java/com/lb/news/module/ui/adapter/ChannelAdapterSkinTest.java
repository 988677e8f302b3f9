/*
 * Checks that a ChannelAdapter row, built for one channel titled "Sports", takes the day colours
 * for text and background after c.a().d("day"), and the night colours after c.a().d("night") on
 * the same adapter. The expected colours are read from resources, not written as literals.
 */
package com.lb.news.module.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.lb.news.bean.NewsChannel;
import com.xender.news.R;
import com.zhy.changeskin.c;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterSkinTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, including one that fails after the "night" call, and repeats the
     * "day" call.
     */
    @After
    public void backToDay() {
        c.a().d("day");
    }

    private TextView row(ChannelAdapter adapter) {
        // Passing a null convertView makes the adapter create a new row on each call, so each row
        // shows the colours given at that call.
        return (TextView) adapter.getView(0, null, null);
    }

    @Test
    public void rowsFollowDayAndNightMode() {
        c.a().a(app);
        NewsChannel channel = new NewsChannel();
        channel.title = "Sports";
        List<NewsChannel> channels = new ArrayList<>();
        channels.add(channel);
        ChannelAdapter adapter = new ChannelAdapter(app, channels);

        c.a().d("day");
        TextView day = row(adapter);
        assertEquals("Sports", day.getText().toString());
        // Expected values come from the colour resources, so the test follows any change to those
        // colours.
        assertEquals(app.getResources().getColor(R.color.textColorPrimary_day), day.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.itemBackground_day), ((ColorDrawable) day.getBackground()).getColor());

        c.a().d("night");
        // The same adapter instance gives night colours after the "night" call, so the colours are
        // chosen on each getView call rather than when the adapter is constructed.
        TextView night = row(adapter);
        assertEquals(app.getResources().getColor(R.color.textColorPrimary_night), night.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.color.itemBackground_night), ((ColorDrawable) night.getBackground()).getColor());
    }
}
