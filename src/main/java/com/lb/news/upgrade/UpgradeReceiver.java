/*
 * Handles upgrade broadcasts. A version-upgrade request starts a DownloadManager download of an
 * APK or patch into public Downloads and stores its id in default shared preferences. The system
 * download-complete broadcast is matched against that stored id; when the APK file is on disk, it
 * is handed to an installer receiver or to the system package viewer. A patch-complete broadcast
 * installs the APK if it parses, or else clears state and asks UpgradeController to download
 * again. An upgrade-finished broadcast reports failures through StatsReporter. The preference keys
 * are shared with UpgradeState, which reads and clears them.
 */
package com.lb.news.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("UpgradeReceiver", "onReceive");
        Log.i("wwd", "UpgradeReceiver action = " + action);
        // Intents with no action are ignored, and unknown actions match no branch and do nothing.
        if (action == null)
            return;

        if (action.equals("com.obvitix.news.VERSION_UPGRADE")) {
            handleVersionUpgrade(context, intent);

        } else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            handleDownloadComplete(context, intent);
        } else if (action.equals("com.obvitix.news.UPGRADE_FINISHED")) {
            handleUpgradeFinished(context, intent);
        }else if (action.equals("com.obvitix.news.PATCH_COMPLETE")) {
        	handlePatchComplete(context);
        }
    }

    private void handleUpgradeFinished(Context context, Intent intent) {
        boolean status = intent.getBooleanExtra("onSuccess", false);
        // A missing onSuccess extra defaults to false and so is reported as a failure; successes
        // send nothing.
        if(!status){
            String msg = intent.getStringExtra("msg");
            Map<String,String> eventParam = new HashMap<String,String>();
            eventParam.put("status","onFailed");
            eventParam.put("msg", msg);
            StatsReporter.report("upgrade_finished", eventParam);
        }

    }

    private void handlePatchComplete(Context context) {
    	UpgradeState us = new UpgradeState(context);
    	// This check only feeds the log line; the decision below checks again.
    	boolean baseload = us.isApkValid(context);
    	Log.i("wwd", "onPatchFinashed" + " getUninsatllApkInfo = " + baseload);
        // Nothing happens without an APK file. A parsable APK is installed; an unparsable one is
        // deleted along with the patch and the tracked download before a fresh download starts.
        if(us.hasApkFile()) {      		
	        if(us.isApkValid(context)) {
	        	UpgradeState.installApk(context);
	        } else {
	        	us.clearUpgradeState();
	        	UpgradeController.getInstance().reDownload(context);
	        }
        }
	}

	private static final String TAG = "NewsReader";

    private void handleVersionUpgrade(Context context, Intent intent) {
        Log.i(TAG, "onVersionUpgrade");
        // Without extra_uri the broadcast is ignored.
        if (intent.hasExtra("extra_uri")) {
            context.getResources();
            Uri uri = (Uri) intent.getExtras().get("extra_uri");
            // The extra is unboxed, so extra_flag must accompany extra_uri. A value of true
            // selects the patch file name and false selects the APK name.
            boolean patch = (Boolean)intent.getExtras().get("extra_flag");
            String downloadName = "";
            File file;
        	if(patch) {
        		file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "LewaNews.patch");
        		downloadName = "LewaNews.patch";
        	} else {
        		file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS), "LewaNews.apk");
        		downloadName = "LewaNews.apk";
        	}
        	Log.i("wwd", "onVersionUpgrade downloadName = " + downloadName + ", intentFlag = " + patch);
            // Any earlier file of the same name is removed first, through both File.delete and a
            // non-root rm -f, so the destination name is free for the new download.
            if (file != null && file.exists()) {
                file.delete();
                String cmdArgs = "rm -f " + file.getAbsolutePath();
                ShellExecutor.execCommand(cmdArgs, false);
            }
            Log.i(TAG, "onVersionUpgrade uri = " + uri);
            // Allows Wi-Fi and mobile networks and saves under the chosen name in public
            // Downloads, the same place UpgradeState.getApkPath and getPatchPath point to.
            DownloadManager.Request request = new DownloadManager.Request(
                    uri)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setMimeType("application/vnd.android.package-archive")
                    .setDestinationInExternalPublicDir(
                            Environment.DIRECTORY_DOWNLOADS, downloadName)
                    .setTitle("NewsReader.apk");

            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            long ref = dm.enqueue(request);
            Log.i(TAG, "onVersionUpgrade ref = " + ref);
            Map<String,String> eventParam = new HashMap<String,String>();
            StatsReporter.report("upgrade_start_download_package", eventParam);

            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(context);
            // The stored id lets handleDownloadComplete recognise this download and lets
            // UpgradeState query or cancel it.
            prefs.edit()
                    .putLong("lockscreen_downloading_key", ref).apply();
        }
    }

    private void handleDownloadComplete(Context context, Intent intent) {
        // A missing broadcast id reads -1 and a missing stored id reads -2, so the two defaults
        // never match each other.
        long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(context);
        long downloadId = prefs.getLong("lockscreen_downloading_key", -2);
        // The flag is set to 1 for every completed download, before the id check.
        // UpgradeState.isUpgradeAllowed treats any positive value as a finished download.
        prefs.edit()
                .putInt("upgrade_download_finish", 1).apply();
        if (ref == downloadId) {
            DownloadManager dm = (DownloadManager) context
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(ref);
            Cursor c = dm.query(q);
            // An id that DownloadManager no longer knows ends handling here, with the cursor
            // closed.
            if (!c.moveToFirst()) {
                c.close();
                return;
            }
            String filePath = Environment.getExternalStorageDirectory() + "/"
                    +  Environment.DIRECTORY_DOWNLOADS + "/" + "LewaNews.apk";
            
            String filePatchPath = Environment.getExternalStorageDirectory() + "/"
                    +  Environment.DIRECTORY_DOWNLOADS + "/" + "LewaNews.patch";
            File filePatch = new File(filePatchPath);
            Log.i("wwd", "onDownloadComplete"
            		+ " filePath = " + filePath 
            		+ ", filePatchPath = " + filePatchPath);
            if(filePatch.exists()) {
            	// a downloaded patch file is not handled here
            } 
            File file = new File(filePath);
            // Only the APK file leads to installation.
            if (file.exists()) {
            	// Installer alive, attach apk
            	Intent installIntent = new Intent(
            			"com.obvitix.news.action.ACTION_INSTALL");
            	PackageManager packageManager = context.getPackageManager();
            	List<ResolveInfo> broadcastReceivers = packageManager
            			.queryBroadcastReceivers(installIntent, 0);
            	Map<String,String> eventParam = new HashMap<String,String>();
                StatsReporter.report("upgrade_start", eventParam);
            	// If any receiver answers the custom install action, it gets the file path and
            	// this package name. Otherwise an ACTION_VIEW on the file is started with
            	// NEW_TASK, which a receiver context needs because it has no activity task.
            	if (broadcastReceivers != null && broadcastReceivers.size() > 0) {
            		installIntent.putExtra("extra_install_path",
            				filePath);
            		installIntent.putExtra("extra_package_name",
            				context.getApplicationContext().getPackageName());
            		context.sendBroadcast(installIntent);
            	
            	// No installer, open apk directly
            	} else {
            		Intent i = new Intent(Intent.ACTION_VIEW);
            		i.setDataAndType(Uri.fromFile(new File(filePath)),
                        "application/vnd.android.package-archive");
            		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            		try {
                    	context.startActivity(i);
            		} catch (Exception e) {
            			Log.d("UpgradeReceiver", "Failed to launcher installing activity");
            		}
            	}
            }
            c.close();
        }
    }

}
