/*
 * Turns MSG_LOAD messages into RichMediaManager.reloadPage() calls on the handler's thread and
 * ignores every other message code.
 */
package com.lb.lbpushcommon.richmedia;

import android.os.Handler;
import android.os.Message;

/**
 * 重新加载页面控制消息监听类。
 */

public class ReloadHandler extends Handler {

    /**
     * Posted with a delay by PushWebViewClient.onPageFinished and by
     * RichMediaManager.onBackPressed.
     */
    static final int MSG_LOAD = 3;

    private RichMediaManager manager;

    public ReloadHandler(RichMediaManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOAD:
                manager.reloadPage();
                break;
            default:
                break;
        }
    }
}
