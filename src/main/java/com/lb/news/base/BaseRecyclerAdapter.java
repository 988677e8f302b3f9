/*
 * Generic RecyclerView adapter that shows a list of items as rows, optionally followed by a
 * load-more footer row. RecyclerView's create and bind calls forward to createHolder and
 * bindViewHolder, and subclasses give the row layout in getLayoutId and fill each row in convert.
 * getItemViewType checks the footer first, then the header, then getCustomViewType. The item list,
 * the footer flag and the highest animated position are shared state, which clear, appendData and
 * setData update before notifying the view.
 */
package com.lb.news.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.lb.news.listener.ViewEventListener;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;
import com.xender.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务逻辑通用 RecyclerAdapter
 *
 * @param <T>
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * createHolder and bindViewHolder treat types 1 and 3 as header and footer whatever position
     * returns them, so getCustomViewType must not return these values.
     */
    private static final int VIEW_TYPE_HEADER = 1;

    private static final int VIEW_TYPE_FOOTER = 3;

    protected Context mContext;

    protected List<T> mData;

    protected LayoutInflater mInflater;

    protected boolean mHasHeader = false;

    protected boolean mHasFooter;

    // 是否加载图片：跟随图片开关
    public boolean imageLoadEnabled = true;

    /**
     * This holds the highest position animated since the list was last cleared or replaced.
     * Starting at -1 lets position 0 animate on its first bind. A row animates only at a position
     * higher than any animated before.
     */
    private int mLastAnimatedPosition = -1;

    protected boolean mAnimateItems;

    /**
     * Only holders created while a listener is set get a click handler; setting it later leaves
     * already created rows without one.
     */
    protected ViewEventListener mItemClickListener;

    private RecyclerView.LayoutManager mLayoutManager;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this(context, data, true);
    }

    public BaseRecyclerAdapter(Context context, List<T> data, boolean loadMore) {
        this(context, data, loadMore, null);
    }

    public BaseRecyclerAdapter(Context context, List<T> data, boolean loadMore, RecyclerView.LayoutManager layoutManager) {
        this.mContext = context;
        this.mAnimateItems = PrefUtils.getBoolean2("recyclerview_animate");
        this.mLayoutManager = layoutManager;
        // Null becomes an empty list; otherwise the caller's list is kept by reference, so its
        // later changes reach the adapter without any notify call.
        mData = data == null ? new ArrayList<T>() : data;
        mInflater = LayoutInflater.from(context);
        imageLoadEnabled = DeviceInfo.shouldLoadImages(context);
    }

    public void setImageLoadEnabled(boolean enable) {
        this.imageLoadEnabled = enable;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void convert(BaseViewHolder holder, int position, T item);

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = new BaseViewHolder(mContext, mInflater.inflate(R.layout.item_load_more_footer, parent, false));
        } else if (viewType == VIEW_TYPE_HEADER) {
            holder = null;
        } else {
            // The position is read at click time, so a recycled holder reports the row it
            // currently shows rather than the one it was built for.
            holder = new BaseViewHolder(mContext, mInflater.inflate(getLayoutId(viewType), parent, false));
            if (mItemClickListener != null) {
                // 使用getLayoutPosition获取position
                final BaseViewHolder finalHolder = holder;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, finalHolder.getLayoutPosition());
                    }
                });
            }
        }

        return holder;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        // 这里处理了加载更多的界面显示
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            // 网格布局时，不管有多少列，底部加载时布局一致占满一行
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // With more than one staggered span, marking the footer full-span keeps it
                    // alone on its own row; a single span needs nothing.
                    if (((StaggeredGridLayoutManager) mLayoutManager).getSpanCount() != 1) {
                        StaggeredGridLayoutManager.LayoutParams
                                params = ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams());
                        params.setFullSpan(true);
                    }

                } else if (mLayoutManager instanceof GridLayoutManager) {
                    if (((GridLayoutManager) mLayoutManager).getSpanCount() != 1) {
                        GridLayoutManager.SpanSizeLookup spanSizeLookup =
                                ((GridLayoutManager) mLayoutManager).getSpanSizeLookup();
                        // GridLayoutManager has no per-view full-span flag, so the caller must
                        // install its own SpanSizeLookup for the footer position; with the default
                        // lookup and more than one column, binding the footer throws.
                        if (spanSizeLookup instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                            throw new RuntimeException("网格布局列数大于1时应该继承SpanSizeLookup时处理底部加载时布局占满一行。");
                        }
                    }
                }
            }
            return;

        } else if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            return;

        }

        // Footer positions never get here: with 5 items and a footer, position 5 returned above,
        // so mData.get stays within 0 to 4.
        convert(holder, position, mData.get(position));

        if (mAnimateItems) {
            startItemAnimation(holder.itemView, position);
        }
    }

    protected void startItemAnimation(final View itemView, int position) {
        // Example: binding 0, 1, 2 animates each and leaves the marker at 2; binding 1 again on
        // scroll-back skips the animation.
        if (position > mLastAnimatedPosition) {
            itemView.startAnimation(
                    AnimationUtils.loadAnimation(itemView.getContext(), R.anim.item_bottom_in));
            mLastAnimatedPosition = position;
        }
    }

    public void detachViewHolder(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (!mAnimateItems) return;
        // Clears an animation that has started, so the view is not recycled while still animating.
        if (holder.itemView.getAnimation() != null && holder.itemView.getAnimation().hasStarted()) {
            holder.itemView.clearAnimation();
        }
    }

    public void clear() {
        mData.clear();
        // Resetting the marker lets rows animate again from position 0.
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void appendData(List<T> list) {
        // The old size is the first new position, where the footer sat if shown, so the footer
        // moves behind the new range; a null list throws from addAll.
        int startPoint = mData.size();
        mData.addAll(list);
        this.notifyItemRangeInserted(startPoint, list.size());
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> list) {
        this.mData = list;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Footer is checked first; e.g. 10 items with a footer give 11 rows, and position 10 is
        // the footer.
        if (mHasFooter && getItemCount() - 1 == position) {
            return VIEW_TYPE_FOOTER;

        } else if (mHasHeader && position == 0) {
            return VIEW_TYPE_HEADER;

        } else {
            int val = getCustomViewType(position);
            return val;
        }
    }

    @Override
    public int getItemCount() {
        int dataCount = 0;
        if (mHasFooter) {
            dataCount += 1;
        }

        // Only the footer adds a row beyond the data; the header adds none.
        return mData != null ? mData.size() + dataCount : 0;
    }

    public void setItemClickListener(ViewEventListener listener) {
        this.mItemClickListener = listener;
    }

    protected int getCustomViewType(int pos) {
        return 0;
    }

    public void addFooter() {
        // Notifies before setting the flag, so the position is the data size, where the footer
        // then appears; call only while no footer is shown.
        notifyItemInserted(getItemCount());
        mHasFooter = true;

    }

    public void removeFooter() {
        // Notifies while the flag is still set, so getItemCount - 1 is the footer's position; call
        // only while a footer is shown.
        notifyItemRemoved(getItemCount() - 1);
        mHasFooter = false;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(((BaseViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachViewHolder(((BaseViewHolder) holder));
    }
}
