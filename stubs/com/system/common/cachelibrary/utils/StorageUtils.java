/*
 * Stand-in for the ad service's image cache library (not served by any registry): where the
 * ad service keeps its cached files.
 */
package com.system.common.cachelibrary.utils;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /** The app's external cache folder when asked for and present, else its internal one. */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = preferExternal ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }
}
