/*
 * Wraps the remote UpgradeService download calls: download registers a callback proxy, while
 * queryState and the pause and cancel commands go straight to the service. The proxy receives
 * DownloadState updates on the binder thread and reposts them to the supplied Handler, where the
 * state code picks which DownloadListener2 method runs. RemoteExceptions are printed and
 * swallowed, so callers see no failure except the -1 from queryState.
 */
package com.obvitix.ua.remote;

import android.os.Handler;
import android.os.RemoteException;

import com.obvitix.ua.DownloadCallback;
import com.obvitix.ua.UpgradeService;
import com.obvitix.ua.entity.DownloadState;
import com.obvitix.ua.entity.UpgradeInfo;

public class DownloadClient {

    private UpgradeService service;
    private Handler handler;

    public DownloadClient(UpgradeService service, Handler handler){
        this.service = service;
        this.handler = handler;
    }

    public void download(UpgradeInfo info,DownloadListener2 listener){
        // Both checks run before the proxy is built, so a missing info or service fails with
        // NullPointerException before any remote call.
        if (info == null)
            throw new NullPointerException("upgradeInfo == null");
        if (service == null)
            throw new NullPointerException(" service == null  please call bindToService() ");
        DownloadCallbackProxy callbackProxy = new DownloadCallbackProxy(listener);
        try {
            service.download(info,callbackProxy);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询下载状态，失败时返回 -1
     */
    public int queryState(String pkgName){
        int result = -1;
        try {
            result = service.getDownloadState(pkgName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Command codes sent to controlDownload: 0 pauses, 2 cancels.
     */
    public void pause(String pkgName) {
        sendCommand(pkgName,0);
    }

    public void cancel(String pkgName){
        sendCommand(pkgName,2);
    }

    private void sendCommand(String pkgName, int command) {
        try {
            service.controlDownload(pkgName,command);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    class DownloadCallbackProxy extends DownloadCallback.Stub {

        private DownloadListener2 listener;

        DownloadCallbackProxy(DownloadListener2 listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(final DownloadState state) throws RemoteException {
            // A null state goes to onError at once on the calling binder thread, not through the
            // handler, and the listener receives null.
            if (state == null){
                if (listener != null)
                    listener.onError(state);
                return;
            }
            if (listener == null)
                return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example state 4 gives onProgress then onComplete in the same posted run,
                    // 5 gives only onError, and any other code is dropped.
                    switch (state.getState()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            listener.onProgress(state);
                            if (state.getState() == 4){ //完成下载
                                listener.onComplete(state);
                            }
                            break;
                        case 5: { //下载异常
                            listener.onError(state);
                        }
                        break;
                    }
                }
            });
        }
    }

    public interface DownloadListener2{
        void onProgress(DownloadState state);
        void onComplete(DownloadState state);
        void onError(DownloadState state);
    }
}
