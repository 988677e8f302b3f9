/*
 * Keeps server-offered upgrade data in default SharedPreferences and decides when to offer it and
 * what to download. isUpgradeNeeded offers an upgrade only when the "upgrade" flag is set, the
 * stored current version equals the installed version name, and the reminder date has been
 * reached. It then pushes the next reminder two days ahead, and a version mismatch clears all
 * stored data instead. getUpgradeInfo reads the stored fields back, clearing them when address or
 * version is empty. startDownload broadcasts the upgrade action with the patch URL when the
 * offered code is exactly one above the installed code, or the full address otherwise.
 */
package com.lb.news.upgrade;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UpgradeUtils {

    /**
     * Fields mirror preference keys: address is upgrade_address, code is upgrade_code kept as
     * text, patchUrl is upgrade_patch_one.
     */
    public static class UpgradeInfo2 {
        public String title;
        public String body;

        public String address;
        public String version;

        public String code;
        public String patchUrl;
    }

    public boolean isUpgradeNeeded(Context context) {
        boolean ret = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // With the flag off, the result is false and no preference is touched.
        if (sp.getBoolean("upgrade", false)) {
            String current = sp.getString("upgrade_current_version", null);
            // A missing stored version (null) never equals the installed name, so it also clears.
            if (! getAppVersionName(context).equals(current)) {
                Log.i("UpgradeUtils", "!getAppVersionName");
                clearUpgradeInfo(sp);
            } else {
                if (isUpgradeExpired(sp)) {
                    Log.i("UpgradeUtils", "checkOutTime");
                    // Saved before returning true, so an offer made on day D is not repeated until
                    // day D+2.
                    saveUpgradeWhen(sp);
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        Log.i("UpgradeUtils", "ret = " + ret);
        return ret;
    }

    private boolean isUpgradeExpired(SharedPreferences sp) {
        // "-1" marks no saved reminder and counts as expired.
        String str = sp.getString("upgrade_when_string", "-1");
        if (!"-1".equals(str)) {
            Calendar when = Calendar.getInstance();
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // parse yields midnight of the saved day, so the offer returns from the start of
                // that day.
                when.setTime(format.parse(str));
            } catch (ParseException e) {
                // An unreadable date is reset to "-1" and treated as expired.
                sp.edit().putString("upgrade_when_string", "-1").apply();
                return true;
            }

            // Before the saved reminder date the offer waits.
            if (Calendar.getInstance().compareTo(when) < 0) {
                return false;
            }
        }

        return true;
    }

    private void saveUpgradeWhen(SharedPreferences sp) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar future = Calendar.getInstance();
        // Only the date part survives formatting, so the time of day is dropped.
        future.add(Calendar.DATE, 2);
        String str = format.format(future.getTime());
        sp.edit().putString("upgrade_when_string", str).apply();
    }

    /**
     * Resets every stored field, including the reminder back to "-1", and turns the flag off.
     */
    void clearUpgradeInfo(SharedPreferences sp) {
        sp.edit()
                .putBoolean("upgrade", false)
                .putString("upgrade_title", "")
                .putString("upgrade_body", "")
                .putString("upgrade_address", "")
                .putString("upgrade_version", "")
                .putString("upgrade_code", "")
                .putString("upgrade_patch_one", "")
                .putString("upgrade_current_version", "")
                .putString("upgrade_when_string", "-1")
                .apply();
    }

    /**
     * Returns "" when the name is null or empty, or when the package lookup fails.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Returns -1 for a code below 1 and 0 when the package lookup fails.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            if (versionCode < 1) {
                return -1;
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    public boolean isPatchApplicable(Context context, String upgradeCode) {
        boolean ret;
        // An empty or non-numeric code, such as the "" left by clearUpgradeInfo, throws
        // NumberFormatException.
        int code = Integer.parseInt(upgradeCode);
        int appCode = getAppVersionCode(context);
        Log.i("jdoe", "downloadPatch code = " + code + "appcode = " + appCode);
        // Only the next code qualifies: installed 41 with offered "42" is true, while "43" or "41"
        // is false.
        if (code >= 1 && code == appCode + 1){
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }

    public void startDownload(Context context, UpgradeInfo2 ui) {
        Intent intent = new Intent();
        intent.setAction("com.obvitix.news.VERSION_UPGRADE");
        boolean downloadFlag = isPatchApplicable(context, ui.code);
        if (downloadFlag) {
            intent.putExtra("extra_uri", Uri.parse(ui.patchUrl));
            // The same extra_flag key tells the receiver whether extra_uri is the patch URL or the
            // full address.
            intent.putExtra("extra_flag", downloadFlag);
        } else {
            intent.putExtra("extra_uri", Uri.parse(ui.address));
            intent.putExtra("extra_flag", downloadFlag);
        }

        Log.i("jdoe", "startUpgrade downloadFlag = " + downloadFlag);
        context.sendBroadcast(intent);
        NotificationManager notificationManager= (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 0 after broadcasting.
        notificationManager.cancel(0);
    }

    /**
     * Always sends the full address, with the caller's flag passed through unchanged.
     */
    public void startDownloadWithFlag(Context context, UpgradeInfo2 ui, boolean downloadFlag) {
        Intent intent = new Intent();
        intent.setAction("com.obvitix.news.VERSION_UPGRADE");
        intent.putExtra("extra_uri", Uri.parse(ui.address));
        intent.putExtra("extra_flag", downloadFlag);
        Log.i("jdoe", "startUpgrade false!! ");
        context.sendBroadcast(intent);
    }

    public UpgradeInfo2 getUpgradeInfo(Context context) {
        UpgradeInfo2 ret;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        ret = new UpgradeInfo2();
        ret.title = sp.getString("upgrade_title", "");
        ret.body = sp.getString("upgrade_body", "");
        ret.address = sp.getString("upgrade_address", "");
        ret.version = sp.getString("upgrade_version", "");
        ret.code = sp.getString("upgrade_code", "");
        ret.patchUrl = sp.getString("upgrade_patch_one", "");

        // Without a download address or version the stored info is useless.
        if (TextUtils.isEmpty(ret.address) || TextUtils.isEmpty(ret.version)) {
            clearUpgradeInfo(sp);
            ret = null;
        }
        Log.i("UpgradeUtils", "info = " + ret);
        return ret;
    }
}
