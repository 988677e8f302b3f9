/*
 * Styles the install button in code: a solid rounded background in one fixed colour, white centred
 * text and no padding.
 */
package com.obvitix.advert.sdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Button;

/**
 * 安装按钮: a green rounded button with white text.
 */
public class InstallButton extends Button {

    public InstallButton(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF2E9E4F"));
        // The radius is 6 dp turned into pixels, so on a screen of density 2.0 the corners get a
        // 12-pixel radius.
        background.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }
}
