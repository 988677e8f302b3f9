/*
 * Callback that receives new and old horizontal and vertical scroll offsets.
 */
package com.lb.news.widget;

public interface ScrollListener
{
    public void onScrollChanged(int l, int t, int oldl, int oldt);
}
