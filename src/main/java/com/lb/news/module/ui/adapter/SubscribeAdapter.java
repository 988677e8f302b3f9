/*
 * Reuses the news list adapter for subscription items, passing false as its third constructor
 * argument, and in customizeHolder hides each item's close icon and sets a background looked up by
 * the name "subscrible_layout_bg".
 */
package com.lb.news.module.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lb.news.base.BaseViewHolder;
import com.lb.news.bean.NewsList;
import com.xender.news.R;

import java.util.List;

public class SubscribeAdapter extends NewsAdapter {

	public SubscribeAdapter(Context context, List<NewsList> newsLists) {
		super(context, newsLists, false);
	}

	@Override
	protected void customizeHolder(BaseViewHolder baseViewHolder) {
		 baseViewHolder.getImageView(R.id.iv_close).setVisibility(View.GONE);
		 baseViewHolder.itemView.setBackgroundResource(com.zhy.changeskin.c.a().b("subscrible_layout_bg"));
	}
}
