/*
 * Drives registration and token delivery on this handler's looper. Message 1 keeps re-posting
 * itself every ten seconds while a registration is in progress and starts a new one once the
 * service is free. Other messages hand a token to the remote service or schedule a keep-alive job.
 */
package com.lb.lbpushsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.lb.lbpushsdk.deamon.KeepService;

public class RegisterHandler extends Handler {
    private MessageReceivingService service;
    private int retryCount = 0;

    public RegisterHandler(Context context, MessageReceivingService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.removeMessages(1);
                Log.d("RegisterHandler", "isRegisting=" + service.isRegistering());
                // Example: while registering, retryCount goes 1 through 6 at one message every ten
                // seconds. At 6 the registering flag is reset. The next pass fails the count test,
                // sets the counter back to 0 and calls registerToGcm.
                if ((service.isRegistering() == true) && (retryCount < 6)) {
                    retryCount++;
                    if (retryCount >= 6)
                        service.resetRegistering();
                    sendEmptyMessageDelayed(1, 10*1000);
                } else {
                    retryCount = 0;
                    service.registerToGcm();
                }
                break;
            case 4: {
                this.removeMessages(2);
                String content = msg.getData().getString("strcontent");
                // With no bound remote service the token is dropped without a retry.
                if (service.getRemoteService() != null) {
                    try {
                        service.getRemoteService().setToken( content);
                    } catch (RemoteException e) {
                        Log.e("RegisterHandler", "CommonDef.MSG_STARTSERVICE_HANDLE_NOTI "+"re=" + e.toString());
                    }
                }
            }
            break;
            case 14: {
                // msg.obj must hold a KeepService, or the cast throws.
                KeepService keepService = (KeepService) msg.obj;
                service.scheduleKeepJob(keepService);
            }
            break;
            default:
                break;
        }
    }
}
