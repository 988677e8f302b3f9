/*
 * Reorders the chosen channels by touch. The long-press listener records the pressed cell, except
 * the first. onTouchEvent then moves that channel in the UserChannelAdapter's list each time the
 * finger crosses another cell, until the finger lifts or the gesture is cancelled. The grid's
 * adapter must be a UserChannelAdapter.
 */
package com.lb.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.lb.news.bean.NewsChannel;
import com.lb.news.module.ui.adapter.UserChannelAdapter;

import java.util.List;

/**
 * The grid of chosen channels: a long press picks a channel up and moving it over another cell
 * puts it there. The first cell stays where it is.
 */
public class DragGrid extends OtherGridView {
    private int dragPosition = INVALID_POSITION;

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Returning false leaves the long press unhandled, so cell 0 is never picked
                    // up.
                    return false;
                }
                dragPosition = position;
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            // With no drag under way, the grid handles touches as usual, clicks included.
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int over = pointToPosition((int) event.getX(), (int) event.getY());
            // over > 0 skips cell 0 as well as INVALID_POSITION (-1), which is what a point over
            // no cell gives.
            if (over > 0 && over != dragPosition) {
                UserChannelAdapter adapter = (UserChannelAdapter) getAdapter();
                List<NewsChannel> channels = adapter.getChannels();
                // Example: dragging from 3 over 1 turns A,B,C,D,E into A,D,B,C,E, and the drag
                // continues from position 1.
                channels.add(over, channels.remove(dragPosition));
                adapter.notifyDataSetChanged();
                dragPosition = over;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Ends the drag, so later touches go to the grid again.
            dragPosition = INVALID_POSITION;
        }
        return true;
    }
}
