/*
 * Hosts a pull-to-refresh head above one content view and routes every touch through
 * dispatchTouchEvent. When the RecyclerView content is at its top or empty, downward drags are
 * kept from the children and become head top padding and pull progress. Upward drags are otherwise
 * handed to the children as a fresh gesture. On release, the animator settles the padding either
 * fully open, which starts the head's refresh and calls the listener, or closed; finishRefresh
 * closes it later.
 */
package com.lb.news.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.lb.news.module.ui.adapter.NewsAdapter;
import com.xender.news.R;
import com.zhy.changeskin.c;

public class RefreshLayout extends RelativeLayout {
    /**
     * Child at index 1, placed below the head; index 0 is the head added in init.
     */
    private View contentView;
    /**
     * The full head height from its first layout. A top padding of -headHeight collapses the head
     * to zero height.
     */
    private int headHeight;
    private RefreshHead refreshHead;

    private float downY;
    private float currentY;
    private int touchSlop;
    private float deltaY;

    /**
     * Marks an empty list, which is treated like being at the top so pulling still works. The
     * value -1 is RecyclerView.NO_POSITION, and it is also the value kept when the content is not
     * a RecyclerView.
     */
    private final int invalidPosition = -2;
    private int firstVisiblePosition = -1;

    /**
     * Set when a gesture starts with the head already open or animating. Moves then offset the
     * padding from 0 instead of from -headHeight.
     */
    private boolean isHeadLocked;
    private boolean isDownSent;
    /**
     * 0 means idle or pushing up, 1 pulled but not far enough, 2 far enough to refresh on release,
     * 3 refresh started.
     */
    private int refreshState = 0;
    private int[] itemPositions;
    private RecyclerView recyclerView;
    private ValueAnimator animator;

    private RefreshListener listener;

    private float progress;

    private boolean isReplaying;

    private long downTime;

    private boolean isTouching;
    private Context context;

    public interface RefreshListener {
        void onRefresh();
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Paging touch slop. A release with less travel than this within 1000 ms counts as a tap.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
        // Added in the constructor, before inflation adds the XML children, so the head is child 0
        // and the content becomes child 1.
        refreshHead = new DiamondRefreshHead(context);
        refreshHead.setId(R.id.refresh_head);
        addView(refreshHead);

        watchHeadHeight();
    }

    private void watchHeadHeight() {
        refreshHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once. Measured at padding 0, this is the full 9-cell height; the head is
                // then hidden, and the listener is removed so the hiding padding is not measured
                // again.
                headHeight = refreshHead.getMeasuredHeight();
                refreshHead.setPadding(0, -headHeight, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    refreshHead.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    refreshHead.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(1);
        ((RelativeLayout.LayoutParams) contentView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.refresh_head);

        if (contentView instanceof RecyclerView) {
            recyclerView = (RecyclerView) contentView;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        updateFirstVisiblePosition();

        currentY = event.getY();
        // The list is not scrolled to its top: pass the event on unless the head is animating.
        if (!isTouching && firstVisiblePosition != 0 && firstVisiblePosition != invalidPosition) {
            isDownSent = false;
            if (animator == null || !animator.isRunning()) {
                downY = event.getY();
                if (refreshHead.isRefreshing()) {
                    isHeadLocked = false;
                }

                isTouching = false;
                return super.dispatchTouchEvent(event);
            }
        }

        // Second half of a tap replay. The nested call made from ACTION_UP arrives here as
        // ACTION_DOWN and is turned back into ACTION_UP before reaching the children, which
        // already received the real ACTION_DOWN.
        if (isReplaying) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                event.setAction(MotionEvent.ACTION_UP);
            }
            isReplaying = false;
            return super.dispatchTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();

                downY = event.getY();
                deltaY = 0;
                isTouching = true;

                // Lock when the head is refreshing and at least partly open, or when a settle
                // animation is running.
                if ((refreshHead.isRefreshing() && refreshHead.getPaddingTop() > -headHeight) || (animator != null && animator.isRunning())) {
                    Log.e("RefreshLog","一开始就是头部在显示刷新动画的情况");
                    isHeadLocked = true;
                }

                break;
            case MotionEvent.ACTION_MOVE:

                isTouching = false;
                deltaY = event.getY() - downY;
                if (animator != null && animator.isRunning()) {
                    return true;
                }

                if (deltaY > 0) {
                    setPaint(context.getResources().getColor(c.a().c("refresh_layout_bg")));

                    // isFinished reflects the previous move's progress. With headHeight 90, 0.35 *
                    // deltaY passes 90 at a deltaY of about 257, but the left group only lands at
                    // progress 1.9, i.e. deltaY 1.9 * 2.5 * 90 = 427.5, so that is the real
                    // threshold for state 2.
                    if (refreshHead.isFinished() && deltaY * 0.35f > headHeight) {
                        refreshState = 2;
                    } else {
                        refreshState = 1;
                    }

                    if (isHeadLocked) {
                        // Locked: the head is already fully open at padding 0, so the drag only
                        // adds extra space above it.
                        refreshHead.setPadding(0, (int) (0 + deltaY * 0.35f), 0, 0);
                        return true;
                    } else {
                        // Unlocked: the head opens at 35% of the finger travel, e.g. deltaY 300
                        // gives padding -90 + 105 = 15 with headHeight 90.
                        refreshHead.setPadding(0, (int) (-headHeight + (deltaY * 0.35f)), 0, 0);
                    }
                    // A progress of 1 needs 2.5 head heights of travel; with headHeight 90, deltaY
                    // 300 gives about 1.33, inside the head's second quarter.
                    progress = deltaY * 1f / 2.5f / headHeight;

                    if (!refreshHead.isRefreshing()) {
                        refreshHead.setPullProgress(progress);
                    }
                    return true;
                } else if (deltaY < 0) {
                    // A locked, refreshing, open head follows an upward drag too, without handing
                    // the event to the children.
                    if (isHeadLocked) {
                        if (refreshHead.getPaddingTop() > -headHeight) {
                            if (refreshHead.isRefreshing()) {
                                refreshHead.setPadding(0, (int) (0 + deltaY * 0.35f), 0, 0);
                                refreshState = 1;
                                return true;
                            }
                        }
                    }

                    refreshState = 0;
                    if (!isDownSent) {
                        // Downward moves were kept from the children, so the first upward move is
                        // resent as ACTION_DOWN, restarting their gesture at this point; later
                        // moves go as ACTION_MOVE.
                        event.setAction(MotionEvent.ACTION_DOWN);
                        isDownSent = true;
                    } else {
                        event.setAction(MotionEvent.ACTION_MOVE);
                    }

                    if (refreshHead.getPaddingTop() > -headHeight) {
                        refreshHead.setPadding(0, -headHeight, 0, 0);
                    }

                    return super.dispatchTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                isDownSent = false;
                isHeadLocked = false;
                isTouching = false;

                // A short tap: replay it to the children as a down/up pair.
                if ((System.currentTimeMillis() - downTime <= 1000 && Math.abs(deltaY) < touchSlop)) {
                    deltaY = 0;
                    isReplaying = true;
                    event.setAction(MotionEvent.ACTION_DOWN);
                    dispatchTouchEvent(event);
                    return true;
                }

                deltaY = 0;
                if ((animator != null && animator.isRunning()) || refreshState == 0 || refreshHead.getPaddingTop() == -headHeight) {
                    return super.dispatchTouchEvent(event);
                }

                animator = new ValueAnimator();
                // State 2 opens fully at padding 0 and state 1 closes to -headHeight. The else
                // branch is reached only by state 3, since state 0 returned above, and it also
                // closes.
                if (refreshState == 2) {
                    animator.setIntValues(refreshHead.getPaddingTop(), 0);
                } else if (refreshState == 1) {
                    animator.setIntValues(refreshHead.getPaddingTop(), -headHeight);
                } else {
                    animator.setIntValues(refreshHead.getPaddingTop(), -headHeight);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        refreshHead.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                        if (refreshState == 1) {
                            // While closing, the pull progress shrinks with the animation, so the
                            // groups slide back out in reverse order.
                            refreshHead.setPullProgress(progress * (1 - animation.getAnimatedFraction()));
                        }
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The refresh starts only if the head still reports finished once fully
                        // open. Then the head loop starts and the listener is called once.
                        if (refreshState == 2 && refreshHead.isFinished()) {
                            refreshHead.startRefresh();
                            refreshState = 3;
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        }
                    }
                });
                animator.setDuration(250);
                animator.start();
                return true;
        }

        return super.dispatchTouchEvent(event);
    }

    private void updateFirstVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }

        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (itemPositions == null) {
                itemPositions = new int[((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).getSpanCount()];
            }
            ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPositions(itemPositions);
            firstVisiblePosition = itemPositions[0];
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // An empty adapter reports NO_POSITION, which is mapped to -2 so pulling is still
            // allowed.
            if (firstVisiblePosition == RecyclerView.NO_POSITION && (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0)) {
                firstVisiblePosition = invalidPosition;
            }
            if (adapter instanceof NewsAdapter) {
                // For a NewsAdapter whose first item is null, the list also counts as empty.
                if (firstVisiblePosition == RecyclerView.NO_POSITION && (recyclerView.getAdapter() == null || ((NewsAdapter) adapter).getItems().get(0) == null)) {
                    firstVisiblePosition = invalidPosition;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void setRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Posted to the head's queue, so it runs on the UI thread after pending work. It stops the
     * head loop, then animates the padding back to -headHeight over 250 ms if the head is open.
     */
    public void finishRefresh() {
        refreshHead.post(new Runnable() {
            @Override
            public void run() {
                refreshHead.stop();
                if (refreshHead.getPaddingTop() > -headHeight) {
                    animator = new ValueAnimator();
                    animator.setIntValues(refreshHead.getPaddingTop(), -headHeight);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            refreshHead.setPadding(0, (int) animation.getAnimatedValue(), 0, 0);
                        }
                    });
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Unlock and restart the drag measurement from the finger's last
                            // position, so a finger still down does not make the head jump by the
                            // travel made during the refresh.
                            isHeadLocked = false;
                            downY = currentY;
                        }
                    });
                    animator.setDuration(250);
                    animator.start();
                }
            }
        });
    }

    public void setPaint(int color) {
        refreshHead.setPaint(color);
    }
}
