/*
 * Lets the user move news channels between their own list (a DragGrid) and the remaining channels
 * (an OtherGridView), then saves the result. showChannels fills both grids with new adapters. A
 * tap on either grid appends the channel to the other grid's adapter and flies a bitmap snapshot
 * of the tapped cell across the window; completeMove then removes the channel from the source
 * adapter. The shared animating flag blocks further taps until completeMove clears it. The done
 * button hands the user list and the tab title from the launching intent to the presenter, closes
 * the screen and sends a tracking event.
 */
package com.lb.news.module.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.track.EventBuilder;
import com.lb.news.annotation.InitParams;
import com.lb.news.app.App;
import com.lb.news.bean.NewsChannel;
import com.lb.news.module.presenter.ChannelEditPresenter;
import com.lb.news.module.ui.adapter.ChannelAdapter;
import com.lb.news.module.ui.adapter.UserChannelAdapter;
import com.lb.news.module.view.ChannelManageView;
import com.lb.news.widget.DragGrid;
import com.lb.news.widget.OtherGridView;
import com.lb.news.widget.SwipeBackActivity;
import com.xender.news.R;
import com.zhy.changeskin.c;

import java.util.ArrayList;
import java.util.List;

@InitParams(layoutRes = R.layout.activity_channel_manage, containerId = R.id.progressBar)
public class ChannelManageActivity extends SwipeBackActivity<ChannelEditPresenter> implements AdapterView.OnItemClickListener, ChannelManageView {
    private DragGrid userGridView;
    private OtherGridView otherGridView;
    /**
     * Replaced as a whole by showChannels; the adapters are built over these lists.
     */
    List<NewsChannel> otherChannels = new ArrayList<NewsChannel>();
    List<NewsChannel> userChannels = new ArrayList<NewsChannel>();
    ChannelAdapter otherAdapter;
    UserChannelAdapter userAdapter;
    /**
     * True from the moment a move is scheduled until completeMove runs, whether or not an
     * animation played.
     */
    boolean animating = false;
    TextView selectedTitleView;
    TextView selectedDescView;
    TextView unselectTitleView;
    TextView doneButton = null;
    /**
     * Read from the "current_tab_title" extra and passed unchanged to saveChannelChange.
     */
    String currentTabTitle = null;

    @Override
    protected void initViews() {
        userGridView = (DragGrid) findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) findViewById(R.id.otherGridView);
        currentTabTitle = getIntent().getStringExtra("current_tab_title");
        doneButton = (TextView) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NewsChannel> temp = userAdapter.getChannels();
                // Nothing is saved when the user list is null or empty.
                if (temp != null && temp.size() > 0) ((ChannelEditPresenter) presenter).saveChannelChange(temp, currentTabTitle);

                try {
                    // The UI thread pauses 200 ms between the save call and finish().
                    Thread.sleep(200);
                } catch (Exception err) {
                    err.printStackTrace();
                }
                finish();
                // Builds the category list with a trailing separator that is not trimmed:
                // categories sports and tech give "sports;tech;".
                String chls = new String();
                for (NewsChannel tempToChannel : temp) {
                    chls += tempToChannel.catagory + ";";
                }
                new EventBuilder(App.getAppContext(), "L").setAction("news.menu.donechlchg").setTimestamp().put("chls", chls).send();
            }
        });
        selectedTitleView = (TextView) findViewById(R.id.tv_channel_selected_title);
        selectedDescView = (TextView) findViewById(R.id.tv_channel_selected_descript);
        unselectTitleView = (TextView) findViewById(R.id.tv_channel_unselect_title);
        presenter = new ChannelEditPresenter(this);
        setTitle(getString(c.a().a("navigation_channel")));
    }

    @Override
    public void showChannels(List<NewsChannel> userChannelList, List<NewsChannel> otherChannelList) {
        // The headers and the done button are made visible here, once channel data arrives.
        selectedTitleView.setVisibility(View.VISIBLE);
        selectedDescView.setVisibility(View.VISIBLE);
        unselectTitleView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);

        userChannels = userChannelList;
        otherChannels = otherChannelList;
        // New adapters are created on every call, so any earlier selection or showLast state is
        // discarded.
        userAdapter = new UserChannelAdapter(this, userChannels);
        userGridView.setAdapter(userAdapter);

        otherAdapter = new ChannelAdapter(this, otherChannels);
        otherGridView.setAdapter(otherAdapter);

        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        // Taps are ignored while a move is pending or its animation runs. The flag is set when
        // the move is scheduled, before the 50 ms delay.
        if (animating) return;
        switch (parent.getId()) {
            case R.id.userGridView:
                // The first user channel, at position 0, never moves out of the user grid.
                if (position != 0) {
                    ImageView dragImageView = captureDrawing(view);
                    if (dragImageView != null) {
                        TextView newTextView = (TextView) view.findViewById(R.id.tv_news_channel);
                        final int[] startLocation = new int[2];
                        newTextView.getLocationInWindow(startLocation);
                        final NewsChannel channel = ((UserChannelAdapter) parent.getAdapter()).getChannel(position);
                        // The destination adapter gets setShowLast(false) before the channel is
                        // appended; completeMove sets it back to true once the move ends.
                        otherAdapter.setShowLast(false);
                        otherAdapter.addChannel(channel);
                        animating = true;

                        final ImageView moveImageView = dragImageView;
                        // Runs 50 ms after the channel was appended and takes the target point
                        // from the destination grid's last visible child.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    final int[] endLocation = new int[2];
                                    // Any exception, such as a missing child view, is caught.
                                    // In that case no animation runs and the move is completed
                                    // directly.
                                    otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);

                                    // The cell is emptied now and removed when the move ends.
                                    userAdapter.setSelectedPosition(position);
                                    userAdapter.notifyDataSetChanged();
                                    animateChannelMove(moveImageView, startLocation, endLocation, channel, userGridView, position);
                                } catch (Exception localException) {
                                    completeMove(userGridView, position);
                                }
                            }
                        }, 50L);
                    }
                }
                break;
            case R.id.otherGridView:
                // Channels in the other grid can be moved from any position, including 0.
                ImageView dragImageView = captureDrawing(view);
                if (dragImageView != null) {
                    TextView newTextView = (TextView) view.findViewById(R.id.tv_news_channel);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final NewsChannel channel = ((ChannelAdapter) parent.getAdapter()).getChannel(position);
                    userAdapter.setShowLast(false);
                    userAdapter.addChannel(channel);
                    animating = true;
                    final ImageView moveImageView = dragImageView;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                // Mirrors the user-grid path: the tapped cell is marked as
                                // selected before the animation starts.
                                otherAdapter.setSelectedPosition(position);
                                otherAdapter.notifyDataSetChanged();
                                animateChannelMove(moveImageView, startLocation, endLocation, channel, otherGridView, position);
                            } catch (Exception localException) {
                                completeMove(otherGridView, position);
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    /**
     * Adds the snapshot to a full-window layer on the decor view and translates it from
     * startLocation to endLocation over 300 ms. TranslateAnimation values are offsets from the
     * snapshot's laid-out position, which attachView sets from initLocation through margins. When
     * the animation ends, the snapshot and the layer are removed before completeMove updates the
     * adapters.
     */
    private void animateChannelMove(final View moveImageView, int[] startLocation, int[] endLocation,
                                    final NewsChannel channel, final GridView clickGridView, final int position) {
        int[] initLocation = new int[2];
        moveImageView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = createAnimationLayer();
        final View mMoveView = attachView(moveViewGroup, moveImageView, initLocation);
        final TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Keeps the flag set while the animation runs, as onItemClick already did before
                // scheduling it.
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                completeMove(clickGridView, position);
            }
        });
    }

    /**
     * The source grid is identified by type: a DragGrid source means the channel left the user
     * list, and any other grid means it left the other list.
     */
    private void completeMove(GridView clickGridView, int position) {
        if (clickGridView instanceof DragGrid) {
            otherAdapter.setShowLast(true);
            otherAdapter.notifyDataSetChanged();
            // removeChannel uses the tapped position, and clearSelection then clears the selection
            // that was set before the animation.
            userAdapter.removeChannel(position);
            userAdapter.clearSelection();
        } else {
            userAdapter.setShowLast(true);
            userAdapter.notifyDataSetChanged();
            // The selection is set again because, on the exception path, the runnable fails before
            // its own setSelectedPosition call; this way the selection is in place for
            // removeSelected on both paths.
            otherAdapter.setSelectedPosition(position);
            otherAdapter.removeSelected();
        }
        // Cleared on both the animated path and the fallback path, which re-enables taps.
        animating = false;
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View attachView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The view is added first and then given margins equal to initLocation, so it sits at that
        // offset inside the full-window LinearLayout.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动VIEW对应的ViewGroup布局容器
     */
    private ViewGroup createAnimationLayer() {
        // The layer is a MATCH_PARENT LinearLayout added as the last child of the decor view, so
        // the snapshot can travel across both grids.
        ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 获取点击的Item的对应View，
     */
    private ImageView captureDrawing(View view) {
        // The old cache is destroyed before caching is enabled, so getDrawingCache renders the
        // view as it looks now. Caching is switched off again once the bitmap has been taken.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

}
