/*
 * Draws a solid divider of settable thickness and color after each visible child of a
 * RecyclerView. It paints in onDrawOver, so the divider lies above item content. The constructor's
 * orientation picks the direction: a VERTICAL list gets horizontal lines under each child, and any
 * other value gets vertical lines to each child's right.
 */
package com.lb.news.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerDecoration extends RecyclerView.ItemDecoration
{
    private int orientation;
    private int color;
    private int width;
    private Paint paint;

    public ListDividerDecoration()
    {
        this( LinearLayoutManager.VERTICAL );
    }

    /**
     * The Paint is created once here and shared by every draw. setColor updates it, while width
     * stays 0 until setWidth is called.
     */
    public ListDividerDecoration(int orientation)
    {
        this.orientation = orientation;
        paint = new Paint();
    }

    @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        super.onDrawOver(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL)
        {
            drawHorizontalDividers(c, parent);
        }
        else
        {
            drawVerticalDividers(c, parent);
        }
    }

    public void setColor(int color)
    {
        this.color = color;
        paint.setColor(color);
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    protected void drawVerticalDividers(Canvas canvas, RecyclerView parent)
    {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                .getLayoutParams();
            // Starts at the child's right margin edge and runs width pixels past it, over the full
            // padded height of the parent.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + width;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    protected void drawHorizontalDividers(Canvas canvas, RecyclerView parent)
    {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            android.support.v7.widget.RecyclerView.LayoutParams params = (android.support.v7.widget.RecyclerView.LayoutParams) child
                .getLayoutParams();
            // Starts below the child's bottom margin and is width pixels tall. For example, a
            // child ending at y 300 with margin 8 and width 2 gets a line over y 308–310.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + width;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
