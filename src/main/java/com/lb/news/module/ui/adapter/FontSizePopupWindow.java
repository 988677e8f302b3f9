/*
 * A full-width popup at the bottom of the screen with four font-size buttons. On creation it
 * highlights the button whose index is stored in the "font_size" preference. Tapping a button
 * highlights it, stores its index, sends a "news.detail.font" tracking event and asks
 * WebViewHelper to update the WebView font size. Releasing a touch above the panel dismisses the
 * popup.
 */
package com.lb.news.module.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.a.track.EventBuilder;
import com.lb.news.app.App;
import com.lb.news.util.PrefUtils;
import com.lb.news.webview.WebViewHelper;
import com.xender.news.R;
import com.zhy.changeskin.c;

public class FontSizePopupWindow extends PopupWindow {


    private View contentView;
    private Context context;

    public c.a_2 skinListener;

    /**
     * The layout must be inflated before initFontButtons runs, because that method looks up each
     * button inside contentView.
     */
    public FontSizePopupWindow(final Activity context) {
        super(context);
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.menu_details_news, null);
        }

        this.context = context;

        initFontButtons();
        setContentView(contentView);
        c.a().a(contentView);
        // 设置宽度
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);


        // 设置可以获取集点
        this.setFocusable(true);
        // 设置弹窗动画
        this.setAnimationStyle(R.style.bottom_pop_menu_style);

        this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popwindow_bg));

        // Touch coordinates are relative to contentView, and the top of pop_layout marks where the
        // visible panel begins. With that top at 300, a release at y=120 dismisses the popup,
        // while a release at y=400 does not. Returning true consumes every touch on the content
        // view.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        skinListener = new c.a_2() {
            @Override
            public void a(int i) {

            }
        };
        c.a().a(skinListener);
    }


    /**
     * One row for each size, holding the button view id, the unselected drawable and the selected
     * drawable; the row index (0 to 3) is the value stored under "font_size".
     */
    private int[][] fontResources = {
            {R.id.ImageView_Font01, R.drawable.font_01_back_day, R.drawable.font_01_fore_day},
            {R.id.ImageView_Font02, R.drawable.font_02_back_day, R.drawable.font_02_fore_day},
            {R.id.ImageView_Font03, R.drawable.font_03_back_day, R.drawable.font_03_fore_day},
            {R.id.ImageView_Font04, R.drawable.font_04_back_day, R.drawable.font_04_fore_day}
    };

    /**
     * Parallel to fontResources: column 2 names the image for the selected button and column 1 the
     * image for the others, both passed to c.a().b.
     */
    private String[][] fontNames = {
            {"", "font_01_back", "font_01_fore"},
            {"", "font_02_back", "font_02_fore"},
            {"", "font_03_back", "font_03_fore"},
            {"", "font_04_back", "font_04_fore"}
    };


    private void initFontButtons() {
        // With nothing saved, index 1 is used, so the second button starts highlighted.
        int fontSize = PrefUtils.getIntOrDefault("font_size", 1);

        for (int i = 0; i < fontResources.length; i++) {
            final ImageView imageView = (ImageView) contentView.findViewById(fontResources[i][0]);
            if (i == fontSize) {
                imageView.setImageResource(c.a().b(fontNames[i][2]));
            } else {
                imageView.setImageResource(c.a().b(fontNames[i][1]));
            }

            final View root = contentView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Finds the tapped button by comparing its view id with each row, highlights
                    // that row and resets every other row.
                    for (int i = 0; i < fontResources.length; i++) {

                        ImageView imageView = (ImageView) root.findViewById(fontResources[i][0]);
                        if (v.getId() == fontResources[i][0]) {
                            imageView.setImageResource(c.a().b(fontNames[i][2]));
                            // Save the selected font size
                            PrefUtils.putInt2("font_size", i);
                            c.a().e("0"+i);
                            c.a().a(1);

                            // The event records a 1-based size, so index 2 is sent as font 3.
                            new EventBuilder(App.getAppContext(), "R").setAction("news.detail.font")
                                    .setTimestamp()
                                    .put("font", i+1)
                                    .send();


                        } else {
                            imageView.setImageResource(fontResources[i][1]);
                            imageView.setImageResource(c.a().b(fontNames[i][1]));



                        }

                    }
                    c.a().a(contentView);

                    // Runs once per click, after the loop, so the new index is already stored when
                    // the WebView font size is updated.
                    WebViewHelper.updateFontSize(context.getApplicationContext());

                }
            });

        }
    }


}
