/*
 * Stand-in for the skin manager library com.zhy.changeskin (not served by any registry): only the
 * members the app calls, written from its callers.
 *
 * A name is looked up with the current suffix first (day/night mode, language, font size "00".."03"),
 * so "list_divider" gives list_divider_night in night mode when that colour exists, else the bare
 * name. A view is skinned through its tag: "skin:<name>:<attr>" where attr is background, textColor,
 * src, text or textSize; several such entries are joined with '|'.
 */
package com.zhy.changeskin;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class c {

    /** Told when the skin changes: 1 font size, 2 day/night, 3 language. */
    public interface a_2 {
        void a(int type);
    }

    private static final c INSTANCE = new c();

    private Application app;
    private String mode = "day";
    private String fontSize = "01";
    private String language = "english";
    private final List<Activity> activities = new ArrayList<>();
    private final List<a_2> listeners = new ArrayList<>();

    public static c a() {
        return INSTANCE;
    }

    public void a(Application application) {
        app = application;
    }

    public void b(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void c(Activity activity) {
        activities.remove(activity);
    }

    public void d(String mode) {
        this.mode = mode;
    }

    public void e(String fontSize) {
        this.fontSize = fontSize;
    }

    public void f(String language) {
        this.language = language;
    }

    public void a(a_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(a_2 listener) {
        listeners.remove(listener);
    }

    /** Re-skins every registered activity, then tells the listeners. */
    public void a(int type) {
        for (Activity activity : new ArrayList<>(activities)) {
            a(activity.getWindow().getDecorView());
        }
        for (a_2 listener : new ArrayList<>(listeners)) {
            listener.a(type);
        }
    }

    public int a(String name) {
        return find(name, "string");
    }

    public int b(String name) {
        return find(name, "drawable");
    }

    public int c(String name) {
        return find(name, "color");
    }

    private int find(String name, String type) {
        Resources res = app.getResources();
        for (String suffix : new String[]{mode, language, fontSize}) {
            int id = res.getIdentifier(name + "_" + suffix, type, app.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return res.getIdentifier(name, type, app.getPackageName());
    }

    /** Applies the current skin to a view and everything below it. */
    public void a(View view) {
        if (view == null) {
            return;
        }
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("skin:")) {
            for (String entry : ((String) tag).split("\\|")) {
                String[] parts = entry.split(":");
                if (parts.length == 3) {
                    apply(view, parts[1], parts[2]);
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                a(group.getChildAt(i));
            }
        }
    }

    private void apply(View view, String name, String attr) {
        Resources res = app.getResources();
        if ("background".equals(attr)) {
            int color = c(name);
            if (color != 0) {
                view.setBackgroundColor(res.getColor(color));
            } else if (b(name) != 0) {
                view.setBackgroundResource(b(name));
            }
        } else if ("textColor".equals(attr) && view instanceof TextView && c(name) != 0) {
            ((TextView) view).setTextColor(res.getColorStateList(c(name)));
        } else if ("src".equals(attr) && view instanceof ImageView && b(name) != 0) {
            ((ImageView) view).setImageResource(b(name));
        } else if ("text".equals(attr) && view instanceof TextView && a(name) != 0) {
            ((TextView) view).setText(a(name));
        } else if ("textSize".equals(attr) && view instanceof TextView) {
            int id = find(name, "dimen");
            if (id != 0) {
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(id));
            }
        }
    }
}
