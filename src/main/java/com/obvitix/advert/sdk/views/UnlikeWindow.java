package com.obvitix.advert.sdk.views;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 不喜欢弹窗: shown under the ad sign, closed by a tap outside it.
 */
public class UnlikeWindow extends PopupWindow {

    public UnlikeWindow() {
        super();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showUlikeView(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
