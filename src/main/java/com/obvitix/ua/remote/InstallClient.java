/*
 * Handles installs two ways: install forwards an UpgradeInfo to the remote UpgradeService with a
 * callback proxy, while startInstall runs an InstallTask locally on the AsyncTask thread pool.
 * Local tasks are keyed by the UpgradeInfo hash, derived from the package name, so a repeat
 * request for a package already registered is ignored until removeTask clears its key.
 */
package com.obvitix.ua.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.SparseArray;

import com.obvitix.ua.InstallService;
import com.obvitix.ua.Tools.InstallTask;
import com.obvitix.ua.UpgradeService;
import com.obvitix.ua.entity.InstallState;
import com.obvitix.ua.entity.UpgradeInfo;
import com.obvitix.ua.okhttp.okhttpserver.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class InstallClient {

    private final SparseArray<InstallTask> tasks = new SparseArray<>();
    /**
     * Static, so every InstallClient appends to one shared list; nothing here removes entries.
     */
    public static List<UpgradeInfo> upgradeInfos = new ArrayList<>();
    private UpgradeService service;

    public InstallClient(UpgradeService upgradeService) {
        this.service = upgradeService;
    }

    /**
     * Leaves service null, so install throws and only startInstall is usable.
     */
    public InstallClient() {
    }

    public void install(UpgradeInfo upgradeInfo, InstallListener listener){
        if (upgradeInfo == null)
            throw new NullPointerException("upgradeInfo == null");
        if (service == null)
            throw new NullPointerException(" service == null  please call bindToService() ");
        try {
            InstallCallbackProxy callbackProxy = new InstallCallbackProxy(listener);
            service.install(upgradeInfo,callbackProxy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void startInstall(Context mContext, InstallService context, UpgradeInfo info, DownloadManager downloadManager){
        int key = info.hashCode();
        if (tasks.indexOfKey(key) == -1){
            InstallTask installTask = new InstallTask(mContext,context,this,downloadManager);
            // The task starts with the info as its single argument before it is recorded in tasks
            // and upgradeInfos.
            installTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,info);
            tasks.put(key,installTask);
            upgradeInfos.add(info);
        }
    }

    public void removeTask(int key){
        tasks.remove(key);
    }

    class InstallCallbackProxy extends InstallService.InstallServiceCallback{

        private InstallListener listener;

        InstallCallbackProxy(InstallListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInstallResult(InstallState state) throws RemoteException {
            this.listener.onState(state);
        }

    }

    public interface InstallListener{
        void onState(InstallState state);
    }
}
