package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.widget.TextView;

/**
 * 广告文字控件: wraps over as many lines as its height allows.
 */
public class MultilineTextView extends TextView {

    public MultilineTextView(Context context) {
        super(context);
        setSingleLine(false);
    }
}
