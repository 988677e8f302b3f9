/*
 * Runs one APK install off the main thread and reports the outcome. install takes the first
 * UpgradeInfo and picks a path. A full package is checked by MD5 and installed directly. A patch
 * is first applied to the currently installed APK to rebuild the new APK, which is then checked
 * and installed. The resulting InstallState goes to onPostExecute, which passes it to the
 * InstallClient and the InstallService callback on the main thread.
 */
package com.obvitix.ua.Tools;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.obvitix.ua.InstallService;
import com.obvitix.ua.entity.InstallState;
import com.obvitix.ua.entity.UpgradeInfo;
import com.obvitix.ua.okhttp.okhttpserver.download.DownloadManager;
import com.obvitix.ua.remote.InstallClient;

import java.io.File;

/**
 * The three type arguments are the UpgradeInfo input, an unused progress type that is passed to
 * super only, and the final InstallState handed to onPostExecute.
 */
public class InstallTask extends AsyncTask<UpgradeInfo, InstallState, InstallState> {

    private InstallService callback;

    private Context context;

    private InstallClient reporter;

    private DownloadManager downloadManager;

    /**
     * callback may be null because reportResult checks it. reporter and downloadManager are used
     * without a null check, so they must be set.
     */
    public InstallTask(Context context, InstallService callback, InstallClient reporter, DownloadManager downloadManager) {
        this.callback = callback;
        this.context = context;
        this.reporter = reporter;
        this.downloadManager = downloadManager;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected InstallState doInBackground(UpgradeInfo... taskInfos) {
        return install(taskInfos);
    }

    /**
     * Reads only tasks[0], so an empty array throws. The result code is 3 when an install was
     * started, 2 for a checksum or patch failure, and 1 when a file or the installed package is
     * missing.
     */
    protected InstallState install(UpgradeInfo... tasks) {
        // Only the first task is handled
         UpgradeInfo info  = tasks[0];
        // Every branch below overwrites the initial 0 with 1, 2 or 3, so a returned state never
        // carries 0.
        InstallState state = new InstallState(info.getPkgName(), 0, -1L);
        Log.d("UpdateAgent","oldpath: " + ApkUtils.getSourceApkPath(context,info.getPkgName()) + "  " + info.getSavePath());

        // isDifference selects patch mode. Otherwise the downloaded file is taken to be the
        // complete new APK.
        if(!info.isDifference()){
            StringBuilder apkfile = new StringBuilder();
            // Files are named by the expected MD5. For example, a save path "/sdcard/up" and an
            // MD5 "abc" give "/sdcard/up/abc.apk".
            apkfile.append(info.getSavePath()).append("/").append(info.getRtNewApkMd5()).append(".apk");
            System.out.println(apkfile  + "====");
            if(new File(apkfile.toString()).exists()){
                // The file exists but is verified before installing, so a truncated or wrong
                // download gives 2 rather than an install attempt.
                if (ApkUtils.checkMd5(apkfile.toString(), info.getRtNewApkMd5())) {
                    Log.d("UpdateAgent","install start" + apkfile.toString());
                    ApkUtils.installApk(context, apkfile.toString(),info.isSilent());
                    // install started
                    state.setExecuteState(3);
                } else {
                    // md5 mismatch
                    Log.d("UpdateAgent","install fail DSPATCH_FAIL_MD5_ERROR");
                    state.setExecuteState(2);
                }
            }else{
                //local apk path error
                Log.d("UpdateAgent", "install fail DSPATCH_FAIL_UNKNOWN_PATH");
                state.setExecuteState(1);
            }
        }else {
            // Patching needs the old APK on the device, so a package that is not installed fails
            // with 1 before any file is checked.
            if( ApkUtils.getInstalledPackage(context, info.getPkgName())  != null ){
                String oldapk = ApkUtils.getSourceApkPath(context, info.getPkgName());
                StringBuilder patchfile = new StringBuilder();
                patchfile.append(info.getSavePath()).append("/").append(info.getRtNewApkMd5()).append(".patch");
                // Both the installed APK's source path and the downloaded patch must be present;
                // either one missing yields 1.
                if(!TextUtils.isEmpty(oldapk) && new File(patchfile.toString()).exists()){
                    StringBuilder newapkfile = new StringBuilder();
                    newapkfile.append(info.getSavePath()).append("/").append(info.getRtNewApkMd5()).append(".apk");
                    // The patch is applied to the installed APK and written to
                    // "<savePath>/<md5>.apk". Only a return of 0 counts as success, and that
                    // output is still MD5-checked before installing.
                    int retval = ApkUtils.applyPatch(oldapk, newapkfile.toString(), patchfile.toString());
                    if(0 == retval){
                        if (ApkUtils.checkMd5(newapkfile.toString(),info.getRtNewApkMd5())){
                            Log.d("UpdateAgent","install start-path");
                            ApkUtils.installApk(context, newapkfile.toString(),info.isSilent());
                            state.setExecuteState(3);
                        }else{
                            // md5 mismatch
                            Log.d("UpdateAgent","install fail DSPATCH_FAIL_MD5_ERROR");
                            state.setExecuteState(2);
                        }
                    }else{
                        // patch did not produce the expected apk
                        Log.d("UpdateAgent","install fail DSPATCH_FAIL_MD5_ERROR patch " + retval);
                        state.setExecuteState(2);
                    }
                }else{
                    //local apk path error
                    Log.d("UpdateAgent"," install fail--- DSPATCH_FAIL_UNKNOWN_PATH");
                    state.setExecuteState(1);
                }
            }else{
                //old apk not installed, no source path
                Log.d("UpdateAgent"," install fail--- DSPATCH_FAIL_UNKNOWN_PATH");
                state.setExecuteState(1);
            }
            // Runs for every patch-mode outcome, including failures, so the download entry keyed
            // by its URL is dropped whatever the result. Full-package mode leaves it.
            downloadManager.removeTask(info.getDownloadUrl());
        }
        return state;
    }

    @Override
    protected void onProgressUpdate(InstallState... progress) {
        updateProgress(progress);
    }

    @Override
    protected void onPostExecute(InstallState result) {
        reportResult(result);
    }

    /**
     * Called from onPostExecute on the main thread. The reporter is told to drop the task
     * identified by the result's hash code, then the callback gets the state if one was given.
     */
    protected void reportResult(InstallState result) {
        super.onPostExecute(result);
        reporter.removeTask(result.hashCode());
        // A RemoteException from the callback is only printed, so reporting to the reporter has
        // already happened and is not undone.
        if (callback != null) try {
            callback.onInstallResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only forwards to AsyncTask's default, so progress values have no visible effect here.
     */
    protected void updateProgress(InstallState... progress) {
        super.onProgressUpdate(progress);
    }
}
