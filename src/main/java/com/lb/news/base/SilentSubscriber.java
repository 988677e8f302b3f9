/*
 * RxJava Subscriber carrying a silent flag, false until setSilent changes it; subclasses still
 * implement the callbacks.
 */
package com.lb.news.base;

import rx.Subscriber;

/**
 * 无加载提示的Subscriber
 *
 */
public abstract class SilentSubscriber<T> extends Subscriber<T> {
    private boolean mSilent = false;

    public void setSilent(boolean silent) {
        this.mSilent = silent;
    }

    public boolean isSilent() {
        return mSilent;
    }
}
