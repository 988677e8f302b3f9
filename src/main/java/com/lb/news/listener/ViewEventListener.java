package com.lb.news.listener;

import android.view.View;

/**
 * Callbacks through which a view reports item clicks and scroll positions, along with item top
 * changes and item moves given as coordinates.
 */
public interface ViewEventListener {


    void onItemClick(View view, int position);

    void onItemScrolled(View view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

    void onItemChanged(View view, int top, int oldtop);

    void onItemMoved(View view, int currentX, int currentY);

}
