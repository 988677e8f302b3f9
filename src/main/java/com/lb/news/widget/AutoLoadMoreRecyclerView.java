/*
 * A RecyclerView that asks a listener for more items when scrolling stops with the last item fully
 * visible, and toggles a fragment's frame while scrolling up. loadState gates requests: after one
 * onLoadMore call the view is in the loading state, and the owner must call setIdleState when new
 * data arrives or setEndState when there is no more, after which reaching the bottom only reports
 * onReachEnd. The with* methods wrap the RecyclerView setters so setup can be chained.
 */
package com.lb.news.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.Log;

import com.lb.news.base.BaseFragment;

public class AutoLoadMoreRecyclerView extends RecyclerView {

    // 声明一个加载更多的接口
    public interface OnLoadMoreListener {
        void onLoadMore();
        void onReachEnd();
    }


    /**
     * Starts at 2 so the first stop at the bottom triggers a load; only setIdleState and
     * setEndState move it out of 1.
     */
    private int loadState = 2;//1:加载中 2:可加载 3:没有更多
    private OnLoadMoreListener loadMoreListener;
    /**
     * Reused buffer of per-span positions, sized from the span count the first time a staggered
     * layout is queried.
     */
    private int[] spanPositions;
    private BaseFragment fragment;

    public AutoLoadMoreRecyclerView(Context context) {
        super(context);
        setupScrollListener();
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupScrollListener();
    }

    public AutoLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupScrollListener();
    }

    private void setupScrollListener() {


        super.addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A load needs the ready state, an idle scroll, a non-empty adapter and the last
                // item completely visible; with 20 items, position 19 must be fully on screen.
                if (loadState == 2 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getAdapter().getItemCount() > 0 && getLastVisiblePosition() == (getAdapter().getItemCount() - 1) && loadMoreListener != null) {
                        Log.e("LewaLog", "加载更多数据");
                        loadMoreListener.onLoadMore();
                        // Switching to loading blocks repeated requests on later idle events until
                        // the owner resets the state.
                        loadState = 1;
                    }
                }
                // In the end state each stop at the bottom reports onReachEnd again, since the
                // state is not changed here.
                if (loadState == 3 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (getAdapter().getItemCount() > 0 && getLastVisiblePosition() == (getAdapter().getItemCount() - 1) && loadMoreListener != null) {
                        loadMoreListener.onReachEnd();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling up with the first fully visible position above 8 shows the fragment's
                // frame; scrolling up nearer the top, or any scroll with dy of 0 or more, hides
                // it.
                if (dy < 0) {
                    if (fragment != null) {
                        if (getFirstVisiblePosition() > 8) {
                            fragment.setFrameVisible(true);
                        } else {
                            fragment.setFrameVisible(false);
                        }
                    }
                } else {
                    if (fragment != null) {
                        fragment.setFrameVisible(false);
                    }
                }
            }

        });

    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }


    public boolean isEndState(){
        return loadState == 3 ? true : false;
    }

    /**
     * Returns the last completely visible position, or -1 when there is none; for staggered grids,
     * the highest across spans. Partially visible items do not count.
     */
    private int getLastVisiblePosition() {
        int position;
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (spanPositions == null) {
                spanPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            }
            ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(spanPositions);
            position = findMax(spanPositions);
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        } else {
            position = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
        }
        return position;
    }

    private int getFirstVisiblePosition() {

        int position;
        if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            if (spanPositions == null) {
                spanPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
            }
            ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(spanPositions);
            // Takes the highest first-visible position across spans, so in a staggered grid the
            // frame appears once any span has moved past item 8.
            position = findMax(spanPositions);

        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        return position;
    }

    public void setIdleState() {
        loadState = 2;
    }

    public void setEndState(){
        loadState = 3;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    private int findMax(int[] pos) {
        int max = -1;
        for (int i : pos) {
            max = Math.max(max, i);
        }
        return max;
    }




    public AutoLoadMoreRecyclerView withLayoutManager(LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        return this;
    }

    public AutoLoadMoreRecyclerView withItemAnimator(ItemAnimator animator) {
        super.setItemAnimator(animator);
        return this;
    }

    public AutoLoadMoreRecyclerView withAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        return this;
    }

    public AutoLoadMoreRecyclerView withFixedSize(boolean fixedSize) {
        super.setHasFixedSize(fixedSize);
        return this;
    }

}
