/*
 * WebView for rich-media pushes. It enables JavaScript, exposes a JavascriptBridge as
 * androidInterface, and turns the bridge's messages into activity launches, wake locks,
 * play-status changes and PlayCallback events on the main thread. Every load method injects the
 * bridge first. The bridge captures mediaInfo and playCallback when it is created, so setMediaInfo
 * and setPlayCallBack must be called before the first load. Later changes reach this view's
 * handler but not the bridge. playStatus and pauseTime are written only by the handler and are
 * read through getters.
 */
package com.lb.lbpushcommon.richmedia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lb.lbpushcommon.PushUtils;

import java.util.Map;

public class LbPushWebView extends WebView {
    private MessageHandler messageHandler = null;


    private Context context = null;
    private long videoClickTime;
    private long audioClickTime;
    private LoadStatus loadState = LoadStatus.LOAD_STATUS_INIT;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock ;
    private static int TIMEOUT_MS = 1500; //1.5s
    private boolean ready = false;
    private PushChromeClient chromeClient;
    /**
     * -1 until the page reports anything; then 3 after playback ends, 8 while playing and 5 when
     * paused.
     */
    private int playStatus = -1;

    private PlayCallback playCallback;
    private MediaInfo mediaInfo;

    private long pauseTime;
    public LbPushWebView(Context context) {
        super(context);
        this.context = context;
        // The handler is bound to the main looper, so messages posted from the JavaScript thread
        // are handled on the UI thread.
        messageHandler = new MessageHandler(Looper.getMainLooper());
        jsInterfaceAdded = false;
    }

    public LbPushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        messageHandler = new MessageHandler(Looper.getMainLooper());
        jsInterfaceAdded = false;
    }

    public LbPushWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        messageHandler = new MessageHandler(Looper.getMainLooper());
        jsInterfaceAdded = false;
    }

    public void setLoadState(LoadStatus loadState) {
        this.loadState =loadState;
    }

    public long getVideoClickTime() {
        return videoClickTime;
    }

    public long getAudioClickTime() {
        return audioClickTime;
    }

    public LoadStatus getLoadState() {
        return loadState;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setWebChromeClient(WebChromeClient chromeClient) {
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        if (chromeClient instanceof PushChromeClient) {
            this.chromeClient = (PushChromeClient)chromeClient;
        }
        super.setWebChromeClient(chromeClient);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        injectJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        injectJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        injectJsInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        injectJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * Adds the bridge once per view, with jsInterfaceAdded blocking repeats. An added interface
     * only shows up from the next page load, which is why every load override calls this first.
     */
    private void injectJsInterface() {
        if (!jsInterfaceAdded) {
            JavascriptBridge javascriptBridge = new JavascriptBridge(messageHandler, mediaInfo, playCallback);
            addJavascriptInterface(javascriptBridge, "androidInterface");
            jsInterfaceAdded = true;
        }
    }
    private boolean jsInterfaceAdded;
    private class MessageHandler extends Handler {
        Looper looper;
        public MessageHandler(Looper looper) {
            super(looper);
            this.looper = looper;
        }

        // Message codes are posted by JavascriptBridge
        @Override
        public void handleMessage(Message msg) {
            Log.i("LbPushWebView","msg.what=" + msg.what);
            // Codes with no case here, such as 10 from notifyTimeUpdate, are only logged.
            switch (msg.what) {
                // A link from the page reaches the play callback as event 7 with its URL.
                case 1:
                {
                    Bundle webViewInfo = msg.getData();
                    String url = webViewInfo.getString("webViewInfo");
                    if (playCallback != null) {
                        playCallback.onPlayEvent(7, url);
                    }
                    break;
                }
                // Activity info of the form package/class starts that exact component, so
                // com.example.app/com.example.app.Main splits into two parts. A string with a
                // slash that splits into any other count starts an Intent with no component set.
                // Without a slash, the string is taken as a package name, and its launch intent is
                // started if one exists.
                case 2: {
                    Bundle info = msg.getData();
                    String strInfo = info.getString("activityinfo");
                    if (strInfo.contains("/")) {
                        Intent intent = new Intent();
                        String[] strActivity = strInfo.split("/");
                        if (strActivity.length ==2){
                            intent.setClassName(strActivity[0], strActivity[1]);
                        }
                        context.startActivity(intent);
                    }  else {
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(strInfo);
                        if (null != launchIntent) {
                            context.startActivity(launchIntent);
                        }
                    }
                    break;

                }

                // Playback ended: status becomes 3, any queued 65536 message is dropped, and event
                // 1 is reported.
                case 4:
                    playStatus = 3;
                    messageHandler.removeMessages(65536);
                    if (playCallback != null) {
                        playCallback.onPlayEvent(1, null);
                    }
                    break;

                // Keeps the screen bright for the duration plus 10 seconds, so "30000" holds the
                // lock for 40000 ms. A duration that PushUtils.isDigits rejects gets 15 seconds
                // instead. A parse failure, such as a value too long for a long, is logged and
                // takes no lock. The power manager and the wake lock are each created once and
                // then reused.
                case 5:
                    Bundle bundle = msg.getData();
                    String strDuration = bundle.getString("videoduration");
                    if (powerManager == null) {
                        powerManager  = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    }

                    if (wakeLock ==null) {
                        wakeLock = powerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LbPushWebView");
                    }
                    if(PushUtils.isDigits(strDuration)) {
                        try {
                            wakeLock.acquire(Long.parseLong(strDuration) + 10*1000);
                        } catch(Exception ex) {
                            Log.e("LbPushWebView", "RICHMEDIA_MSG_VIDEO_DURATION ex=" + ex.toString());
                        }
                    } else {
                        wakeLock.acquire(15*1000);
                    }
                    break;

                // A video error reaches the play callback as event 2.
                case 6:
                    if (playCallback != null) {
                        playCallback.onPlayEvent(2, null);
                    }
                    break;

                case 65536:
                    if (playCallback != null) {
                    }
                    break;

                // An audio error reaches the play callback as event 4.
                case 8:
                    if (playCallback != null) {
                        playCallback.onPlayEvent(4, null);
                    }
                    break;

                case 9:
                {
                    // Uses the current mediaInfo field, so a setMediaInfo call after the first
                    // load still affects what plays here.
                    String strPlayJs = RichMediaUtils.buildPlayScript(mediaInfo, getVideoClickTime(), getAudioClickTime());
                    RichMediaUtils.logDebug("LbPushWebView", "strPlayJs = " + strPlayJs);
                    loadUrl(strPlayJs);

                }

                    break;
                case 11:
                {
                    playStatus = 8;
                }
                    break;

                // Paused: status 5, and the position the page reported is kept for getPauseTime.
                case 12:
                {
                    playStatus = 5;
                    Bundle bundle1 = msg.getData();
                    pauseTime = bundle1.getLong("videopausetime");
                }
                break;

            }

        }

    }

    public int getPlayStatus() {
        return playStatus;
    }

    public long getPauseTime() {
        return pauseTime;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    /**
     * Drops queued 65536 messages, the same ones case 4 clears when playback ends.
     */
    public void cancelPendingMessages() {
        messageHandler.removeMessages(65536);
    }

    public void setPlayCallBack(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }
}
