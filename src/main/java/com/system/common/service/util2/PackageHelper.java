/*
 * Reports whether an app with a given package name is installed and returns the "abs_pref" shared
 * preferences.
 */
package com.system.common.service.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

public class PackageHelper {
    private static SharedPreferences prefsCache = null;
    /**
     * 查看是否已安装 packageName
     * @param context
     * @param packageName
     * @return false:未安装，true：已安装。
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        // Null or empty names count as not installed without asking the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            PackageInfo firstApp = null;
            try {
                // getPackageInfo throws NameNotFoundException for an unknown package; the catch
                // leaves firstApp null, so the result is false.
                firstApp = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
            }
            if (firstApp != null) {
                result = true;
            }
        }
        return result;
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefsCache == null) {
            // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
            return context.getSharedPreferences("abs_pref", 0);
        }
        return prefsCache;
    }
}
