/*
 * A FrameLayout that, once inflated, adds a video player layout with a loading spinner and a play
 * overlay, and handles its own playback clicks. Playback starts when a path is set and again when
 * the player is prepared. Tapping the video pauses it and shows the play image, and tapping that
 * image resumes. Finishing rewinds to the start and shows the image, and leaving the window stops
 * playback.
 */
package com.lb.news.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.xender.news.R;

public class CustomVideoView extends FrameLayout implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener ,View.OnClickListener {

    private MyVideoView videoView;

    private ImageView playImg;

    private ProgressBar progressBar;

    private Context context;

    private final int timeout = 1000;

    private boolean autoPlay = true;

    private FrameLayout viewBox;

    public CustomVideoView(Context context) {
        this(context,null);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must be called after inflation, since videoView is only assigned in onFinishInflate.
     */
    public void setVideoPath(String videoPath) {
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        // Inflated with no parent and then added as a child, so the layout's root becomes a single
        // child of this view.
        View contentView = LayoutInflater.from(context).inflate(R.layout.custom_video_view,null);
        viewBox = (FrameLayout) contentView.findViewById(R.id.viewBox);
        videoView = (MyVideoView) contentView.findViewById(R.id.videoView);
        playImg = (ImageView) contentView.findViewById(R.id.videoPlayImg);
        playImg.setVisibility(GONE);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);

        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);

        playImg.setOnClickListener(this);
        viewBox.setOnClickListener(this);

        addView(contentView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        videoView.pause();
        videoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(GONE);
        // Starting here covers playback even if the earlier start call came before the player was
        // ready.
        mp.start();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        // Rewinding to 0 means the next tap on the play image restarts from the beginning.
        videoView.seekTo(0);
        playImg.setVisibility(VISIBLE);

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.viewBox:
                // Pauses only when the overlay is hidden, i.e. while playing; a tap when already
                // paused does nothing.
                if (playImg.getVisibility() == GONE) {
                    videoView.pause();
                    playImg.setVisibility(VISIBLE);
                }
                break;
            case R.id.videoPlayImg:
                videoView.start();
                playImg.setVisibility(GONE);
                break;
        }

    }
}
