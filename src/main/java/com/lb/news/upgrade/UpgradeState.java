/*
 * Reads and resets the upgrade bookkeeping kept in default shared preferences: upgrade_version,
 * upgrade_code, upgrade_download_finish and the stored DownloadManager id. It also inspects the
 * downloaded files at fixed paths in public Downloads. The query methods compare those values with
 * the installed package's version name and code, or with DownloadManager status. clearUpgradeState
 * deletes both files, cancels the tracked download and resets the flags, and isUpToDate calls it
 * as a side effect. UpgradeReceiver also uses the static path and install helpers.
 */
package com.lb.news.upgrade;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class UpgradeState {

    /**
     * Used for preferences and system services; the methods that take their own Context use that
     * one instead.
     */
    Context context;

    public UpgradeState(Context context){
        this.context = context;
    }

    /**
     * Returns true and clears all state when the installed version name equals upgrade_version or
     * when no version is stored. For example, installed "2.1" with stored "2.1" or "" gives true,
     * while stored "2.2" gives false and keeps the files.
     */
    public boolean isUpToDate(){
        boolean result;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        String version  = prefs.getString("upgrade_version", null);
        prefs.getString("upgrade_address", null);
        String myVersion = getAppVersionName(context);
        Log.i("wwd", "checkoutAppVersion"
        		+" update_version = " + version
        		+", myAppVersion = " + myVersion);
        // getAppVersionName never returns null, so this comparison cannot throw even when version
        // is null.
        if(myVersion.equals(version)){
        	// already running the advertised version
            result = true;
            clearUpgradeState();
        } else {
            result = false;
            if (version == null || version.equals("")) {
            	// no upgrade advertised
                clearUpgradeState();
                result = true;
            } 
        }

        return result;
    }

    public boolean hasUpgradeVersion(){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        String version  = prefs.getString("upgrade_version", null);
        if(version != null && !version.equals("")){
            return true;
        }
        return false;
    }

    public void clearUpgradeState(){
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit()
                .putInt("upgrade_download_finish", -1).apply();
        
        String filePath = getApkPath();
        File file = new File(filePath);
        // Each file is removed through File.delete and again with a non-root rm -f.
        if (file != null && file.exists()) {
            file.delete();
            String cmdArgs = "rm -f " + file.getAbsolutePath();
            ShellExecutor.execCommand(cmdArgs, false);
        }
        
        filePath = getPatchPath();
        file = new File(filePath);
        if (file != null && file.exists()) {
            file.delete();
            String cmdArgs = "rm -f " + file.getAbsolutePath();
            ShellExecutor.execCommand(cmdArgs, false);
        }
        
        DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId  = prefs.getLong("lockscreen_downloading_key",-2);
        // Only positive ids are cancelled. After removal, -2 is written back, which matches the
        // "none" default that every reader uses.
        if(downloadId > 0) {
            dm.remove(downloadId);

            prefs.edit().putLong("lockscreen_downloading_key",-2).apply();
        }


    }

    /**
     * True only when a stored id exists and DownloadManager reports it pending, running or paused.
     * A successful, failed or vanished download gives false.
     */
    public boolean isDownloading(){
        boolean result = false;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        long downloadId = prefs.getLong("lockscreen_downloading_key",-2);
        if (downloadId > 0) {
            DownloadManager dm = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
            Cursor c = dm.query(q);

            if(c.moveToFirst()) {
                int statusIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                int downloadStatus = c.getInt(statusIndex);
                Log.i("wwd", "isDownloadingStatus downloadStatus = " + downloadStatus);
                if(downloadStatus == DownloadManager.STATUS_PENDING
                        || downloadStatus == DownloadManager.STATUS_RUNNING
                        || downloadStatus == DownloadManager.STATUS_PAUSED) {
                    result = true;
                }
            }
            c.close();
        }

        return result;
    }

    public boolean isUpgradeAllowed(){
        boolean result = true;
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        int downloadFinished  = prefs.getInt("upgrade_download_finish",
                -1);

        String upgradeCode = prefs.getString("upgrade_code", "");
        int upgradeVersionCode = -1;
        // A non-empty upgrade_code must be an integer string or parseInt throws; an empty one
        // leaves -1.
        if (upgradeCode != null && !upgradeCode.equals("")) {
            upgradeVersionCode = Integer.parseInt(upgradeCode);
        }

        // Upgrade is refused only when no download has finished and the installed code already
        // reaches the advertised one. For example, installed 12 with upgrade_code "10" and flag -1
        // gives false, while flag 1 or upgrade_code "13" gives true. A code of 0 never refuses.
        boolean executed = downloadFinished > 0 ;
        if(!executed && getAppVersionCode(context) >= upgradeVersionCode && upgradeVersionCode != 0){
            result = false;
        }

        return result;
    }

    public String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
               // Lookup failures are swallowed, and a null or empty versionName also becomes the
               // empty string.
               PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                             context.getPackageName(),0);
               appVersionName = pinfo.versionName;
                if (appVersionName == null || appVersionName.length() <= 0) {
                       return "";
                 }
        } catch (Exception e) {
        }
        return appVersionName;
    }

    public int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),0);
                // Returns 0 when the lookup throws and -1 when the reported code is below 1.
                appVersionCode = pinfo.versionCode;
                if (appVersionCode < 1) {
                    appVersionCode = -1;
                 }
        } catch (Exception e) {
                Log.e("VersionInfo", "Exception", e);
        }
        return appVersionCode;
    }
    
    public static String getApkPath() {
    	String updatePath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/LewaNews.apk";
    	Log.i("wwd", "updatePath = " +updatePath);
    	return updatePath;
    }
    
    public static String getPatchPath() {
    	String getpatchPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + "/LewaNews.patch";
    	Log.i("wwd", "getpatchPath = " + getpatchPath);
    	return getpatchPath;
    }
    
    /**
     * Valid means PackageManager can parse the file at getApkPath as a package archive; a missing
     * or unparsable file yields false.
     */
    public boolean isApkValid(Context context) {
    	boolean result = true;
    	String updatePath = getApkPath();
    	try{
    		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(updatePath, PackageManager.GET_ACTIVITIES);
    		if (info != null) {
                Log.i("wwd", "packageName = " + info.packageName);
            } else {
            	result = false;
            }
    	} catch(Exception e) {
    		result = false;
    	}
    	Log.i("wwd", "getUninsatllApkInfo"
        		+ " result = " + result);
    	return result;
    }
    
    /**
     * Checks existence only; whether the file parses is left to isApkValid.
     */
    public boolean hasApkFile() {
    	boolean hasApk = false;
    	String apkPath = getApkPath();
    	try {
            File file = new File(apkPath);
            hasApk = file.exists();
        } catch (Exception e) {
        }
    	return hasApk;
    }
    
    public boolean hasPatchFile() {
    	boolean hasPatch = false;
    	String patchPath = getPatchPath();
    	try {
            File filePatch = new File(patchPath);
            hasPatch = filePatch.exists();
        } catch (Exception e) {
        }
    	return hasPatch;
    }
    
    /**
     * Opens the system package viewer on the APK path. NEW_TASK lets it start from a non-activity
     * context such as a receiver, and a missing handler is only logged.
     */
    public static void installApk(Context context) {
    	 String filePath = getApkPath();
    	 Intent i = new Intent(Intent.ACTION_VIEW);
    	 i.setDataAndType(Uri.fromFile(new File(filePath)),
    			 "application/vnd.android.package-archive");
    	 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 try {
             context.startActivity(i);
    	 } catch (Exception e) {
    		 Log.d("wwd", "Failed to launcher installing activity");
    	 }
    }

}
