/*
 * Callback that handlePush invokes for type-1 pushes, passing the push's URI string.
 */
package com.lb.lbpushsdk.sdkinterface;

import android.content.Context;

public interface PushShowListener {
    /**
     * 展示通知消息
     * @param strContent 消息内容
     */
    void showNotification(Context context, String strContent);
}
