/*
 * Shows a push message's rich media full screen in an LbPushWebView, and is started with the
 * action START_VIDEO_ACTIVITY and the message JSON in the extra push_json. onCreate parses the
 * JSON into PushData, lets a RichMediaManager set up the web view, and starts playback. If parsing
 * fails, the activity closes. If setup fails or certain play events arrive, the message goes to
 * RichMediaUtils.openExternalVideo and the activity closes. Turning the screen off, or destroying
 * the activity, stops playback and deletes the message's media directory.
 */
package com.lb.lbpushcommon.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lb.lbpushcommon.PushData;
import com.lb.lbpushcommon.PushUtils;
import com.lb.lbpushcommon.resource.ResourceHelper;
import com.lb.lbpushcommon.richmedia.LbPushWebView;
import com.lb.lbpushcommon.richmedia.PlayCallback;
import com.lb.lbpushcommon.richmedia.RichMediaManager;
import com.lb.lbpushcommon.richmedia.RichMediaUtils;

public class PushMainActivity extends Activity implements PlayCallback{
	private int mLoaded = 0;
	private LbPushWebView mWebView = null;
	private PushData mPushMessage;
	private boolean mCanDisplay = true;
	/**
	 * Set to true by onDestroy and by the screen-off receiver, so a late play event 5 no longer
	 * opens the external player or finishes the activity again.
	 */
	private boolean mDestroyed =false;
	private boolean mPaused = false;
	private ScreenOffReceiver screenOffReceiver;
	RichMediaManager mediaController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // The full-screen flag is ORed into the existing window attributes, so flags already set
        // on the window are kept.
        Window window = this.getWindow(); 
        final WindowManager.LayoutParams attrs = window.getAttributes(); 
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        window.setAttributes(attrs);  
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		screenOffReceiver =new ScreenOffReceiver();
		// The receiver is registered before any early finish, so every path through onCreate
		// leaves a registration for onDestroy to remove.
		registerScreenOffReceiver();
		Resources resources = getResources();
		String packageName = getPackageName();
		Intent intent = getIntent();
		if (intent == null){
			finish();
			return;
		}
		RichMediaUtils.logDebug("PushMainActivity","onCreate");
		
		String action = intent.getAction();
		// Only this action builds the player. With any other action, or none, no content view is
		// set and mediaController stays null.
		if (action != null && action.equals("START_VIDEO_ACTIVITY")) {
			String jsonString = intent.getStringExtra("push_json");
			ResourceHelper resourceHelper = new ResourceHelper(resources,packageName);
			// The layout and the view are looked up by resource name at run time, so the host app
			// must supply a layout named push_activity_main holding an LbPushWebView with the id
			// webView.
			View mainView = resourceHelper.inflateLayout(this,"push_activity_main");
			mWebView = (LbPushWebView) resourceHelper.findView(mainView,"webView");
		
			if(mediaController!=null)
				mediaController.stopPlayback(false);
			if(mediaController==null)
				mediaController=new RichMediaManager();
			
			// A JSON string that cannot be parsed gives null, and the activity closes before
			// anything is inflated into the window or played.
			mPushMessage = PushUtils.parsePushMessage(jsonString);
			if(mPushMessage==null){
				mCanDisplay=false;
				finish();	
				return;
			}
			// If the manager cannot use this web view for the message, the external opener gets
			// the message instead, and the activity finishes before setContentView runs.
			if(!mediaController.initialize(this, mWebView, mPushMessage,jsonString)){
				RichMediaUtils.openExternalVideo(null,mPushMessage,PushMainActivity.this);
				mCanDisplay=false;				
				finish();
				return;
			}
			setContentView(mainView);
			mediaController.startPlayback();
			mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setPlayCallBack(this);
			mWebView.setVisibility(View.VISIBLE);
		
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			// Reports the display of this message through PushUtils, with event code "H" and value
			// 0, only after playback has started.
			PushUtils.reportEvent(this, mPushMessage,"H", 0);
		}
	}

	@Override
	public void onBackPressed(){
		mediaController.onBackPressed();
		RichMediaUtils.logDebug("PushMainActivity", "onBackPressed");
		super.onBackPressed();
		finish();
	}
	
	@Override
	public void onDestroy() {		
		RichMediaUtils.logDebug("PushMainActivity", "onDestroy");
		// The media directory is keyed by package name and push id, so each message's downloaded
		// files are removed when its activity ends.
		if(mPushMessage!=null)
			RichMediaUtils.deleteMediaDir(getPackageName(),mPushMessage.getPushId());
		mDestroyed=true;
		if(mediaController!=null)
			mediaController.stopPlayback(false);
		
		unregisterReceiver(screenOffReceiver);
		super.onDestroy();

	}
	
	@Override
	protected void onPause(){
		super.onPause();
		RichMediaUtils.logDebug("PushMainActivity", "onPause mLoaded=" + mLoaded);
		// Pausing requests portrait and resuming requests landscape, so playback runs in landscape
		// and the screen returns to portrait when the activity leaves the foreground.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		RichMediaUtils.logDebug("PushMainActivity", "onResume");
		mLoaded = 0;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}


	@Override
	public void onPlayEvent(int event, Object obj) {
		PushUtils.logDebug("PushMainActivity","onPlayStatus status ="+event);
		switch(event){
		case 1:
			// For event 1, portrait is requested only when the external opener reports success,
			// but the activity finishes either way.
			if(RichMediaUtils.openExternalVideo(null,mPushMessage,PushMainActivity.this))
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			finish();
			break;
		case 2:
		// Events 2 and 7 always hand the message to the external opener, request portrait and
		// finish.
		case 7:
			RichMediaUtils.openExternalVideo(null,mPushMessage,PushMainActivity.this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			finish();
			break;
		case 5:
			// Event 5 is skipped once teardown has begun, so an event arriving after onDestroy or
			// a screen-off does not open the external player again.
			if(!mDestroyed){
				RichMediaUtils.openExternalVideo(null,mPushMessage,PushMainActivity.this);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				finish();
			}

			break;
		default:
			break;
		}

	}
	
    private void registerScreenOffReceiver(){
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_OFF);  
        registerReceiver(screenOffReceiver, filter);  
    }  

    class ScreenOffReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            PushUtils.logDebug("PushMainActivity", "intent.getAction()=" + intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {  
                PushUtils.logDebug("PushMainActivity", "screen off");
                // Acts only when a message was parsed and a manager exists, so a screen-off during
                // an early-finishing onCreate does nothing here.
                if(mPushMessage!=null && mediaController!=null){
                	RichMediaUtils.deleteMediaDir(getPackageName(),mPushMessage.getPushId());
                	mDestroyed=true;
            		mediaController.stopPlayback(false);
                	finish();
                }
       
            }  
        }  
    }  
	
}
