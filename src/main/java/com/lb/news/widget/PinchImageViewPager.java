/*
 * A ViewPager that stops intercepting touches while the registered PinchImageView is zoomed, or
 * while more than one finger is down, so those gestures reach the image. Otherwise ViewPager
 * decides as usual.
 */
package com.lb.news.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The photo pager: it leaves the gestures to the shown PinchImageView while that one is zoomed.
 */
public class PinchImageViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    /**
     * With none set, the pager behaves as a plain ViewPager.
     */
    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainPinchImageView(PinchImageView view) {
        mainPinchImageView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Example: a two-finger pinch at 1x still goes to the image, because the pointer count
        // alone is enough.
        if (mainPinchImageView != null && (mainPinchImageView.isZoomed() || event.getPointerCount() > 1)) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }
}
