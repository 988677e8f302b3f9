/*
 * Keeps the push client running: it obtains a GCM token, uploads it to the push server, and passes
 * incoming push payloads to a bound PushNotifyService through the ILBPushInterface binder.
 * handlePushMessage is static and uses the static binder; payloads that arrive while it is unbound
 * are queued in pendingMessages and delivered in onServiceConnected after a restart with action
 * "rebindservice". onStartCommand starts registration when the first-launch flag is set. A failed
 * token fetch is retried through RegisterHandler, and a success starts a repeating TokenUploadTask
 * that cancels itself once the server answers code 200.
 */
package com.lb.lbpushsdk;

import android.app.Service;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.a.track.TrackerHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.lb.push.ipc.ILBPushInterface;
import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.resource.ResourceHelper;
import com.lb.lbpushsdk.deamon.KeepService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceivingService extends Service {
	private KeepService keepService = null;
	private GoogleCloudMessaging gcmClient;
	/**
	 * Static so that the static handlePushMessage can reach the bound service. It is set and
	 * cleared only by the ServiceConnection and by onDestroy.
	 */
	private static ILBPushInterface remoteService = null;
	private RegisterHandler handler;
	/**
	 * Both are static and shared by every instance and the background fetch task. registering
	 * stops a second token fetch from starting while one is in flight; registerTryNum counts
	 * failed fetches and sets the retry delay.
	 */
	private static boolean registering = false;
	private static int registerTryNum = 0;
	private static String token = "";
	private static String clientId = "";
	/**
	 * Holds payloads that arrived while no binder was connected. All access synchronizes on the
	 * list, because handlePushMessage and onServiceConnected can run on different threads.
	 */
	private static ArrayList<String> pendingMessages=new ArrayList<String>();
	private ResourceHelper resourceResolver;
	private Timer uploadTimer = null;
	private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

	
	public static void handlePushMessage(Context context,Bundle bundle){	
		String json="";
		int nForbid = -1;
		int nReceiveMessage=0;
		if(bundle!=null){
		  // Whichever of message, forbid or pushconfig the loop meets first wins, and later keys
		  // are not read. message leads to setToken and pushconfig to setAlias on the remote
		  // service.
		  for (String key : bundle.keySet()) {
			  if(key.equals("message")){
				  json=bundle.getString(key);
				  nReceiveMessage=0;
				  break;
			  }else if(key.equals("forbid")){
				  json=bundle.getString(key);
				  // Only the exact string "true" forbids push; any other value under forbid, for
				  // example "false", gives 0 and turns push back on.
				  nForbid = "true".equals(json) ? 1 : 0;
				  break;
			  }else if(key.equals("pushconfig")){
				  json=bundle.getString(key);
				  nReceiveMessage=1;
				  break;
			  }
	    }
		  //no json or json is empty just leave
 		if(json==null || json.length()<=0){
 			Log.w("MessageReceivingService","this is not a valid format push message!!!!!!!!!!!!");
 			return;
 		}
 		  
 		boolean bForbid = PushUtils.isPushForbidden(context);
 		PushUtils.logDebug("MessageReceivingService", "nForbid=" + nForbid);
 		// A forbid payload only switches the stored flag and starts or stops this service, and its
 		// value is never passed on. Re-enabling starts the service only when a network is
 		// connected.
 		if (nForbid == 1) {
 			PushUtils.setPushForbidden(context, true);
 			PushUtils.logDebug("MessageReceivingService", "nForbid=" + nForbid);
 			Intent i = new Intent(context, MessageReceivingService.class);
 			context.stopService(i);
 			Log.w("MessageReceivingService", "push is forbidden");
 			return;
 		} else if (nForbid == 0) {
 			PushUtils.setPushForbidden(context, false);
 			if (PushUtils.isNetworkConnected(context)) {
 				Intent i = new Intent(context, MessageReceivingService.class);
 				context.startService(i);
 				return;
 			}
 			return;
 		}

 		  
		  // bForbid is read before the forbid handling above, but that handling always returns, so
		  // here it is the stored state of a plain message or pushconfig payload.
		  if(bForbid==false){
			try {

				if(remoteService!=null){
					if(nReceiveMessage!=0)
						remoteService.setAlias(json);
					else
						remoteService.setToken(json);
				}else{
					Log.w("MessageReceivingService"," pushNotification pushNotifyService is died need restart it");
					Intent i = new Intent(context, MessageReceivingService.class);
					// The payload is queued before startService, so onStartCommand's rebind will
					// find it waiting when the connection comes up.
					i.setAction("rebindservice");
					synchronized(pendingMessages){
						pendingMessages.add(json);
					}
					context.startService(i);
				}
			
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e("MessageReceivingService","e="+e.toString());
			}
		  } 
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PushUtils.logDebug("MessageReceivingService","onCreate");
		// When push is forbidden, onCreate stops here: no GCM client, no binding and no
		// resourceResolver are set up.
		if(PushUtils.isPushForbidden(this) == true) {
			return;
		}
		gcmClient = GoogleCloudMessaging.getInstance(getBaseContext());
		Intent intent = new Intent(this,PushNotifyService.class);
		bindService(intent,connection,Context.BIND_AUTO_CREATE);
		// A token that was saved but never confirmed by the server is uploaded again on every
		// service creation.
		if(!PushUtils.isTokenSuccess(getApplicationContext())){
			if(PushUtils.getDeviceToken(getApplicationContext()).trim().length()!=0)
				scheduleTokenUpload();
		}	
		Resources resources = getResources();
		String packageName = getPackageName();
		
		// The service package name is fixed, and the process counts as SDK mode whenever the
		// running package differs from it. Only in SDK mode are the two channel strings from the
		// host's resources saved for tracking.
		PushUtils.saveServicePkgName(getApplicationContext(),"com.lb.lbpushapp");
		PushUtils.setSdkMode(!packageName.equals("com.lb.lbpushapp"));
		resourceResolver = new ResourceHelper(resources,packageName);

		if (!packageName.equals("com.lb.lbpushapp")) {
			TrackerHelper.saveValue(getApplicationContext(), 
									resourceResolver.getString("rms_sdk_channel_one"),
									resourceResolver.getString("rms_sdk_channel_two"));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags |= START_STICKY;
		String action = "";
		boolean bkeep = false;
		PushUtils.logDebug("MessageReceivingService", "onStartCommand intent=" + intent);
		if(intent!=null){
			action = intent.getAction();
			// Keep mode is turned on either by the boolean extra keepservice or by the action of
			// the same name.
			bkeep = intent.getBooleanExtra("keepservice", false);
			if(action!=null&&action.equals("keepservice")){
				bkeep = true;
			}
		}
		PushUtils.logDebug("MessageReceivingService", "onStartCommand bkeep=" + bkeep);
		// The handler is made once and reused; it receives the retry messages from fetchGcmToken
		// and is passed to KeepService inside a Messenger.
		if(handler == null)
			handler = new RegisterHandler(getApplicationContext(),this);
		if(action!=null&&action.equals("rebindservice")){
			Intent i = new Intent(this,PushNotifyService.class);
			bindService(i, connection, BIND_AUTO_CREATE);
		}
		// KeepService is started only on Lollipop or later, and it gets a Messenger wrapping this
		// service's handler.
		if(intent!=null && bkeep && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Log.i("MessageReceivingService", "start keepservice");
			Intent keepIntent = new Intent();
			keepIntent.setComponent(new ComponentName(getPackageName(),
	                "com.lb.lbpushsdk.deamon.KeepService"));
	        Messenger messenger = new Messenger(handler);
	        keepIntent.putExtra("messenger", messenger);
	        startService(keepIntent);
		}
		if(PushUtils.isPushForbidden(this) == false) {
			registerToGcm();
			try {
				// When started with networkchange set to "on" while connected and bound, this
				// tells the remote service to stop.
				if(remoteService != null && PushUtils.isNetworkConnected(this) && intent!=null){
					if("on".equals(intent.getStringExtra("networkchange")))
						remoteService.stop();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				Log.e("MessageReceivingService","e="+e.toString());
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Builds job id 1 for KeepService with a fixed 5-second minimum latency and deadline, any
	 * network, no idle or charging requirement, and persisted across reboots; KeepService does the
	 * actual scheduling.
	 */
	public void scheduleKeepJob(KeepService keepService){
		ComponentName serviceComponent = new ComponentName(getPackageName(), "com.lb.lbpushsdk.deamon.KeepService");
		JobInfo.Builder builder = new JobInfo.Builder(1, serviceComponent);
		builder.setMinimumLatency(5 * 1000);
		builder.setOverrideDeadline(5 * 1000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);
        builder.setPersisted(true);
		keepService.scheduleJob(builder.build());
	}
	
	public void registerToGcm(){
		PushUtils.logDebug("MessageReceivingService","registerToGCM isRegisting="+registering+",mRegisterTryNum="+registerTryNum);
		// Registration runs only while the first-launch flag is set and no fetch is in flight. Any
		// pending retry message 1 is removed first, so a retry and a new fetch do not overlap.
		if(PushUtils.isFirstLaunch(this) == true && registering == false){
			registering = true;
			handler.removeMessages(1);
			fetchGcmToken();
		}
	}
	
	public boolean isRegistering(){
		// Losing the network clears the in-flight flag, so the next registerToGcm call can start a
		// fresh fetch.
		if(!PushUtils.isNetworkConnected(getApplicationContext()))
			registering=false;
		return registering;
	}
	
	public void resetRegistering(){
		registering=false;
	}
	
	@Override
	public void onDestroy() {
		boolean bForbid = PushUtils.isPushForbidden(this);
		PushUtils.logDebug("MessageReceivingService","onDestroy bForbid ="+bForbid);
		// While push is allowed, destroying the service binds PushNotifyService again instead of
		// unbinding it. Only when push is forbidden are the binding and the static binder
		// released.
		if(bForbid == false){
			Intent intent = new Intent(this,PushNotifyService.class);
			bindService(intent,connection,Context.BIND_AUTO_CREATE);
		}else if(remoteService!=null){
			unbindService(connection);
			remoteService = null;
		}
		handler.removeMessages(1);
		// Synchronized on this, the same lock as the synchronized scheduleTokenUpload, so a timer
		// being replaced there is not cancelled halfway.
		synchronized(this){
			if(uploadTimer != null){
				uploadTimer.cancel();
				uploadTimer = null;
			}
		}
		
		super.onDestroy();
	}

	/**
	 * Only clears the in-flight flag and logs an error key if one is present; the result itself is
	 * not stored.
	 */
	public static void onRegisterResult(Context context,Bundle extras){
		registering = false;
		for(String key : extras.keySet()){
			if(key.equals("error")){
				Log.d("MessageReceivingService", "register message = "+String.format("%s=%s", key ,extras.getString(key)));
				break;
			}	
		}
	}
	
	private void fetchGcmToken(){
		AsyncTask<Object, Object, Object> fetchTokenTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
				PushUtils.logDebug("MessageReceivingService", "mRegisterTryNum = " + registerTryNum);
				try {
					// The counter goes up before each attempt. On failure the retry is posted
					// after registerTryNum × 10 s, so the third failure waits 30 s. After the
					// count passes 5 it is reset to 0 and no further retry is posted.
					registerTryNum++;
					String token = instanceID.getToken(resourceResolver.getString("push_project_number"),"GCM",null);
					PushUtils.logDebug("MessageReceivingService", "instanceID.getToken="+token);
					// After a successful fetch, first launch is cleared and the token saved before
					// the upload is scheduled, so TokenUploadTask reads the new token.
					PushUtils.setFirstLaunch(getApplicationContext(), false);
        			PushUtils.saveDeviceToken(getApplicationContext(),token);
        			registering = false;
        			handler.removeMessages(1);
        			scheduleTokenUpload();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("MessageReceivingService", "getToken err="+e.getMessage()+",mRegisterTryNum="+registerTryNum+",REGISTERMAXTRY=5");
					if(registerTryNum<=5){
						PushUtils.logDebug("MessageReceivingService", "try register again after some time");
						handler.sendEmptyMessageDelayed(1, registerTryNum * 10 * 1000);
					}else{
						registerTryNum = 0;
					}
				}
				return true;
			}
		};
		fetchTokenTask.execute(null,null,null);
	}
	
	private synchronized void scheduleTokenUpload(){
		if(uploadTimer != null)
			uploadTimer.cancel();
		uploadTimer = new Timer();
		// Runs at once and then every 4 hours (4 × 60 × 60 × 1000 = 14,400,000 ms) until a
		// code-200 reply cancels the task. Any earlier timer is cancelled first, so only one
		// upload loop runs.
		uploadTimer.schedule(new TokenUploadTask(), 0,4 * 60 * 60 * 1000);
	}
	
	ServiceConnection connection= new ServiceConnection() {  
		  
        @Override
        public void onServiceConnected(ComponentName className,  
                IBinder service) {  
           remoteService= ILBPushInterface.Stub.asInterface(service);
           // Queued payloads are replayed as soon as the binder arrives, and a RemoteException on
           // one of them does not stop the rest. The list is cleared after the loop whatever the
           // outcome.
           synchronized(pendingMessages){
        	   for(int i=0;i<pendingMessages.size();i++){
        		   try {
	        		   String json=pendingMessages.get(i);
	        		   PushData tmp = PushUtils.parsePushMessage(json);
					   if(tmp!=null)
						   remoteService.setToken(json);
					   else
						   remoteService.setAlias(json);
        		   } catch (RemoteException e) {
        			   e.printStackTrace();
        			   Log.e("MessageReceivingService","onServiceConnected re = " + e.toString());
        		   }
        	   }
        	   pendingMessages.clear();
           }
           PushUtils.logDebug("MessageReceivingService","ILBPushInterface connected");
        }
          
        @Override
        public void onServiceDisconnected(ComponentName className) { 
           remoteService= null;
        }
          
   } ;
   
   class TokenUploadTask extends TimerTask{

	   public TokenUploadTask(){

	   }
	 
		@Override
		public void run() {
			token = PushUtils.getDeviceToken(getApplicationContext());
			clientId = PushUtils.getClientId(getApplicationContext());
			PushUtils.logDebug("MessageReceivingService", "mToken="+token+"mClientId="+clientId);
			PushUtils.logDebug("MessageReceivingService", "app packagename="+getApplicationContext().getPackageName());
			
			// An upload is attempted only when both the device token and a non-blank client id are
			// stored; otherwise the run does nothing and the timer tries again in 4 hours.
			if(token!=null && token.length()>0 && clientId!=null && clientId.trim().length()!=0){
				JSONObject device = new JSONObject();
				try {
					device.put("token", token);
					device.put("clientId", clientId);
					device.put("application", getApplicationContext().getPackageName());
				} catch (JSONException e1) {
					PushUtils.logDebug("MessageReceivingService", "e:"+e1.getMessage());
					e1.printStackTrace();
				}
				OkHttpClient client = new OkHttpClient();
				PushUtils.logDebug("MessageReceivingService", "push jsonString = " + device);
				RequestBody body = RequestBody.create(jsonMediaType, device.toString());
				Request request = null;
				try {

					// The URL is the stored service address plus /api/token. An address that
					// OkHttp rejects ends this run without sending.
					request = new Request.Builder()
	                .url(PushUtils.getServiceAddress(getApplicationContext())+"/api/token")
	                .post(body)
	                .build();			
				} catch (Exception e) {
					PushUtils.logDebug("MessageReceivingService", "error:"+e.getMessage());
					return;
				}				
				try {
					Call call = client.newCall(request);
					if(call==null)
					{
						PushUtils.logDebug("MessageReceivingService", "call is null ,return");
						return ;
					}
					Response response = call.execute();
					if(response==null){
						PushUtils.logDebug("MessageReceivingService", "response is null ,return");
						return ;
					}
					String resultJsonString = response.body().string();
					JSONObject result = new JSONObject(resultJsonString);
					if (result.has("code")) {
						PushUtils.logDebug("MessageReceivingService", "result = " + resultJsonString);
						// Only a JSON reply with code 200 sends the video report, saves token
						// success as "true" and cancels this task. Any other code, or a reply
						// without code, leaves the timer running.
						if (result.getInt("code") == 200) {
							Log.d("MessageReceivingService", "upload server success");
							PushUtils.sendVideoReport(MessageReceivingService.this);
							PushUtils.saveTokenSuccess(getApplicationContext(),"true");
							this.cancel();
						} else {
							Log.d("MessageReceivingService", "upload server fail");
						}
					}
				} catch (IOException e) {
					PushUtils.logDebug("MessageReceivingService", "IO error:"+e.getMessage());
					e.printStackTrace();
				} catch (JSONException e) {
					PushUtils.logDebug("MessageReceivingService", "json error:"+e.getMessage());
					e.printStackTrace();
				}
			}	
		}
	   
   }


   public ILBPushInterface getRemoteService(){
	   return remoteService;
   }
   

}
