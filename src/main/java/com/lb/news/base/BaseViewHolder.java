/*
 * Row holder that finds child views by id and caches them per holder, so repeated binds of a
 * recycled row skip findViewById; the typed getters cast the cached view to text, image, video or
 * ad view types.
 */
package com.lb.news.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.news.widget.CustomVideoView;
import com.obvitix.advert.api.AdNativeLayout;

/**
 * 业务逻辑通用 RecyclerViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected SparseArray<View> mViews;

    protected Context mContext;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        //添加换肤
        com.zhy.changeskin.c.a().a(itemView);
        this.mContext = context;
        this.mViews = new SparseArray<>();
    }

    /**
     * A miss stores whatever findViewById returns, so an absent id caches null and is searched
     * again next call; a view of the wrong type throws ClassCastException in the typed getters.
     */
    private <T extends View> T findViewCached(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = this.itemView.findViewById(id);
            mViews.put(id, view);
        }

        return (T) view;
    }

    public View getView(int id) {
        return findViewCached(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public CustomVideoView getVideoView(int id) {
        return (CustomVideoView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public AdNativeLayout getAdView(int id) {
        return (AdNativeLayout) getView(id);
    }
}
