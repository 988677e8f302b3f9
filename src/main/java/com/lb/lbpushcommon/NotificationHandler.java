/*
 * Turns a parsed push into a posted Android notification and later reacts to taps and video
 * requests. handleNotification and showAppNotification pick a show method from the content's media
 * type. Each builds PendingIntents through PushUtils and passes them to sendNotification, which
 * chooses the button text, icons and sound defaults, attaches a downloaded picture for types 3 and
 * 4, posts under an id derived from the push id and reports events. openVideoActivity checks the
 * video and HTML template files on disk before starting the player. handleClickAction turns the
 * extras of a tapped notification into a browser, URI or app launch.
 */
package com.lb.lbpushcommon;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.lb.lbpushcommon.delete.DeleteFileTask;
import com.lb.lbpushcommon.resource.ResourceHelper;
import com.lb.lbpushcommon.richmedia.RichMediaUtils;
import com.lb.lbpushcommon.richmedia.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationHandler {
	/**
	 * Picture decoded in sendNotification. It is kept on the instance, so after a call that skips
	 * the media branch it can still refer to an earlier, already recycled bitmap; the isRecycled
	 * check at the end of sendNotification tolerates that.
	 */
	Bitmap pictureBitmap;
	/**
	 * Application context, so the handler does not keep a shorter-lived Activity alive. It is used
	 * for resources, intents, the package manager and the notification service.
	 */
	private Context context;
	/**
	 * Resolves resource ids from their names against this app's package, e.g. the string
	 * "downloadapp" or the layout "nofication_typethree".
	 */
	private ResourceHelper resources;
	Dialog dialog = null; 
	
	/**
	 * Uses the application context of whatever context is passed, and builds the name-to-id helper
	 * from that context's resources and package name.
	 */
	public NotificationHandler(Context context) {
		this.context = context.getApplicationContext();
        Resources r = this.context.getResources();
        String packageName = this.context.getPackageName();
		resources = new ResourceHelper(r, packageName);
	}
	
	/**
	 * Routes by content media type: 1 ordinary, 2 with an action button, 3 with a picture, 4
	 * video. Any other value is read as bit flags by showCombinedNotification. getContent() must
	 * not be null, as it is dereferenced here.
	 */
	public void handleNotification(PushData data) {
		PushUtils.logDebug("NotifcationHandle", "type=" + data.getContent().getMediaType());
		switch(data.getContent().getMediaType()) {
		case 1:
			showOrdinaryNotification(data);
			break;
		case 2:
			showButtonNotification(data);
			break;
		case 3:
			showPlainNotification(data);
			break;
		case 4:
			showVideoNotification(data);
			break;
		default:
			showCombinedNotification(data);
			break;
		}
	}

    private void showOrdinaryNotification(PushData data){

        PushUtils.logDebug("NotifcationHandle", "showNotificationOne");

        // Tapping the body fires an intent with the ORDINARY action and button type 0. No second
        // intent is passed, so no action button is added.
        PendingIntent intentPush = PushUtils.buildButtonIntent(context, "com.lb.lbpush.intent.ORDINARY", 0, data);

        sendNotification(data, intentPush, null);
    }

    private void showButtonNotification(PushData data){

       PushUtils.logDebug("NotifcationHandle", "showNotificationTow");

        // The content's button type goes into the button's intent, while the body's intent gets
        // type 0. sendNotification adds the button only if that type maps to a label.
        int touchtype = data.getContent().getButtonType();

        PendingIntent intentButton = PushUtils.buildButtonIntent(context, "com.lb.lbpush.intent.BUTTON", touchtype, data);
        PendingIntent intentPush = PushUtils.buildButtonIntent(context, "com.lb.lbpush.intent.NOTI", 0, data);

        sendNotification(data, intentPush, intentButton);

    }

    private void showPlainNotification(PushData data){

        PushUtils.logDebug("NotifcationHandle", "showNotificationThree");

        // Same NOTI intent as the body of a button notification, but without a button. For media
        // type 3, sendNotification adds the downloaded picture.
        PendingIntent intent = PushUtils.buildButtonIntent(context, "com.lb.lbpush.intent.NOTI", 0, data);
        sendNotification(data, intent, null);
    }

    private void showVideoNotification(PushData data) {
        PushUtils.logDebug("NotifcationHandle", "showNotificationVideo");

        // Uses PushUtils.buildLaunchIntent with the playvideo action rather than
        // buildButtonIntent. sendNotification draws the play drawable onto the thumbnail for type
        // 4.
        PendingIntent intent = PushUtils.buildLaunchIntent(context, "com.lb.lbpush.playvideo", data);
        sendNotification(data, intent, null);
    }
    
    /**
     * Reads the media type as bit flags and can post up to three notifications from one push, all
     * under the same id, so each later notify replaces the one before. The last test masks 0x03,
     * so it passes whenever either earlier test does. For example, 6 (binary 110) posts a button
     * notification and then a plain one, 5 posts ordinary then plain, and 8 has neither low bit
     * set and posts nothing.
     */
    private void showCombinedNotification(PushData data) {
    	int mediaType = data.getContent().getMediaType();
    	if ((mediaType & 0x01) != 0) {
    		showOrdinaryNotification(data);
    	}
    	
    	if ((mediaType & 0x02) != 0) {
    		showButtonNotification(data);
    	}
    	
    	if ((mediaType & 0x03) != 0) {
    		showPlainNotification(data);
    	}
    }
    
    /**
     * App-targeted variant. Type 4 still gets the video notification; every other type gets one
     * notification with the APPPUSH notify intent and no action button, since no second intent is
     * passed.
     */
    public void showAppNotification(PushData data){
        PushUtils.logDebug("NotifcationHandle","showAppNotification type=" + data.getContent().getMediaType());
        switch(data.getContent().getMediaType()) {
        case 4:
        	showVideoNotification(data);
        	break;
        default:
        	{
	            PendingIntent intent = PushUtils.buildNotifyIntent(context, "com.lb.lbpush.APPPUSH", data);
	
	            sendNotification(data, intent, null);
	            break;
        	}
        
        }
        

    }
    
    /**
     * Builds and posts one notification: button label from the button type, icons from SDK mode or
     * the target package, sound and vibrate defaults, and for types 3 and 4 the first media file's
     * picture. intent1 is the body's tap intent; intent2 is the button intent and may be null. If
     * the picture cannot be decoded, nothing is posted and an "E" event with code 2 is reported
     * instead.
     */
    private void sendNotification(PushData data, PendingIntent intent1, PendingIntent intent2) {
    	PushContent content = data.getContent();
		String buttontext;
		Bitmap largeIconBitmap;
		int smallIconId;
		
		// Button types 1 to 4 map to string resources looked up by name. Any other type leaves the
		// label empty, which later suppresses the action button even when intent2 is given.
		switch(content.getButtonType()) {
		case 1:
			buttontext = context.getResources().getString(resources.getStringId("downloadapp"));
			break;
		case 2:
			buttontext = context.getResources().getString(resources.getStringId("downinstallApp"));
			break;
		case 3:
			buttontext = context.getResources().getString(resources.getStringId("upgradeapp"));
			break;
		case 4:
			buttontext = context.getResources().getString(resources.getStringId("sharerapp"));
			break;
		default:
			buttontext = "";
			PushUtils.logDebug("NotifcationHandle", "buttontype no found...");
			break;

		}

        // In SDK mode both icons come from fixed push_sdk drawables. Otherwise they are chosen by
        // the component package that PushUtils reads from the push.
        if (PushUtils.isSdkMode()) {
            smallIconId = resources.getDrawableId("push_sdk_small_icon");
            largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
            		resources.getDrawableId("push_sdk_large_icon"));
        }
        else {
        	smallIconId = getIconForPackage(PushUtils.getComponentPackage(data));
        	largeIconBitmap = getBitmapForPackage(PushUtils.getComponentPackage(data));
        }
        
        // create standard notification
		RemoteViews  mRemoteView = new RemoteViews(context.getPackageName(), resources.getLayoutId("nofication_typethree"));
		// The RemoteViews above is created on every call but attached only when the custom
		// expanded layout is chosen.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		// Defaults follow the nested conditional: sound 1 and vibrate 1 give DEFAULT_ALL, sound 1
		// alone gives DEFAULT_VIBRATE, vibrate 1 alone gives DEFAULT_SOUND, and neither gives 0.
		// Values other than 1 count as off. Auto-cancel removes the notification when it is
		// tapped.
		mBuilder.setSmallIcon(smallIconId)
				.setContentTitle(content.getTitle())
				.setContentText(content.getDescription())
				.setWhen(System.currentTimeMillis())
				.setTicker(content.getTitle()+" "+content.getDescription())        		
				.setDefaults(( content.getSoundFlag() == 1 || content.getVibrateFlag() == 1
						? (content.getSoundFlag() == 1 ? (content.getVibrateFlag() == 1 ? Notification.DEFAULT_ALL : Notification.DEFAULT_VIBRATE) : Notification.DEFAULT_SOUND )
						: 0))
        		.setContentIntent(intent1)
        		.setAutoCancel(true);

		// The large icon is attached only on API 22 and above; on older devices the bitmap decoded
		// above is dropped.
		if (Build.VERSION.SDK_INT >= 22) {
			mBuilder.setLargeIcon(largeIconBitmap);
		}

		// Needs both a button intent and a non-blank label; the action gets no icon (id 0).
		if (intent2 != null && buttontext.trim().length() != 0) {
			mBuilder.addAction(0, buttontext, intent2);
		}

		// add to enhance notification if possible
		boolean shouldEnhanceNotification = false;
		// Only picture (3) and video (4) pushes are enhanced, and only from the first media file.
		// The file is looked up in the image folder that RichMediaUtils.getNotificationDir derives
		// from the push id and the PushData title.
		if (content.getMediaType() == 3 || content.getMediaType() == 4) {
			ArrayList<MediaFile> mediafiles = content.getMediaFiles();
			if (mediafiles != null && mediafiles.size()>=1) {
				MediaFile mediafile = mediafiles.get(0); 
		        String strFullPath=RichMediaUtils.getNotificationDir(context, Long.toString(data.getPushId()), data.getTitle(), "image")
		        		+ File.separator + mediafile.fileName;
				PushUtils.logDebug("NotifcationHandle","strFullPath="+strFullPath);
				// BitmapFactory.decodeFile returns null for a missing or undecodable file. In that
				// case the push is reported with event "E" and code 2, and the method returns
				// before anything is posted or the directory is deleted.
				pictureBitmap = BitmapFactory.decodeFile(strFullPath);
				if (pictureBitmap == null) {
					Log.i("NotifcationHandle", "the picture is not exist or the path is error");
					PushUtils.reportEvent(context, data, "E", 2);
					return;
				}

				int screenWidth = PushUtils.getDisplayWidth(context);
				
				android.support.v4.app.NotificationCompat.BigPictureStyle bigPictureStyle = new android.support.v4.app.NotificationCompat.BigPictureStyle();
				
				bigPictureStyle.setBigContentTitle(content.getTitle()).setSummaryText(content.getDescription());
				// Layout style 1 uses the system big-picture style at 192 dp high; any other value
				// uses the custom layout at 256 dp. With density 2.0 that is 384 px versus 512 px,
				// both as wide as the screen; the int cast drops fractional pixels.
				if (content.getLayoutStyle() == 1) {
					// system big picture style
					int picHeight = (int) (192 * PushUtils.getDisplayDensity(context));
					
					Bitmap bmpTemplate;
					
					// Pictures are scaled to the target size, while video thumbnails are combined
					// with the play drawable through PushUtils.overlayBitmap.
					if (content.getMediaType() == 3) {
						bmpTemplate = PushUtils.scaleBitmap(pictureBitmap, screenWidth, picHeight);
					} else {
						Bitmap playIconBitmap = BitmapFactory.decodeResource(context.getResources(), 
								resources.getDrawableId("play"));
						bmpTemplate = PushUtils.overlayBitmap(pictureBitmap, playIconBitmap
								, screenWidth, picHeight);						
					}
					bigPictureStyle.bigPicture(bmpTemplate);
					mBuilder.setStyle(bigPictureStyle);
				} else {
					// custom expanded layout
					shouldEnhanceNotification = true;
					int picHeight = (int) (256 * PushUtils.getDisplayDensity(context));
					
					Bitmap bmpTemplate;
					
					if (content.getMediaType() == 3) {
						bmpTemplate = PushUtils.scaleBitmap(pictureBitmap, screenWidth, picHeight);
					} else {
						Bitmap playIconBitmap = BitmapFactory.decodeResource(context.getResources(), 
								resources.getDrawableId("play"));
						bmpTemplate = PushUtils.overlayBitmap(pictureBitmap, playIconBitmap
								, screenWidth, picHeight);						
					}
					// The image goes into the "picture" view of the custom layout; the RemoteViews
					// reaches the notification only after build, below.
					mRemoteView.setImageViewBitmap(resources.getViewId("picture"), bmpTemplate);
				}
			}
		}
		
		Notification notification = mBuilder.build();

        // bigContentView is a field of the built Notification, so it is set after build() and only
        // on API 16 and above. It replaces the expanded view the builder produced.
        if (shouldEnhanceNotification && Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = mRemoteView;

        }

        // For picture pushes the files are not needed once the bitmap is in memory, so the media
        // directory for this push id is removed before posting. Video (type 4) files are left in
        // place.
        if (content.getMediaType() == 3) {
			// delete dir
			RichMediaUtils.deleteMediaDir(context.getPackageName(), data.getPushId());
		}
        
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
		PushUtils.logDebug("NotifcationHandle", "send AMS show notification");
        // A "D" event with code 1 is reported just before the notification is handed to the
        // system.
        PushUtils.reportEvent(context, data, "D", 1);
        // The id ORs 0x40000000 into the push id and casts to int, so only the low 32 bits count;
        // push id 5 gives 0x40000005. Posting again with the same push id replaces the earlier
        // notification.
        mNotificationManager.notify((int)(0x40000000 | data.getPushId()), notification);
	
        // Frees the decoded source picture after posting. It is still null if no call so far has
        // run the media branch.
        if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
            pictureBitmap.recycle();
        }
    }
    
    /**
     * Starts a video activity named by pkg and cls, passing the raw push JSON under "push_json".
     * For the service package it first checks that the video and template files exist, using this
     * app's own package for H5 content. If either file check fails, it deletes this push's media
     * directory and falls back to RichMediaUtils.openExternalVideo. For any other package it skips
     * the checks. In both paths, startActivity runs only if the package manager resolves the
     * intent, so an unresolvable target is silently ignored.
     */
    public void openVideoActivity(String pkg, String cls, String msg, boolean isH5) {
    	PushData pushData = PushUtils.parsePushMessage(msg);
        Intent intent = new Intent("START_VIDEO_ACTIVITY");
        intent.putExtra("push_json", msg);
        // NEW_TASK is needed because the start comes from the application context, not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        
		PushUtils.logDebug("NotifcationHandle","showVideoWebView strPkg="+pkg);
		
		// pkg must not be null; this comparison alone decides whether the file checks run.
		if (pkg.equals(PushUtils.getServicePkgName(context))) {
			
			if (isH5) {
				pkg = context.getPackageName();
			}
			boolean videoReady = isVideoFileReady(pushData, pkg);
			boolean h5Ready = areTemplateFilesReady(pushData, pkg);
		    
			intent.setClassName(pkg, cls);
            // Querying first avoids ActivityNotFoundException. With no match the call ends
            // quietly, even when all files are ready.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
			if (videoReady && h5Ready) {
		        if (list.size() >0 ) {
					PushUtils.logDebug("NotifcationHandle","-------service open strPkg="+pkg);
	                context.startActivity(intent);
		        }
	        }
			else {
            	// A file check failed: the media directory for this push id is removed and
            	// openExternalVideo is called with a null first argument.
            	RichMediaUtils.deleteMediaDir(context.getPackageName(), pushData.getPushId());
            	RichMediaUtils.openExternalVideo(null, pushData, context);
			}

		}
		else {
			intent.setClassName(pkg, cls);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
	        if (list.size() >0 ) {
				PushUtils.logDebug("NotifcationHandle","-------open strPkg="+pkg);
                context.startActivity(intent);
	        }
		}
        
	}
    
    /**
     * Checks that the HTML template for a push is on disk under the push root's template folder.
     * With an empty tag it only looks for the shared js/push.js and counts HTML and CSS as
     * present. With a tag it uses the folder named by extractBaseName of the tag. It then requires
     * index.html, every listed CSS file under css/ and every listed JS file under js/, stopping at
     * the first missing one. A null list counts as present, but an empty non-null list leaves its
     * flag false and fails the check.
     */
    private boolean areTemplateFilesReady(PushData pushData, String pkg) {
        String strDirName = RichMediaUtils.extractBaseName(pushData.getTag());
        String strUnzipDirPath = "";
    	String strHtmlFilePath = "";

        boolean htmlExist = false;
        boolean cssExist = false;
        boolean jsExist = false;

        // getTag() must not be null; PushData starts it as an empty string.
        if(pushData.getTag().length() <= 0){
        	strUnzipDirPath = RichMediaUtils.getPushRoot(context) + "/template";
            ArrayList<String> jsfiles = new ArrayList<String>();
            jsfiles.add(strUnzipDirPath + "/js/push.js");
            // The list holds one path, so all three flags simply follow whether push.js exists.
            for(int i = 0; i < jsfiles.size(); i++){
                File f = new File(jsfiles.get(i));
                if(!f.exists()){
                	jsExist = false;
                	cssExist = true;
                	htmlExist = true;
                	break;
                }
                else {
                	jsExist = true;
                	cssExist = true;
                	htmlExist = true;
                }
            }
        }
        else {
        	strUnzipDirPath = RichMediaUtils.getPushRoot(context) + "/template" + "/" + strDirName;
    	
        	strHtmlFilePath = strUnzipDirPath + "/index.html";
        	File index = new File(strHtmlFilePath);
        	if (index.exists()) {
        		htmlExist = true;
        	}
        	// A missing index.html fails at once, before the CSS and JS lists are looked at.
        	if (!htmlExist) {
        		Log.w("NotifcationHandle", "html not exist mMediaInfo.mHtmlFile=" + strHtmlFilePath);
        		return false;
        	}
        	File cssFile = null;
            ArrayList<String> cssfiles = pushData.getCssFiles();
            if (cssfiles != null) {
            	int size = cssfiles.size();
	            for(int i = 0; i < size; i++){
	                cssFile = new File(strUnzipDirPath + "/css/" + cssfiles.get(i));
	                if(!cssFile.exists()){
	                    cssExist = false;
	                    break;
	                }
	                else {
	                	cssExist = true;
	                }
	            }
            }
            else {
            	cssExist = true;
            }
            if (!cssExist) {
            	Log.w("NotifcationHandle", "css not exist");
            	// cssFile is the first missing file, or null when the list was empty, so a path is
            	// logged only when there is one.
            	if (cssFile != null) {
            		Log.w("NotifcationHandle", "css file =" + cssFile.getAbsolutePath());
            	}
            	return false;
            }
            ArrayList<String> jsfiles = pushData.getJsFiles();
            if(jsfiles != null) {
            	int size = jsfiles.size();
                for(int i = 0; i < size; i++){
                    File f = new File(strUnzipDirPath + "/js/" + jsfiles.get(i));
                    if(!f.exists()){
                    	jsExist = false;
                        break;
                    }
                    else {
                    	jsExist = true;
                    }
                }
            }
            else {
            	jsExist = true;
            }
            
        }
        Log.i("NotifcationHandle", "htmlExist=" + htmlExist + ",cssExist=" + cssExist + ",jsExist="+ jsExist);

        return htmlExist && cssExist && jsExist;
        
    }
    
    private boolean isVideoFileReady(PushData pushData, String pkg) {

    	long pushId = pushData.getPushId();
    	boolean playable = true;
    	
        VideoInfo info = new VideoInfo();
        MediaInfo mediaInfo = null;
        PushExtra extra = pushData.getExtra();
        PushContent content = pushData.getContent();
        boolean isOdd = false; // media info came from the content instead of the extra
        
        if (extra != null) {
        	mediaInfo = extra.getMediaInfo();
        }
        
        if (mediaInfo == null && content != null) {
        	mediaInfo = content.getMediaInfo();
        	isOdd = true;
        }
        
        if (mediaInfo == null) {
        	playable = false;
        }
        else {
            if(isOdd) {
            	if (mediaInfo.localPath.length() > 0) {
            		info.path = mediaInfo.localPath;
            	}
            	else {
	            	info.path = 
	               			 RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId)
	               			 + "/" + RichMediaUtils.getMediaName(pushData.getTitle()) + "/notification/video/" + mediaInfo.fileName;
	            	File f = new File(info.path);
	            	playable = f.exists();
            	}
            }
            else {
            	if (mediaInfo.localPath.length() > 0) {
            		info.path = mediaInfo.localPath;
            	}
            	else {
	            	info.path = 
	               			 RichMediaUtils.getPushRoot(context) + "/" + Long.toString(pushId)
	               			 + "/" + RichMediaUtils.getMediaName(pushData.getTitle()) + "/message/video/" + mediaInfo.fileName;
	            	File f = new File(info.path);
	            	playable = f.exists();
            	}
            }
        }

        return playable;
    	
    }
    
    /**
     * Deletes the message directory for a push id and directory name on a new background thread
     * and returns without waiting. A null or empty name does nothing.
     */
    public void deleteMediaFiles(long pushId, String strDirName) {
    	if (strDirName != null && strDirName.length() > 0) {
    		String strFile = RichMediaUtils.getMessageDir(context, Long.toString(pushId), strDirName);
    		PushUtils.logDebug("NotifcationHandle", "delete strFile=" + strFile);
            Thread t = new Thread(new DeleteFileTask(strFile, null));
            t.start();
    	}
    }

    /**
     * Chooses the small icon by target package: the two listed packages get their own drawables,
     * and any other package gets the generic push icon. pkg must not be null, since a switch on a
     * null String throws NullPointerException.
     */
    private int getIconForPackage(String pkg) {
		switch (pkg) {
        case "com.lb.news":
            return resources.getDrawableId("news_icon");
        case "com.lb.discover":
            return resources.getDrawableId("discovery_icon");
        default:
            return resources.getDrawableId("push_icon");
		}
	}

	/**
	 * Large-icon counterpart of getIconForPackage, using different drawable names. The bitmap is
	 * decoded from resources on every call.
	 */
	private Bitmap getBitmapForPackage(String pkg) {
		int iconId;
		switch (pkg) {
			case "com.lb.news":
				iconId = resources.getDrawableId("news");
				break;
            case "com.lb.discover":
                iconId = resources.getDrawableId("discover");
                break;
			default:
                iconId = resources.getDrawableId("pushicon");
				break;
		}

		return BitmapFactory.decodeResource(context.getResources(), iconId);
	}

	/**
	 * Acts on the extras of a tapped notification; a null bundle does nothing. A non-blank uri is
	 * opened directly unless pasttime is already before now. In that case the browser package
	 * named below is launched if installed, without the uri, and the uri is opened otherwise.
	 * Without a uri, nothing happens for the service package. For other packages, once the time
	 * has passed the target's launcher starts. Before that, the named class (or the launcher when
	 * no class is named) starts with customdata, if it resolves.
	 */
	public void handleClickAction(Context context, Bundle exmap) {
        long currenttime = System.currentTimeMillis();

        if (exmap != null) {
            int buttontype = exmap.getInt("buttontype");
            String uri = exmap.getString("uri");
            // Missing keys read as 0 or null, and a pasttime of 0 is earlier than any current
            // time, so such a bundle takes the expired branches.
            long pasttime = exmap.getLong("pasttime");
            long notiId = exmap.getLong("notiid");
            String postPackage = exmap.getString("compkgname");
            String postClass = exmap.getString("comclsname");
            String customData = exmap.getString("customdata");

            PushUtils.logDebug("NotifcationHandle", "buttonType=" + buttontype + ",,,notiId=" + notiId + ",,,pasttime=" + pasttime);
            PushUtils.logDebug("NotifcationHandle", "currenttime=" + currenttime);
            PushUtils.logDebug("NotifcationHandle", "uri=" + uri);
            PushUtils.logDebug("NotifcationHandle", "customdata=" + customData);

            if (uri != null && uri.trim().length() != 0) {
                if (pasttime < currenttime) {
                    if (PushUtils.isPackageInstalled(context, "com.lb.browser")) {
                        Intent intent1 = PushUtils.getLaunchIntent(context, "com.lb.browser");
                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                    else {
						PushUtils.logDebug("NotifcationHandle", "lb browser do not exist");
                        openUri(context, uri, customData);
                    }
                }
                else {
                    openUri(context, uri, customData);
                }
            }
            else {
            	// The service package name and the final resolve check use this.context, while
            	// installs, launch intents and starts use the context parameter.
            	if (PushUtils.getServicePkgName(this.context).equals(postPackage)) {
            		// currently do nothing
            	}
            	else if (pasttime < currenttime) {
                    Intent intent1 = PushUtils.getLaunchIntent(context, postPackage);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
                else {
                    // A blank class name replaces this intent with the package's launch intent;
                    // otherwise the explicit component is used. customdata is added in both cases.
                    Intent intent1 = new Intent();
                	if (postClass == null || postClass.trim().length() == 0) {
                		intent1 = PushUtils.getLaunchIntent(context, postPackage);
                	}
                	else {
                        intent1.setComponent(new ComponentName(postPackage, postClass));
                	}
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("customdata", customData);
                    // Resolving before starting avoids ActivityNotFoundException when the package
                    // or class is absent.
                    List<ResolveInfo> list = this.context.getPackageManager().queryIntentActivities(intent1, 0);
                    if (list.size() >0 ) {
						PushUtils.logDebug("NotifcationHandle","-------open");
                    	context.startActivity(intent1);
                    }
                }
            }

        }

    }
    
    /**
     * Opens uri with ACTION_VIEW and passes customdata along. setFlags replaces any flags with
     * NEW_TASK alone, which a non-Activity context requires. resolveActivity with
     * MATCH_DEFAULT_ONLY skips URIs that no default-category activity handles, and the catch still
     * covers a start that fails anyway. In either case nothing is shown to the user.
     */
    private void openUri(Context c, String uri, String customData) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("customdata", customData);

        if (c.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
           try {
        	   c.startActivity(intent);
           }
           catch (ActivityNotFoundException e) {
        	   PushUtils.logDebug("NotifcationHandle", "Activity nt found :" + intent);
        	   e.printStackTrace();
           }
        }
    }
}
