/*
 * Lays out the rows of a news list over the base adapter's data. Positions run: an optional
 * header, then one row per item, then an optional load-more footer. getItemViewType picks a layout
 * from each item's type string. onCreateViewHolder inflates it, and convert fills in the title,
 * source, time and images. convert also binds click listeners that report the row's index in
 * getItems() rather than its adapter position. The list-editing methods change getData() in place
 * and call notifyDataSetChanged, which rebinds every row so each captured index matches the list
 * again.
 */
package com.lb.news.module.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lb.news.base.BaseRecyclerAdapter;
import com.lb.news.base.BaseViewHolder;
import com.lb.news.bean.NewsList;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;
import com.xender.news.R;

import java.util.List;

/**
 * News rows: an article, a gallery of three images or a video, each with its source, time and a
 * close button. The local channel adds a header row with its city. Listener events carry the
 * index in getItems(): onItemChanged(row, index, type) with type 1-3 article, 4 gallery, 6 video
 * and 10 for the city header; onItemScrolled(image, index, type, image number) for a gallery
 * image; onItemMoved(close button, index, index) for the close button.
 */
public class NewsAdapter extends BaseRecyclerAdapter<NewsList> {
    /**
     * View types for the RecyclerView, not the server's type strings; the mapping between the two
     * is in getItemViewType.
     */
    private static final int TYPE_ARTICLE = 0;
    private static final int TYPE_GALLERY = 2;
    private static final int TYPE_FOOTER = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_HEADER = 5;

    /**
     * Starts from DeviceInfo.shouldLoadImages. When false, every image shows the default drawable
     * instead of a Glide load.
     */
    private boolean loadImages;
    /**
     * When true, convert parses titles as HTML.
     */
    private boolean htmlTitle;

    /**
     * withAds tells whether the feed's rows may carry ads: only the home feed asks for them, and
     * no row holds an ad while no ad slot is filled.
     */
    public NewsAdapter(Context context, List<NewsList> data, boolean withAds) {
        // Defaults to showing the load-more footer behaviour of the base adapter.
        this(context, data, withAds, true);
    }

    public NewsAdapter(Context context, List<NewsList> data, boolean withAds, boolean loadMore) {
        super(context, data, loadMore);
        // Read once here; setLoadImages changes it later and rebinds.
        this.loadImages = DeviceInfo.shouldLoadImages(context);
    }

    public List<NewsList> getItems() {
        return getData();
    }

    public void replaceItems(List<NewsList> items) {
        // Clears and refills the same list object, so holders of getItems() keep seeing the
        // current rows.
        getData().clear();
        getData().addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<NewsList> items) {
        getData().addAll(items);
        notifyDataSetChanged();
    }

    public void prependItems(List<NewsList> items) {
        // New items go in front, for example a refresh that returns newer news.
        getData().addAll(0, items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public void removeItem(int index) {
        // index is a data index as the listeners report it, not an adapter position; the full
        // rebind keeps later rows' captured indices correct.
        getData().remove(index);
        notifyDataSetChanged();
    }

    public void showHeader() {
        // The base field mHasHeader shifts every data row down by one position.
        mHasHeader = true;
        notifyDataSetChanged();
    }

    public void showLoadMoreFooter() {
        // The check skips a full rebind when the footer is already in the wanted state.
        if (!mHasFooter) {
            mHasFooter = true;
            notifyDataSetChanged();
        }
    }

    public void hideLoadMoreFooter() {
        if (mHasFooter) {
            mHasFooter = false;
            notifyDataSetChanged();
        }
    }

    public void setLoadImages(boolean loadImages) {
        this.loadImages = loadImages;
        notifyDataSetChanged();
    }

    /** Titles of search results carry the keyword marked up in HTML. */
    public void setHtmlTitle(boolean htmlTitle) {
        this.htmlTitle = htmlTitle;
    }

    /** Frees the rows' ads; no row holds one while no ad slot is filled. */
    public void releaseAds() {
    }

    /** Lets a subclass change a row's views once they are made. */
    protected void customizeHolder(BaseViewHolder holder) {
    }

    private int headerCount() {
        return mHasHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Example: with a header, 10 items and a footer, this returns 12, with the footer at
        // position 11.
        return headerCount() + getData().size() + (mHasFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // Checked after the header, so a list with both and no items gives header at 0 and footer
        // at 1.
        if (mHasFooter && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Example: with a header, position 3 reads data index 2. "4" gives a gallery, "6" a video,
        // and any other value, null included, gives an article.
        String type = getData().get(position - headerCount()).type;
        return "4".equals(type) ? TYPE_GALLERY : "6".equals(type) ? TYPE_VIDEO : TYPE_ARTICLE;
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_GALLERY:
                return R.layout.item_news_gallery;
            case TYPE_VIDEO:
                return R.layout.item_news_video;
            case TYPE_HEADER:
                return R.layout.item_news_header;
            default:
                return R.layout.item_news;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer comes from the base adapter's createHolder; every other type is inflated
        // here from getLayoutId.
        BaseViewHolder holder = viewType == TYPE_FOOTER ? createHolder(parent, viewType)
                : new BaseViewHolder(mContext, mInflater.inflate(getLayoutId(viewType), parent, false));
        // The header and the footer are left out of customizeHolder, so subclasses only see news
        // rows.
        if (viewType != TYPE_FOOTER && viewType != TYPE_HEADER) {
            customizeHolder(holder);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_FOOTER) {
            return;
        }
        if (viewType == TYPE_HEADER) {
            TextView city = ((BaseViewHolder) holder).getTextView(R.id.tv_local_city);
            // Shows the city stored under "location".
            city.setText(PrefUtils.getString2("location"));
            city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        // -1 stands for "no item", and type 10 tells the listener the city header
                        // was tapped.
                        mItemClickListener.onItemChanged(v, -1, 10);
                    }
                }
            });
            return;
        }
        // convert gets the data index, which is the adapter position minus the header.
        convert((BaseViewHolder) holder, position - headerCount(), getData().get(position - headerCount()));
        if (mAnimateItems) {
            startItemAnimation(holder.itemView, position);
        }
    }

    @Override
    public void convert(BaseViewHolder holder, final int index, final NewsList item) {
        TextView title = holder.getTextView(R.id.tv_news_title);
        // The null check keeps Html.fromHtml from being given null; with htmlTitle off, the raw
        // title is shown.
        title.setText(htmlTitle && item.title != null ? Html.fromHtml(item.title) : item.title);
        // A disabled title marks a row already read, as set from the read history.
        title.setEnabled(!item.isReaded);
        holder.getTextView(R.id.tv_news_source).setText(item.source);
        holder.getTextView(R.id.tv_news_time).setText(item.published_at);
        // Listener type, unlike the view type: "4" gives 4 and "6" gives 6. "2" and "3" keep their
        // number, and anything else becomes 1. For example, "5" gives 1 and null gives 1.
        final int type = "4".equals(item.type) ? 4 : "6".equals(item.type) ? 6 : parseType(item.type);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemChanged(v, index, type);
                }
            }
        });
        View close = holder.getView(R.id.iv_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The close button passes the same index twice, as both from and to.
                    mItemClickListener.onItemMoved(v, index, index);
                }
            }
        });
        // A gallery fills three image views; an article or a video fills one.
        int[] images = type == 4 ? new int[]{R.id.iv_image_1, R.id.iv_image_2, R.id.iv_image_3} : new int[]{R.id.iv_news_image};
        for (int i = 0; i < images.length; i++) {
            ImageView image = holder.getImageView(images[i]);
            boolean has = item.top_images != null && i < item.top_images.size();
            // A video row keeps its image visible even without top_images, so its default picture
            // still shows. An article without an image hides the view.
            image.setVisibility(has || type == 6 ? View.VISIBLE : View.GONE);
            if (has && loadImages) {
                Glide.with(mContext).load(item.top_images.get(i).origin).placeholder(R.drawable.item_image_default).into(image);
            } else {
                // Setting the default here also clears any picture left from the holder's previous
                // row.
                image.setImageResource(R.drawable.item_image_default);
            }
            if (type == 4) {
                // Copied into a final local so each listener reports its own image number, 0 to 2.
                final int number = i;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemScrolled(v, index, type, number);
                        }
                    }
                });
            }
        }
    }

    /**
     * Only "2" and "3" are parsed, so Integer.parseInt never sees a non-numeric string.
     */
    private static int parseType(String type) {
        if ("2".equals(type) || "3".equals(type)) {
            return Integer.parseInt(type);
        }
        return 1;
    }
}
