package com.lb.news.listener;

import android.view.View;

/**
 * Implements all four ViewEventListener callbacks as empty methods. Subclasses can then override
 * only the events they care about.
 */
public abstract class ViewEventAdapter implements ViewEventListener {

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemScrolled(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemChanged(View view, int top, int oldtop) {

    }

    @Override
    public void onItemMoved(View view, int currentX, int currentY) {

    }
}
