/*
 * Object exposed to page JavaScript, whose annotated methods turn page events into Handler
 * messages identified by their what code. WebView calls these methods on a background thread, so
 * they only post messages for the receiving handler to act on. Button, text and image clicks go
 * through dispatchClick, while video clicks are matched against the video's timed parts. Some
 * audio and waiting notifications only log. Every send is skipped when no handler was given.
 */
package com.lb.lbpushcommon.richmedia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class JavascriptBridge {
    private MediaInfo mediaInfo;
    private Handler handler;
    /**
     * Last paused position reported by the page, as passed to notifyVideoPause.
     */
    private long videoPauseTime = 0;
    private PlayCallback playCallback;
    public JavascriptBridge(Handler handler, MediaInfo mediaInfo, PlayCallback playCallback) {
        this.handler = handler;
        this.mediaInfo = mediaInfo;
        this.playCallback = playCallback;
    }


    /**
     * Sends code 5 with the duration string unchanged. LbPushWebView uses it to size a screen wake
     * lock.
     */
    @JavascriptInterface
    public void notifyVideoDuration(String strDuration) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifiVideoDuration strDuration=" + strDuration);
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("videoduration", strDuration);
        msg.setData(bundle);
        msg.what = 5;
        if (handler != null) {
            handler.sendMessage(msg);
        }


    }


    /**
     * Code 6; LbPushWebView forwards it as play event 2.
     */
    @JavascriptInterface
    public void notifyVideoError() {
        Message msg = Message.obtain();
        msg.what = 6;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Code 8; LbPushWebView forwards it as play event 4.
     */
    @JavascriptInterface
    public void notifyAudioError() {
        Message msg = Message.obtain();
        msg.what = 8;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void notifyAudioDuration(long strDuration) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifiAudioDuration strDuration=" + strDuration);
    }

    /**
     * Button, text and image clicks all share dispatchClick; only their log lines differ.
     */
    @JavascriptInterface
    public void notifyButtonClick(long buttonStartTimeStamp, long buttonEndTimeStamp, String strClickType, String strEvent) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyButtonClick strClickType=" + strClickType + ",strEvent=" + strEvent);
        dispatchClick(strClickType, strEvent);
    }

    @JavascriptInterface
    public void notifyTextClick(long buttonStartTimeStamp, long buttonEndTimeStamp, String strClickType, String strEvent) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyTextClick strClickType=" + strClickType + ",strEvent=" + strEvent);
        dispatchClick(strClickType, strEvent);
    }

    @JavascriptInterface
    public void notifyImgClick(long buttonStartTimeStamp, long buttonEndTimeStamp, String strClickType, String strEvent) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifiImgClick strClickType=" + strClickType + ",strEvent=" + strEvent);
        dispatchClick(strClickType, strEvent);
    }

    /**
     * Scans the timed parts in list order and acts on the first one for which clickTime is at
     * least its timestamp times 1000. With parts at 5 and 10 and a click at 12000, the part at 5
     * wins because it is checked first. A 'click' label sends code 2 with the part's url as
     * activity info, and 'href' sends code 1 with it as a web URL. Any other label sends the
     * message with what left at 0. No match means nothing is sent.
     */
    @JavascriptInterface
    public void notifyVideoClick(long clickTime) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifiVideoClick clickTime=" + clickTime);
        if (mediaInfo != null && handler != null) {
            TimedPart timedPart;
            int size = mediaInfo.videoInfo.timedParts.size();
            if (size > 0) {
                // One message is obtained before the loop, and it is sent at most once because the
                // method returns right after sending.
                Message msg = Message.obtain();
                for (int index = 0; index < size; index++) {
                    timedPart = mediaInfo.videoInfo.timedParts.get(index);
                    Log.i("JavascriptInterface", "click duration=" + timedPart.timestamp);
                    if (clickTime >= timedPart.timestamp * 1000L) {
                        Bundle bundle = new Bundle();
                        if ("click".equals(timedPart.label)) {
                            msg.what = 2;
                            bundle.putString("activityinfo", timedPart.url);
                        } else if ("href".equals(timedPart.label)) {

                            msg.what = 1;
                            bundle.putString("webViewInfo", timedPart.url);
                        }
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Any type other than 'click', null included, is treated as a link and sent as code 1.
     */
    private void dispatchClick(String strClickType, String strEvent) {
        Message msg = Message.obtain();
        if ("click".equals(strClickType)) {
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("activityinfo", strEvent);
            msg.setData(bundle);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        } else {
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("webViewInfo", strEvent);
            msg.setData(bundle);
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Code 4 is posted only if a play callback was supplied at construction. The handler then sets
     * play status 3 and reports event 1.
     */
    @JavascriptInterface
    public void notifyVideoPlayEnd() {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyVideoPlayEnd");

        if (playCallback != null) {
            Message msg = Message.obtain();
            msg.what = 4;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    }

    @JavascriptInterface
    public void notifyAudioPlayEnd() {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyAudioPlayEnd");
    }

    /**
     * Sends the same code 11 as notifyPlaying, which the handler turns into play status 8.
     */
    @JavascriptInterface
    public void notifyVideoPlay() {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyVideoPlay");
        Message msg = Message.obtain();
        msg.what = 11;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Posted with a 100 ms delay. On code 9, the web view loads the play script built from its
     * media info and click times.
     */
    @JavascriptInterface
    public void playVideo() {
        RichMediaUtils.logDebug("JavascriptInterface", "playVideo");
        Message msg = Message.obtain();
        msg.what = 9;
        if (handler != null) {
            handler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Code 10 has no case in LbPushWebView's handler, so there it is only logged.
     */
    @JavascriptInterface
    public void notifyTimeUpdate() {
        Message msg = Message.obtain();
        msg.what = 10;
        if (handler != null){
            handler.sendMessage(msg);
        }

    }

    @JavascriptInterface
    public void notifyVideoWaiting() {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyVideoWaiting");
    }

    @JavascriptInterface
    public void notifyPlaying() {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyPlaying");
        Message msg = Message.obtain();
        msg.what = 11;
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    /**
     * Keeps the position and sends code 12 with it; the handler stores it as the pause time and
     * sets play status 5.
     */
    @JavascriptInterface
    public void notifyVideoPause(long videoPlayedTime) {
        RichMediaUtils.logDebug("JavascriptInterface", "notifyVideoPause");
        videoPauseTime = videoPlayedTime;
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putLong("videopausetime", videoPlayedTime);
        msg.setData(bundle);
        msg.what = 12;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }


}
