/*
 * Resolves resource ids by name and type within the given package's Resources, and uses those
 * names to inflate layouts and find views. getIdentifier returns 0 when no resource of that name
 * and type exists.
 */
package com.lb.lbpushcommon.resource;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceHelper {
    private Resources resources;
    private String packageName;

    public ResourceHelper(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public int getLayoutId(String name){
        return resources.getIdentifier(name, "layout", packageName);
    }

    public View inflateLayout(Context context, String name) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout parser comes from the held Resources rather than the context's. The null root
        // means the inflated view is returned without a parent.
        return inflater.inflate(resources.getLayout(getLayoutId(name)), null);
    }

    public int getViewId(String name){
        return resources.getIdentifier(name, "id", packageName);
    }

    public View findView(View view, String name) {
        return view.findViewById(getViewId(name));
    }

    public int getDrawableId(String name) {
        int id = resources.getIdentifier(name, "drawable", packageName);
        // No drawable of that name gives 0, so the mipmap type is tried next. If neither type has
        // the name, 0 is returned.
        if (id == 0) {
            id = resources.getIdentifier(name, "mipmap", packageName);
        }
        return id;
    }

    public int getStringId(String name) {
        return resources.getIdentifier(name, "string", packageName);
    }

    public String getString(String name) {
        // An unknown name yields id 0, for which Resources.getString throws
        // Resources.NotFoundException.
        return  resources.getString(getStringId(name));
    }
}
