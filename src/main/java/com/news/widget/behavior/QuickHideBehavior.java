/*
 * CoordinatorLayout behavior that slides its child out of view while vertical nested scrolling
 * goes one way, and back when it reverses. onNestedPreScroll resets the running total whenever the
 * scroll direction flips. onNestedScroll adds the consumed distance and toggles the child once the
 * total passes the threshold, while consumed flings toggle it at once. hideState remembers the
 * last target, so each direction starts at most one animation until the other direction takes
 * over.
 */
package com.news.widget.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.xender.news.R;

public class QuickHideBehavior extends CoordinatorLayout.Behavior<View>
{
    private int lastDirection;
    private int hideState;
    private int accumulatedScroll;
    private ObjectAnimator animator;
    private int threshold;

    public QuickHideBehavior()
    {
    }

    /**
     * The threshold is half the theme's actionBarSize. The no-argument constructor leaves it at 0,
     * so any consumed scroll in a new direction toggles the child.
     */
    public QuickHideBehavior(Context context, AttributeSet set)
    {
        super(context, set);

        TypedArray ta = context.getTheme().obtainStyledAttributes(new int[] { R.attr.actionBarSize });

        threshold = ta.getDimensionPixelSize(0, 0) / 2; // half of the action bar height
        ta.recycle();
    }

    @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                                 View target, int nestedScrollAxes)
    {
        // Accepting only vertical scrolls means the other callbacks run only for those.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed)
    {
        // reset the accumulated scroll when the vertical direction changes
        if (dy > 0 && lastDirection != 1)
        {
            lastDirection = 1;
            accumulatedScroll = 0;
        }
        else if (dy < 0 && lastDirection != -1)
        {
            lastDirection = -1;
            accumulatedScroll = 0;
        }
    }

    @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
                                         int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        // Only consumed distance counts. With an 84px threshold, three downward steps of 30 bring
        // the total to 90 and hide the child. Scrolling up then resets the total to 0 and needs
        // more than 84 upward to show it again.
        accumulatedScroll += dyConsumed;

        if (accumulatedScroll > threshold && hideState != 1)
        {
            hideState = 1;
            animateTranslation(child, getHiddenTranslation(coordinatorLayout, child));
        }
        else if (accumulatedScroll < -threshold && hideState != -1)
        {
            hideState = -1;
            animateTranslation(child, 0);
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed)
    {
        if (consumed)
        {
            if (velocityY > 0 && hideState != 1)
            {
                hideState = 1;
                animateTranslation(child, getHiddenTranslation(coordinatorLayout, child));
            }
            else if (velocityY < 0 && hideState != -1)
            {
                hideState = -1;
                animateTranslation(child, 0);
            }
        }

        return false;
    }

    private void animateTranslation(View view, float translation)
    {
        // The running animation is cancelled so the new one starts from the current translation
        // instead of competing with it.
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }

        animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, translation).setDuration(250);
        animator.start();
    }

    private float getHiddenTranslation(ViewGroup parent, View child)
    {
        // An app bar moves up by its own height, and any other view except a floating action
        // button moves down by its own height.
        if (child instanceof AppBarLayout)
        {
            return -child.getHeight();
        }
        else if (child instanceof FloatingActionButton)
        {
            // move below the parent's bottom edge
            return parent.getHeight() - child.getTop();
        }
        else
        {
            return child.getHeight();
        }
    }
}
