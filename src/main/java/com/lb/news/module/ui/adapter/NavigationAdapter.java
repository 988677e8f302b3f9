/*
 * Builds a side navigation list of four menu rows followed by one settings panel, and ties the
 * panel's controls to stored preferences. The row count is fixed in the constructor from the item
 * table plus bottomCount, and getView picks a layout by position: the first row also shows the
 * current language, the middle rows are icon and label, and the last is the settings panel. The
 * panel handles font size choice, an image-loading switch confirmed through a dialog, and a link
 * to MoreActivity, saving choices through PrefUtils, posting image changes on RxBus and sending
 * tracking events. Each time the panel is built it re-registers a listener that redraws the whole
 * list.
 */
package com.lb.news.module.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.a.track.EventBuilder;
import com.lb.news.app.App;
import com.lb.news.module.ui.MoreActivity;
import com.lb.news.module.ui.NewsActivity;
import com.lb.news.util.DeviceInfo;
import com.lb.news.util.PrefUtils;
import com.lb.news.util.RxBus;
import com.lb.news.webview.WebViewHelper;
import com.xender.news.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends BaseAdapter {
    private boolean suppressed = false;
    private boolean dirty = false;
    private LayoutInflater inflater = null;
    /**
     * Each entry is a pair of resource names: index 0 for the label text, index 1 for the icon.
     */
    private List<String[]> items = new ArrayList<String[]>();
    private int count = 0;
    private NewsActivity activity = null;
    /**
     * Number of rows after the menu items; here only the settings panel.
     */
    private int bottomCount = 1;
    private ToggleButton switchImage;

    private com.zhy.changeskin.c.a_2 skinListener = null;

    public NavigationAdapter(NewsActivity activity) {
        initItems();
        this.activity = activity;
        if (activity != null) {
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Computed once, so items added later are not counted; with four items this is 5, giving
        // positions 0 to 4.
        this.count = items == null ? bottomCount : items.size() + bottomCount;
    }

    private void initItems() {
        items.add(new String[]{"navigation_language","ic_navigation_language"});
        items.add(new String[]{"navigation_channel","ic_navigation_channel"});
        items.add(new String[]{"navigation_subscription","ic_navigation_subscript"});
        items.add(new String[]{"navigation_bookmarks","ic_navigation_bookmarks"});
    }



    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Position 0 always uses the language layout, which adds the current language text beside
        // the label.
        if (position == 0) {
            convertView = inflater.inflate(R.layout.navigation_item_language, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
            img.setImageResource(com.zhy.changeskin.c.a().b(items.get(position)[1]));
            TextView txt = (TextView) convertView.findViewById(R.id.item_txt);
            TextView txtLanguage = (TextView) convertView.findViewById(R.id.item_language);
            // The value returned for the name "current_language" is passed to getString as a
            // string resource id.
            String language=activity.getString(com.zhy.changeskin.c.a().a("current_language"));
            txtLanguage.setText(language);
            txt.setText(activity.getString(com.zhy.changeskin.c.a().a(items.get(position)[0])));
        } else if(position < count - bottomCount){
            convertView = inflater.inflate(R.layout.navigation_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.item_img);
            img.setImageResource(com.zhy.changeskin.c.a().b(items.get(position)[1]));
            TextView txt = (TextView) convertView.findViewById(R.id.item_txt);
            txt.setText(activity.getString(com.zhy.changeskin.c.a().a(items.get(position)[0])));
        }else if (position == count - bottomCount) {
            convertView = inflater.inflate(R.layout.navigation_bottom, null);
            /** 大号文字被选中事件 */
            final int[][] fontIds = {
                    {R.id.ImageView_Font01, R.drawable.font_01_back_day,
                            R.drawable.font_01_fore_day},
                    {R.id.ImageView_Font02, R.drawable.font_02_back_day,
                            R.drawable.font_02_fore_day},
                    {R.id.ImageView_Font03, R.drawable.font_03_back_day,
                            R.drawable.font_03_fore_day},
                    {R.id.ImageView_Font04, R.drawable.font_04_back_day,
                            R.drawable.font_04_fore_day}};

            // Column 1 names the image for an unselected size and column 2 the one for the
            // selected size; column 0 is not read.
            final String[][] fontName =new String[][]{{"",
                    "font_01_back", "font_01_fore"},
                    {"", "font_02_back", "font_02_fore"},
                    {"", "font_03_back", "font_03_fore"},
                    {"", "font_04_back", "font_04_fore"}};
            final View rootView = convertView;
            // The stored size is an index into the four buttons, 0 to 3, defaulting to 1, so the
            // second button starts highlighted.
            int desFontSize = PrefUtils.getIntOrDefault("font_size", 1);
            for (int index = 0; index < fontIds.length; index++) {
                ImageView imageView = (ImageView) convertView.findViewById(fontIds[index][0]);
                if (index == desFontSize) {
                    imageView.setImageResource(com.zhy.changeskin.c.a().b(fontName[index][2]));
                } else {
                    imageView.setImageResource(com.zhy.changeskin.c.a().b(fontName[index][1]));
                }
                // The outer loop index cannot be used inside the listener, so the click handler
                // finds its size by matching the clicked view's id against each row.
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //设置按钮没有显示部分不能设置字体大小
                        if (!activity.canShowContent()) {
                            return;
                        }
                        for (int index = 0; index < fontIds.length; index++) {
                            ImageView imageView = (ImageView) rootView.findViewById(fontIds[index][0]);
                            if (v.getId() == fontIds[index][0]) {
                                imageView.setImageResource(com.zhy.changeskin.c.a().b(fontName[index][2]));
                                // Example: clicking the third button saves 2, passes "02" to the
                                // next call and reports font 3 in the event.
                                PrefUtils.putInt2("font_size", index);
                                com.zhy.changeskin.c.a().e("0" + index);
                                com.zhy.changeskin.c.a().a(1);
                                new EventBuilder(App.getAppContext(), "R").setAction("news.menu.font").setTimestamp().put("font", index + 1).send();
                            } else {
                                imageView.setImageResource(com.zhy.changeskin.c.a().b(fontName[index][1]));
                            }
                            // This call sits inside the loop, so it runs once per button, four
                            // times per click.
                            WebViewHelper.updateFontSize(activity.getApplicationContext());
                        }
                    }
                });
            }

            switchImage = (ToggleButton) convertView.findViewById(R.id.item_image_switch);
            // The initial state comes from the stored "load_image" flag.
            switchImage.setChecked(PrefUtils.getBoolean2("load_image"));
            switchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    if (!activity.canShowContent()) {
                        return;
                    }
                    // Turning images on is not saved right away: the switch stays checked while a
                    // dialog asks the user, and only the open button stores true.
                    if (isChecked) {
                        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                        View textView = LayoutInflater.from(activity).inflate(R.layout.switch_dialog_view, null);
                        TextView title = (TextView) textView.findViewById(R.id.dialog_title);
                        title.setText(activity.getString(com.zhy.changeskin.c.a().a("switch_img_dialog_title")));
                        TextView imageOff = (TextView) textView.findViewById(R.id.dialog_off);
                        imageOff.setText(activity.getString(com.zhy.changeskin.c.a().a("switch_img_dialog_off")));
                        com.zhy.changeskin.c.a().a(imageOff);
                        imageOff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unchecking fires this switch's listener again with false; when
                                // content can show, its else branch saves false, posts the change
                                // and sends the event, so the steps below only do that work for
                                // the case where the listener returns early.
                                switchImage.setChecked(false);
                                if (!activity.canShowContent()) {
                                    PrefUtils.putBoolean2("load_image", false);
                                    RxBus.getInstance().post("change_load_image_type", DeviceInfo.shouldLoadImages(activity));
                                }
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (!activity.canShowContent()) {
                                    new EventBuilder(App.getAppContext(), "P").setAction("news.menu.nopicoff").setTimestamp().send();
                                }
                            }
                        });
                        TextView imageOn = (TextView) textView.findViewById(R.id.dialog_open);
                        imageOn.setText(activity.getString(com.zhy.changeskin.c.a().a("switch_img_dialog_open")));
                        com.zhy.changeskin.c.a().a(imageOn);
                        imageOn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PrefUtils.putBoolean2("load_image", true);
                                RxBus.getInstance().post("change_load_image_type", DeviceInfo.shouldLoadImages(activity));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                new EventBuilder(App.getAppContext(), "P").setAction("news.menu.nopicon").setTimestamp().send();
                            }
                        });
                        // Touching outside does not dismiss; backing out cancels, and the cancel
                        // listener turns the switch back off.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        // The custom layout is set on the window after show(), replacing the
                        // content the dialog installs when shown.
                        dialog.getWindow().setContentView(textView);
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                switchImage.setChecked(false);
                            }
                        });
                        com.zhy.changeskin.c.a().a(textView);

                    } else {
                        // isChecked is false here, so this stores false and posts the load-images
                        // result DeviceInfo gives for the activity.
                        PrefUtils.putBoolean2("load_image", isChecked);
                        RxBus.getInstance().post("change_load_image_type", DeviceInfo.shouldLoadImages(activity));
                        new EventBuilder(App.getAppContext(), "P").setAction("news.menu.nopicoff").setTimestamp().send();
                    }
                }
            });

            // Picks the switch's drawable set from the stored night mode flag each time the panel
            // is built.
            if(PrefUtils.getBoolean2("night_mode")){
                switchImage.setButtonDrawable(activity.getResources().getDrawable(R.drawable.switch_button_night));
            }else{
                switchImage.setButtonDrawable(activity.getResources().getDrawable(R.drawable.switch_button_day));
            }




            LinearLayout more = (LinearLayout) convertView.findViewById(R.id.setting_more);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, MoreActivity.class);
                    activity.startActivity(intent);
                }
            });

            com.zhy.changeskin.c.a().a(convertView);

            // A new listener is made every time the panel is built; the previous one is removed
            // first, so only the latest one is registered and kept in the field.
            removeSkinListener();
            skinListener = new com.zhy.changeskin.c.a_2() {
                @Override
                public void a(int type) {
                    // Redrawing all rows also rebuilds the panel, which replaces this listener
                    // with a new one.
                    notifyDataSetChanged();
                }
            };
            com.zhy.changeskin.c.a().a(skinListener);



        }
        com.zhy.changeskin.c.a().a(convertView);



        return convertView;
    }

    /*
    移除换肤监听
     */
    public void removeSkinListener(){
        // The field keeps its reference after unregistering, so a later call unregisters the same
        // listener again.
        if(skinListener != null){
            com.zhy.changeskin.c.a().b(skinListener);
        }
    }
}
