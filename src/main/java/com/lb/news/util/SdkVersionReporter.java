/*
 * Sends analytics events about the bundled SDK versions through EventData. init must run first: it
 * fills the static version fields and, on the first recorded run, sends an "AD" first-start event
 * and stores the app version name in the "sdk_version" preferences. On later runs init calls
 * reportVersionChange, which sends an "AE" update event only when the current version name differs
 * from the stored one and then stores the new name. As a result, each app version is reported at
 * most once.
 */
package com.lb.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obvitix.advert.api.AdLoader;
import com.obvitix.ua.Tools.ApkUtils;
import com.lb.lbpushcommon.PushUtils;
import com.rms.rmssdk.EventData;
import com.rms.rmssdk.TrackerCore;

public class SdkVersionReporter {

    /**
     * Filled by init and read by reportVersionChange, so before init they are "".
     */
    private static String rmsSdkVersion="";
    private static String adSdkVersion="";
    private static String pushSdkVersion="";
    private static String updateSdkVersion="";

    public static void reportVersionChange(Context mContext){
        SharedPreferences preferences = mContext.getSharedPreferences("sdk_version",Context.MODE_PRIVATE);

        // The "null" default differs from any normal version name, so a missing key counts as a
        // change.
        String appVerOld = preferences.getString("app_version_old", "null");
        if (appVerOld.equals(getAppVersionName(mContext))) {
            return;
        }

        StringBuilder sdkSrc=new StringBuilder();

        // Two spaces after each version line it up with the labels in sdkSrc, so versions 1.0,
        // 2.0, 3.0 and 4.0 give "1.0  2.0  3.0  4.0".
        String rmsVer = rmsSdkVersion + "  ";
        String adVer = adSdkVersion + "  ";
        String pushVer = pushSdkVersion + "  ";
        StringBuilder sdkVer=new StringBuilder();

        sdkSrc.append("rmssdk  ").append("adbasesdk  ").append("pushsdk  ").append("updatesersdk");
        sdkVer.append(rmsVer + adVer + pushVer + updateSdkVersion);

        sendReport(mContext, sdkSrc.toString(), sdkVer.toString());
        // The name is stored only after the event is sent, and commit writes synchronously.
        preferences.edit().putString("app_version_old", getAppVersionName(mContext)).commit();
    }


    private static void sendReport(Context mContext,String sdkSrc,String sdkVer){
        EventData mData = new EventData(mContext);
        mData.init(mContext);
        // Every field uses the "AE" group, and ts is epoch milliseconds.
        mData.put("act", "AE","news.rmssdk.appupdate");
        mData.put("ts", "AE", System.currentTimeMillis());
        mData.put("src", "AE", mContext.getApplicationInfo().packageName);
        mData.put("appver", "AE", getAppVersionName(mContext));
        mData.put("sdksrc", "AE", sdkSrc);
        mData.put("sdkver", "AE", sdkVer);
        mData.send();
    }



    public static void init(Context mContext){
        rmsSdkVersion = TrackerCore.getSdkVersion(mContext);
        adSdkVersion = AdLoader.getVersion(mContext);
        pushSdkVersion = PushUtils.getSdkVersion(mContext);
        updateSdkVersion = ApkUtils.getSdkVersion(mContext);

        SharedPreferences preferences = mContext.getSharedPreferences("sdk_version",Context.MODE_PRIVATE);
        // The flag is set to true once the first-start event is sent, so a missing flag (false)
        // means no first start has been recorded.
        if (!preferences.getBoolean("is_first_time",false)) {
            EventData mData = new EventData(mContext);
            mData.init(mContext);
            mData.put("act", "AD","news.rmssdk.fstart");
            mData.put("ts", "AD", System.currentTimeMillis());
            mData.put("src", "AD", mContext.getApplicationInfo().packageName);
            mData.put("appver", "AD", getAppVersionName(mContext));
            mData.put("sdksrc", "AD", "rmssdk  adbasesdk  pushsdk  updatesersdk");
            // Here the versions are read again from each SDK and joined by single spaces, unlike
            // the double-space format in reportVersionChange.
            mData.put("sdkver", "AD", TrackerCore.getSdkVersion(mContext)+" "+AdLoader.getVersion(mContext)+" "+ PushUtils.getSdkVersion(mContext)+" "+ ApkUtils.getSdkVersion(mContext));
            mData.send();

            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("rmssdk  ", rmsSdkVersion);
            edit.putString("adbasesdk  ", adSdkVersion);
            edit.putString("pushsdk  ", pushSdkVersion);
            edit.putString("updatesersdk", updateSdkVersion);
            edit.putBoolean("is_first_time", true);
            // Storing the version name here keeps the next launch from sending an update event for
            // the same version.
            edit.putString("app_version_old", getAppVersionName(mContext));
            edit.commit();
        } else {
            reportVersionChange(mContext);
        }
    }


    /**
     * Returns the versionName of the app's own package.
     */
    private static String getAppVersionName(Context mContext) {
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;
        return version;
    }
}
