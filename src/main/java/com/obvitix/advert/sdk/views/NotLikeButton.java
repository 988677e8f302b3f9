/*
 * Styles the dislike button in code: a white background with a thin outline in one fixed colour,
 * text in another, centred, with no padding.
 */
package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * 不喜欢按钮: a white button with a grey outline and dark text.
 */
public class NotLikeButton extends Button {

    public NotLikeButton(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The stroke width is in raw pixels, not dp, so the outline stays one pixel thick on every
        // screen density.
        background.setStroke(1, Color.parseColor("#FF9E9E9E"));
        setBackground(background);
        setTextColor(Color.parseColor("#FF424242"));
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }
}
