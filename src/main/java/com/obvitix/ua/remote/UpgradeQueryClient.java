/*
 * Asks the remote UpgradeService whether a package has an upgrade and relays the answer to a
 * QueryListener on the supplied Handler's thread. query wraps the listener in a QueryCallbackProxy
 * whose onMessage and onUpgradeInfo repost each callback through the handler, and getVersionCode
 * reads an installed package's version code locally to pass as the code argument.
 */
package com.obvitix.ua.remote;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;

import com.obvitix.ua.UpgradeCheckCallback;
import com.obvitix.ua.UpgradeService;
import com.obvitix.ua.entity.UpgradeInfo;

public class UpgradeQueryClient {

    private UpgradeService service;
    private Handler handler;

    public UpgradeQueryClient(UpgradeService service, Handler handler){
        this.service = service;
        this.handler = handler;
    }

    /**
     * Throws if no service was supplied; a RemoteException from checkUpgrade is printed and the
     * listener simply never hears back.
     */
    public void query(String pkgName, int code, QueryListener listener){
        if (service == null)
            throw new NullPointerException(" service == null  please call bindToService() ");
        if (service != null){
            try {
                QueryCallbackProxy callbackProxy = new QueryCallbackProxy(listener);
                service.checkUpgrade(pkgName,code,callbackProxy);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when the package is not installed, since NameNotFoundException is caught and the
     * initial value stays.
     */
    public int getVersionCode(Context context, String pkgName){
        PackageManager manager = context.getPackageManager();
        int versionCode = -1;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(pkgName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



    class QueryCallbackProxy extends UpgradeCheckCallback.Stub {

        private QueryListener listener;

        public QueryCallbackProxy(QueryListener listener) {
            this.listener = listener;
        }

        @Override
        public void onMessage(final String message) throws RemoteException {
            // The listener null check runs inside the posted Runnable on the handler's thread, so
            // a null listener is tolerated for both callbacks.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                    listener.onMessage(message);
                }
            });
        }

        @Override
        public void onUpgradeInfo(final UpgradeInfo info) throws RemoteException {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null)
                    listener.onUpgradeInfo(info);
                }
            });
        }

    }

    public interface QueryListener{
        void onUpgradeInfo(UpgradeInfo info);
        void onMessage(String message);
    }

}
