/*
 * Connects the app to a push service in its own package and turns each JSON push that service
 * delivers into notifications. One shared instance holds the state. init stores the application
 * context, package name and listener, then binds. When the connection comes up, the callback is
 * registered under that package name, and each onPushReceived call is routed through dispatch.
 * dispatch parses the JSON and uses bits of the show type to choose between the app notification
 * handler and showNotification. keepAlive and onPushMessage run without init, using the context
 * passed to them.
 */
package app.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.lb.lbpushcommon.NotificationHandler;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.push.ipc.ILBPushInterface;
import com.lb.push.ipc.IPushCallback;

/**
 * 用户的push接口，负责解析json数据
 * 并负责分发通知请求
 */
public class LbPushInterface {
	/**
	 * Holder idiom: the JVM creates INSTANCE only when getInstance first touches this class, and
	 * class initialisation makes that creation happen once even under concurrent calls.
	 */
	private static class SingletonHolder {
        static final LbPushInterface INSTANCE = new LbPushInterface();
    }

	private LbPushInterface() {
	};

	public static LbPushInterface getInstance() {
		return SingletonHolder.INSTANCE;

	}

	/**
	 * Set in onServiceConnected; it stays null until the bind completes.
	 */
	ILBPushInterface service;
	private Context context;
	private String packageName;

	private NotificationListener listener;
	/**
	 * Created lazily by whichever of onPushMessage or dispatch runs first, then reused, so it
	 * keeps the context of that first call.
	 */
	private NotificationHandler notificationManager = null;

	/**
	 * Starts the receiving service in this same package only when the network is up and push is
	 * not forbidden; otherwise the call does nothing. With btnKeepService true, the intent carries
	 * the keepservice action and a true keepservice extra.
	 */
	public void keepAlive(Context context, boolean btnKeepService) {
		if (PushUtils.isNetworkConnected(context)
				&& !PushUtils.isPushForbidden(context)) {
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(context.getPackageName(),
					"com.lb.lbpushsdk.MessageReceivingService"));
			if (btnKeepService) {
				intent.setAction("keepservice");
				intent.putExtra("keepservice", true);
			}

			context.startService(intent);
		}

	}

	/**
	 * When the network is down or push is forbidden this does nothing and leaves earlier state as
	 * it was, so no bind can be assumed. The application context is kept rather than the passed
	 * one.
	 */
	public void init(Context context, NotificationListener listener) {
		if (PushUtils.isNetworkConnected(context)
				&& !PushUtils.isPushForbidden(context)) {
			this.context = context.getApplicationContext();
			this.packageName = context.getPackageName();
			this.listener = listener;
			bindPushService(context.getPackageName());
		}

	}

	/**
	 * Unbinds whenever init has bound, connected or not. The context is cleared either way, so
	 * binding again needs init.
	 */
	public void unbind() {
		if (context != null) {
			context.unbindService(connection);
		}
		context = null;
	}

	private void bindPushService(String packageName) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName,
				"com.lb.lbpushsdk.PushNotifyService"));
		// BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
		// connection.onServiceConnected, not here.
		context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Binder stub handed to the service; every push it receives goes to dispatch with shownum -1.
	 */
	private IPushCallback callback = new IPushCallback.Stub() {
		@Override
		public void onPushReceived(String strJson, int nShowType)
				throws RemoteException {
			PushUtils.logDebug("PushSdk_LbPushInterface",
					"pushNotification strJson=" + strJson);
			PushUtils.logDebug("PushSdk_LbPushInterface",
					"pushNotification nShowType=" + nShowType);

			dispatch(nShowType, strJson, -1);
		}
	};

	ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder srv) {
			// asInterface gives the service object itself when it lives in this process and a
			// Proxy otherwise; the callback is then registered under the package name init stored.
			service = ILBPushInterface.Stub.asInterface(srv);
			try {
				service.registerCallback(packageName, callback);
			} catch (RemoteException e) {
			}
		}
	};

	/**
	 * Shows an app notification straight from the JSON with no show-type bits; when
	 * parsePushMessage returns null nothing is shown.
	 */
	public void onPushMessage(Context context, String strJson){
		if (notificationManager == null) {
			notificationManager = new NotificationHandler(
					context);
		}

		PushData message = PushUtils.parsePushMessage(strJson);
		if (message != null) {

			notificationManager.showAppNotification(message);
		}
	}
	
	private PushData message;

	/**
	 * 处理通知分发：nShowType 位1 显示应用通知，位2 按消息类型处理
	 */
	public void dispatch(int nShowType, String strJson, int shownum) {
		
		message = PushUtils.parsePushMessage(strJson);
		if (message != null) {
			
			PushData pData = message;
			if (notificationManager == null) {
				notificationManager = new NotificationHandler(
						context);
			}

			// Only the bits with values 1 and 2 are tested. Example: nShowType 3 takes the third
			// branch and does both; 0 or 4 parses the message but shows nothing.
			if ((nShowType & 1) != 0 && (nShowType & 2) == 0) {
				notificationManager.showAppNotification(pData);
			}
			if ((nShowType & 1) == 0 && (nShowType & 2) != 0) {
				
				showNotification(pData, strJson);
			}
			if ((nShowType & 1) != 0 && (nShowType & 2) != 0) {
				notificationManager.showAppNotification(pData);
				showNotification(pData, strJson);
			}
		}
		
	}

	private void showNotification(PushData pData,String strJson) {
		// Push types 1 through 7 are reported as a D event with value 2 before the switch. Only
		// type 1 has a case below, so types 2 to 7 are reported and then logged as not found.
		if (pData.getExtra().getPushType() >= 1
				&& pData.getExtra().getPushType() <= 7) {
			
			PushUtils.logDebug("PushSdk_LbPushInterface", "send AMS show app");
			PushUtils.reportEvent(context, pData, "D", 2);
		}
		switch (pData.getExtra().getPushType()) {
		case 1:
			// pass the message uri on to the listener
			if (listener != null) {
				listener.onNotification(context, pData.getExtra().getUri());
			}
			break;
			
			
		default:
			
			PushUtils.logDebug("PushSdk_LbPushInterface", "notification type no found ...");
			break;
		}
	}
}
