package com.system.common.cachelibrary.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the ad service keeps its cached files.
 */
public class StorageUtils {

    /** The app's external cache folder when asked for and present, else its internal one. */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File dir = preferExternal ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }
}
