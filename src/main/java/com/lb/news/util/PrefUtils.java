/*
 * Typed getters and setters over the single "LewaNews" preference file of the application context.
 * Missing keys return "", false or 0, except getIntOrDefault, which returns the caller's default.
 */
package com.lb.news.util;

import android.content.SharedPreferences;

import com.lb.news.app.App;

public class PrefUtils {
    public static String getString2(String key) {
        return getPrefs().getString(key, "");
    }
    public static void putString2(String key, String value) {
        // apply writes to disk asynchronously, but the next get already sees the new value in
        // memory.
        getPrefs().edit().putString(key, value).apply();
    }
    public static boolean getBoolean2(String key) {
        return getPrefs().getBoolean(key, false);
    }
  
    public static void putBoolean2(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
    public static int getInt2(String key) {
        return getPrefs().getInt(key, 0);
    }
    public static int getIntOrDefault(String key, int defaultValue) {
    	return getPrefs().getInt(key, defaultValue);
    }
    public static void putInt2(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }
    public static long getLong2(String key) {
        return getPrefs().getLong(key, 0);
    }
    public static void putLong2(String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }
    public static SharedPreferences getPrefs(){
        // Mode 0 is MODE_PRIVATE.
        return App.getAppContext().getSharedPreferences("LewaNews", 0);
    }
}
