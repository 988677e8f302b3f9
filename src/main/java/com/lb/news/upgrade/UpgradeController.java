/*
 * Lazily created single instance that fronts one UpgradeUtils object and passes the update check,
 * the info lookup and the download start through to it. installIfReady and reDownload chain these
 * calls in a fixed order: check for an update, fetch its info, and start a download only when that
 * info is non-null.
 */
package com.lb.news.upgrade;

import android.content.Context;
import android.util.Log;

public class UpgradeController {
	
	private static UpgradeController instance;

    private UpgradeUtils updater;

    private UpgradeController(){
        updater = new UpgradeUtils();
    }

    /**
     * Created on the first call; later calls return the same object with its one UpgradeUtils.
     */
    public static UpgradeController getInstance(){
        if(instance == null){
            instance = new UpgradeController();
        }
        return instance;
    }
    
    public boolean hasUpdate(Context context){
        return updater.isUpgradeNeeded(context);
    }

    public UpgradeUtils.UpgradeInfo2 getUpdateInfo(Context context){
        UpgradeUtils.UpgradeInfo2 info = updater.getUpgradeInfo(context);
        return info;
    }

    public void startDownload(Context context,UpgradeUtils.UpgradeInfo2 info){
        updater.startDownload(context,info);
    }
    
    public void startDownloadWithFlag(Context context,UpgradeUtils.UpgradeInfo2 info,boolean value){
        updater.startDownloadWithFlag(context,info,value);
    }
    
    public void installIfReady(Context context){
        if(hasUpdate(context)) {
            UpgradeUtils.UpgradeInfo2 info = getUpdateInfo(context);
            if(info != null){
                startDownload(context,info);
            }
        }
    }
    
    public void reDownload(Context context){
    	Log.i("wwd", "reDownloadApk");
        if(hasUpdate(context)) {
            UpgradeUtils.UpgradeInfo2 info = getUpdateInfo(context);
            if(info != null){
                // Same chain as installIfReady, but it starts the download through the flagged
                // variant with the flag set to false.
                startDownloadWithFlag(context, info, false);
            }
        }
    }
}
