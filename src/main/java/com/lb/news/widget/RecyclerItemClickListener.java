/*
 * Reports taps and long presses on RecyclerView children to an ItemClickListener, passing the
 * touched view and its adapter position. onInterceptTouchEvent feeds touch events to a
 * GestureDetector. A finished single tap triggers onItemClick there, and the detector's own
 * long-press callback triggers onItemLongClick. It never intercepts, so the RecyclerView keeps
 * handling scrolling itself.
 */
package com.lb.news.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Basically implements {@link android.widget.AdapterView.OnItemClickListener}, but for {@link android.support.v7.widget.RecyclerView}
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
    private ItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, ItemClickListener listener)
    {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override public boolean onSingleTapUp(MotionEvent e)
            {
                // Returning true makes gestureDetector.onTouchEvent report true for the up event
                // of a single tap, which is what fires the click.
                return true;
            }

            @Override public void onLongPress(MotionEvent e)
            {
                View view = recyclerView.findChildViewUnder(e.getX(), e.getY());

                if (view != null && RecyclerItemClickListener.this.listener != null)
                {
                    // The position comes from getChildAdapterPosition and may be
                    // RecyclerView.NO_POSITION if the view has no current adapter position.
                    RecyclerItemClickListener.this.listener.onItemLongClick(view, recyclerView.getChildAdapterPosition(view));
                }
            }
        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event)
    {
        View view = recyclerView.findChildViewUnder(event.getX(), event.getY());

        // Because && short-circuits, the detector only receives events that land on a child while
        // a listener is set.
        if (view != null && listener != null && gestureDetector.onTouchEvent(event))
        {
            listener.onItemClick(view, recyclerView.getChildAdapterPosition(view));
        }

        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e)
    {
    }

    @Override public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
