/*
 * Asks the system for audio focus on behalf of the push web view, and resumes playback in that web
 * view when focus comes back. The constructor only stores the context, media info and web view.
 * start() fetches the AudioManager and registers the shared focusListener. abandonFocus() later
 * unregisters that same listener instance.
 */
package com.lb.lbpushcommon.richmedia;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.lb.lbpushcommon.PushUtils;

/**
 * 音频控制工具类。播放声音时控制音频焦点，以免与其他音频播放发生播放冲突。
 */

public class AudioFocusController {

    private AudioManager audioManager;
    private Context context;
    private LbPushWebView webView;

    private MediaInfo mediaInfo;

    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                PushUtils.logDebug("MediaController", "lose focus");
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                PushUtils.logDebug("MediaController", "get focus");
                PushUtils.logDebug("MediaController", "mWebView.getPlayStatus()=" + webView.getPlayStatus() + ",,,mWebView.getPauseTime()=" + webView.getPauseTime());
                // Resuming happens only on AUDIOFOCUS_GAIN and only when the web view reports play
                // status 5. The web view's pause time goes into buildPlayScript's first time
                // argument and 0 into its second, and the resulting javascript: URL is loaded into
                // the page. AUDIOFOCUS_LOSS is only logged, and other focus changes are ignored.
                if (webView.getPlayStatus() == 5) {
                    long audioTime = webView.getPauseTime();
                    String strJs = RichMediaUtils.buildPlayScript(mediaInfo, audioTime, 0); //如果播放中断，再继续播放，只需要继续声音即可。
                    RichMediaUtils.logDebug("MediaController", "strJs = " + strJs);
                    webView.loadUrl(strJs);
                }
            }
        }
    };

    public AudioFocusController(Context context, MediaInfo mediaInfo, LbPushWebView webView) {
        this.context = context;
        this.webView = webView;
        this.mediaInfo = mediaInfo;
    }

    /**
     * 启动监听焦点变化。
     */
    public void start() {
        requestFocus();
    }

    private void requestFocus() {

        // 请求音频焦点
        if (Build.VERSION.SDK_INT > 7) {
            // The AudioManager is looked up once and cached, so repeated start() calls reuse it.
            // abandonFocus depends on this field having been set here.
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager != null) {
                PushUtils.logDebug("MediaController", "Request audio focus");
                int result = audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                // A refused request is only logged. There is no retry, and setup continues without
                // focus.
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    PushUtils.logDebug("MediaController", "request audio focus fail. "
                            + result);
                }
            }
        }

    }

    /**
     * Expects start() to have run first, since audioManager is assigned only inside requestFocus.
     */
    public void abandonFocus() {
        audioManager.abandonAudioFocus(focusListener);
    }

}
