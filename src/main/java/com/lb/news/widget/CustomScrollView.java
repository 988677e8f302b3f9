/*
 * A ScrollView that claims a touch gesture once the finger moves vertically beyond the system
 * touch slop. It forwards each scroll position change to an optional listener.
 */
package com.lb.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView implements ScrollListener{

    private int downX;

    private int downY;

    /**
     * System distance in pixels a touch must travel before it counts as a scroll, read in each
     * constructor.
     */
    private int touchSlop;

    //滚动监听接口
    private ScrollListener listener = null;



    public CustomScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            // Returning true takes the gesture from child views once vertical travel from the down
            // point exceeds the slop; with slop 16, down at 100 and move to 120, it intercepts.
            // Horizontal movement is not compared, so sideways swipes stay with the children.
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                if (Math.abs(moveY - downY) > touchSlop) {
                    return true;
                }
                break;
            default:break;
        }
        return super.onInterceptTouchEvent(e);

    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null) {
            listener.onScrollChanged(l,t,oldl,oldt);
        }
    }

    public void setScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }
}
