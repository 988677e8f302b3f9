package com.lb.news.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * This is the base for the head RefreshLayout puts on top. The layout hides and shows it through
 * its top padding and feeds setPullProgress() while dragging. On release it calls startRefresh()
 * if isFinished() is true, and it calls stop() from finishRefresh().
 */
public abstract class RefreshHead extends View {
    public RefreshHead(Context context) {
        super(context);
    }

    public RefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called to move refresh head by data you pulled.
     *
     * @param progress pull progress.
     */
    public abstract void setPullProgress(float progress);

    /**
     * @return true if the refresh animation is running.
     */
    public abstract boolean isRefreshing();

    /**
     * @return true if pulling the head is finished.
     */
    public abstract boolean isFinished();

    /*
     * Called to stop refresh head animation.
     */
    public abstract void stop();

    /*
     * Called to start refresh head animation.
     */
    public abstract void startRefresh();

    /**
     * @param color color of refresh head.
     */
    public abstract void setPaint(int color);
}
